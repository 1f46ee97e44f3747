/*
 * Maps keys to values with six fixed-slot tiers instead of chains: a key hashes to one slot per
 * tier, lookups test tier0 through tier5 in that order, and an insert takes the first empty slot.
 * When all six slots are taken, rehash adds a larger tier0 and shifts the old tiers down one
 * level. It then reinserts the old tier5 and migrates entries into earlier tiers wherever their
 * slot is free. keys, values and debug walk the tiers in lookup order.
 */
package com.cytania.reader.qp;

import com.cytania.java.util.Debug;

import java.util.Enumeration;

public class FHashTable {


	KeyValueEntry[] tier0;
	KeyValueEntry[] tier1;
	KeyValueEntry[] tier2;
	KeyValueEntry[] tier3;
	KeyValueEntry[] tier4;
	KeyValueEntry[] tier5;
	
	private static final String errorMessage;

	static {
		char[] cs = "".toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 64;
					break;
				case 1:
					key = 28;
					break;
				case 2:
					key = 46;
					break;
				case 3:
					key = 111;
					break;
				default:
					key = 30;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		errorMessage = new String(cs).intern();
	}
	
	/**
	 * Tier sizes halve from the rounded-down square; for example, initial 100 gives 101, 51, 26,
	 * 13, 7 and 4 slots.
	 */
	public FHashTable(int initial) {
		int initVal = (int) Math.sqrt(initial);
		int cap = initVal * initVal;
		tier0 = new KeyValueEntry[cap + 1];
		cap /= 2;
		tier1 = new KeyValueEntry[cap + 1];
		cap /= 2;
		tier2 = new KeyValueEntry[cap + 1];
		cap /= 2;
		tier3 = new KeyValueEntry[cap + 1];
		cap /= 2;
		tier4 = new KeyValueEntry[cap + 1];
		cap /= 2;
		tier5 = new KeyValueEntry[cap + 1];
	}

	public Object get(Object key) {
		KeyValueEntry e = find(key);
		return e != null ? e.value : null;
	}

	private KeyValueEntry find(Object key) {
		KeyValueEntry e = findIn(key, tier0);
		if (e == null) {
			e = findIn(key, tier1);
		}
		if (e == null) {
			e = findIn(key, tier2);
		}
		if (e == null) {
			e = findIn(key, tier3);
		}
		if (e == null) {
			e = findIn(key, tier4);
		}
		if (e == null) {
			e = findIn(key, tier5);
		}
		return e;
	}

	public Enumeration keys() {
		return new KeyEnumerator(new KeyValueEntry[][]{
				tier0,
				tier1,
				tier2,
				tier3,
				tier4,
				tier5
		});
	}

	public Enumeration values() {
		return new ValueEnumerator(new KeyValueEntry[][]{
				tier0,
				tier1,
				tier2,
				tier3,
				tier4,
				tier5
		});
	}

	public Enumeration debug() {
		return new EntryDumpEnumerator(new KeyValueEntry[][]{
				tier0,
				tier1,
				tier2,
				tier3,
				tier4,
				tier5
		});
	}

	private KeyValueEntry findIn(Object key, KeyValueEntry[] tier) {

		// There is no probing: only one slot per tier is checked, so an entry is found only if its
		// stored hash maps to the same slot as key.hashCode().
		KeyValueEntry e = tier[(key.hashCode() & 0x7fffffff) % tier.length];
		if (e != null && key.equals(e.key)) {
			return e;
		}
		return null;
	}

	public void put(Object key, Object value) {
		
		// An existing key keeps its slot and only its value changes.
		KeyValueEntry e = find(key);
		if (e != null) {
			e.value = value;
			return;
		}
		
		e = new KeyValueEntry(key, value);
		// All six slots are occupied, so the table grows and the put is retried, possibly
		// rehashing again.
		if(!insertEntry(e)) {
		rehash();
			put(key, value);
		}
	}

	protected void rehash() {
		KeyValueEntry[] tmp0 = tier0;
		KeyValueEntry[] tmp1 = tier1;
		KeyValueEntry[] tmp2 = tier2;
		KeyValueEntry[] tmp3 = tier3;
		KeyValueEntry[] tmp4 = tier4;
		KeyValueEntry[] tmp5 = tier5;
		// The new tier0 grows from the old one's size; for example, 101 becomes 201.
		tier0 = new KeyValueEntry[(tier0.length - 1) * 2 + 1];
		Debug.println(tier0.length, System.out);
		tier5 = tmp4;
		tier4 = tmp3;
		tier3 = tmp2;
		tier2 = tmp1;
		tier1 = tmp0;

		// The old tier5 drops out of the tiers, so its entries are reinserted, and Debug.error
		// reports any that find no free slot.
		for (int i = 0; i < tmp5.length; i++) {
			KeyValueEntry e = tmp5[i];
			if (e == null) {
				continue;
			}
			if (!insertEntry(e)) {
				Debug.error(errorMessage);
			}
		}

		// Each tier is filled from all later tiers in turn, so entries move toward the tiers that
		// find checks first.
		migrate(tier1, tier0);
		migrate(tier2, tier0);
		migrate(tier3, tier0);
		migrate(tier4, tier0);
		migrate(tier5, tier0);

		migrate(tier2, tier1);
		migrate(tier3, tier1);
		migrate(tier4, tier1);
		migrate(tier5, tier1);

		migrate(tier3, tier2);
		migrate(tier4, tier2);
		migrate(tier5, tier2);

		migrate(tier4, tier3);
		migrate(tier5, tier3);

		migrate(tier5, tier4);
	}

	private void migrate(KeyValueEntry[] source, KeyValueEntry[] target) {
		for (int i = 0; i < source.length; i++) {
			KeyValueEntry e = source[i];
			if (e == null) {
				continue;
			}
			// The source slot is cleared only once the entry is placed.
			if (placeEntry(e, target)) {
				source[i] = null;
			}
		}
	}

	private boolean placeEntry(KeyValueEntry e, KeyValueEntry[] target) {
		int pos = (e.hash & 0x7fffffff) % target.length;
		if (target[pos] == null) {
			target[pos] = e;
			return true;
		}

		return false;
	}

	private boolean insertEntry(KeyValueEntry entry) {
		if (tryInsert(entry, tier0)) {
			return true;
		} else if (tryInsert(entry, tier1)) {
			return true;
		} else if (tryInsert(entry, tier2)) {
			return true;
		} else if (tryInsert(entry, tier3)) {
			return true;
		} else if (tryInsert(entry, tier4)) {
			return true;
		} else if (tryInsert(entry, tier5)) {
			return true;
		}
		return false;
	}

	private boolean tryInsert(KeyValueEntry entry, KeyValueEntry[] tier) {
		int pos = (entry.hash & 0x7fffffff) % tier.length;
		if (tier[pos] == null) {
			tier[pos] = entry;
			return true;
		}
		return false;
	}
}
