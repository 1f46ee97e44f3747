package com.cytania.reader.iptc;

import com.adobe.xmp.XMPException;
import com.cytania.java.util.Debug;
import com.cytania.java.util.HashBag;
import com.cytania.java.util.Vector;
import com.cytania.reader.xmp.XMP;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

/**
 * Collection of IPTCEntry entries
 */
public class IPTCEntryCollection {

	HashBag entryBag = new HashBag();
	Vector entryList = new Vector();
	int recordCounts[] = new int[10];
	String charset;

	public IPTCEntryCollection() {
		this(null);
	}

	public IPTCEntryCollection(String charset) {
		this.charset = charset;
	}

	public void addAll(IPTCEntryCollection col) {
		for (Enumeration en = col.entries(); en.hasMoreElements();) {
			IPTCEntry entry = (IPTCEntry) en.nextElement();
			addEntry(entry);
		}
	}

	public void addEntry(IPTCEntryMeta meta, byte[] data) {
		addEntry(new IPTCEntry(meta.record, meta.dataset, data, 0));
	}

	public void addEntry(IPTCEntryMeta meta, String data) throws IOException {
		addEntry(new IPTCEntry(meta.record, meta.dataset, toBytes(data), 0));
	}

	private byte[] toBytes(String s) {
		if (charset != null) {
			if (charset.equalsIgnoreCase(stringtable[0])) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos;
				try {
					dos = new DataOutputStream(baos);
					dos.writeUTF(s);
					dos.flush();
					return baos.toByteArray();
				} catch (IOException e) {
					if (baos.size() > 0) {
						return baos.toByteArray();
					}
					return s.getBytes();
				}
			}
			try {
				return s.getBytes(charset);
			} catch (UnsupportedEncodingException e) {
				return s.getBytes();
			}
		} else {
			return s.getBytes();
		}
	}

	/**
	 * Removes the specified entry from this collection.
	 * 
	 * @param toRemove
	 *            the entry to remove
	 * @return <code>true</code> if entry was removed successfully
	 */
	public boolean removeEntry(IPTCEntry toRemove) {
		boolean b = entryBag.remove(toRemove.record + "" + toRemove.dataset,
				toRemove);
		if (b) {
			entryList.remove(toRemove);
			recordCounts[toRemove.record.code]--;
		}
		return b;
	}

	/**
	 * Removes all entries for specified meta.
	 * 
	 * @param meta
	 *            EntryMeta which is used for removing
	 * @return an array of IPTCEntry objects which were removed, otherwise an
	 *         empty array
	 */
	public IPTCEntry[] remove(IPTCEntryMeta meta) {
		return remove(meta.record + "" + meta.dataset);
	}

	/**
	 * Removes all entries for specified key.
	 * 
	 * @param key
	 *            key to remove
	 * @return an array of IPTCEntry objects which were removed, otherwise an
	 *         empty array
	 */
	public IPTCEntry[] remove(String key) {
		Object removed[] = entryBag.remove(key);
		IPTCEntry ee[] = new IPTCEntry[removed.length];
		for (int i = 0; i < ee.length; i++) {
			IPTCEntry iptcEntry = (IPTCEntry) removed[i];
			ee[i] = iptcEntry;
			entryList.remove(iptcEntry);
			recordCounts[iptcEntry.record.code]--;
		}
		return ee;
	}

	/**
	 * Add IPTCEntry entry to collection. If the entry meta is not repeatable, an equal
	 * existing entry is removed first. If it is repeatable, method adds
	 * entry regardless if similar entry already exists. Entries whose record
	 * number is outside the record table are not added.
	 */
	public void addEntry(IPTCEntry e) {
		IPTCEntryMeta entryMeta = e.getEntryMeta();
		String key = e.record + "" + e.dataset;
		if (!entryMeta.repeatable) {
			if (entryBag.remove(key, e)) {
				entryList.remove(e);
				recordCounts[e.record.code]--;
			}
		}
		if (e.record.code < recordCounts.length) {
			entryBag.put(key, e);
			entryList.add(e);
			recordCounts[e.record.code]++;
		}
	}

	/**
	 * Returns number of IPTCEntries for specified key
	 * 
	 * @param key
	 *            key String
	 * @return number of IPTCEntries for specified key
	 */
	public int getCount(String key) {
		return entryBag.getCount(key);
	}

	/**
	 * Returns number of IPTCEntries for specified IPTCEntryMeta
	 * 
	 * @param meta
	 * @return number of IPTCEntries for specified EntryMeta
	 */
	public int getCount(IPTCEntryMeta meta) {
		String key = meta.record + "" + meta.dataset;
		return entryBag.getCount(key);
	}

	/**
	 * Returns <code>true</code> if this Collection contains entry e
	 * 
	 * @param e
	 *            IPTCEntry
	 * @return <code>true</code> if this Collection contains entry e
	 */
	public boolean contains(IPTCEntry e) {
		return entryList.contains(e);
	}

	public IPTCEntry[][] getEntries(IPTC_Record record) {
		String prefix = record + "";
		Vector v = new Vector();
		for (Enumeration en = entryBag.keys(); en.hasMoreElements();) {
			String key = (String) en.nextElement();
			if (key.startsWith(prefix)) {
				IPTCEntry ee[] = new IPTCEntry[entryBag.getCount(key)];
				for (int i = 0; i < ee.length; i++) {
					ee[i] = (IPTCEntry) entryBag.get(key, i);
				}
				v.add(ee);
			}
		}
		IPTCEntry[][] ret = new IPTCEntry[v.size()][];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (IPTCEntry[]) v.elementAt(i);
		}
		return ret;
	}

	Vector getEntriesByRecord(int recordNumber) {
		String prefix = recordNumber + "";
		Vector v = new Vector();
		for (Enumeration en = entryBag.keys(); en.hasMoreElements();) {
			String key = (String) en.nextElement();
			if (key.startsWith(prefix)) {
				int max = entryBag.getCount(key);
				for (int i = 0; i < max; i++) {
					Object e = entryBag.get(key, i);
					v.add(e);
				}
			}
		}
		return v;
	}

	/**
	 * Returns all entries for specified record number.
	 * 
	 * @param record
	 *            record to return
	 * @return Enumeration of IPTCEntry objects in specified record
	 */
	public Enumeration entries(IPTC_Record record) {
		return getEntriesByRecord(record.code).elements();
	}

	public Enumeration keys(IPTC_Record record) {
		String prefix = record.code + "";
		Vector v = new Vector();
		for (Enumeration en = entryBag.keys(); en.hasMoreElements();) {
			String key = (String) en.nextElement();
			if (key.startsWith(prefix)) {
				v.add(key);
			}
		}
		return v.elements();
	}

	/**
	 * Returns all IPTCEntry objects
	 * 
	 * @return Enumeration of IPTCEntry objects
	 */
	public Enumeration entries() {
		return entryList.elements();
	}

	public Enumeration keys() {
		return entryBag.keys();
	}

	public IPTCEntry getEntry(IPTCEntryMeta meta, int index) {
		String key = meta.record + "" + meta.dataset;
		return (IPTCEntry) entryBag.get(key, index);
	}

	public IPTCEntry getEntry(String key, int index) {
		return (IPTCEntry) entryBag.get(key, index);
	}

	public IPTCEntry[] getEntries(IPTCEntryMeta meta) {
		return getEntries(meta.record + "" + meta.dataset);
	}

	public IPTCEntry[] getEntries(String key) {
		IPTCEntry ee[] = new IPTCEntry[entryBag.getCount(key)];
		for (int i = 0; i < ee.length; i++) {
			ee[i] = (IPTCEntry) entryBag.get(key, i);
		}
		return ee;
	}

	/**
	 * Returns an array of IPTC_Record objects used in this collection.
	 * 
	 * @return an array of IPTC_Record objects used in this collection.
	 */
	public IPTC_Record[] getRecords() {
		int count = 0;
		for (int i = 0; i < recordCounts.length; i++) {
			if (recordCounts[i] > 0) {
				count++;
			}
		}
		IPTC_Record ret[] = new IPTC_Record[count];
		count = 0;
		for (int i = 0; i < recordCounts.length; i++) {
			if (recordCounts[i] > 0) {
				ret[count++] = IPTC_Record.getRecord(i);
			}
		}
		return ret;
	}

	public String toXMP(String color_space) {
		try {
			return XMP.toString(XMP.toXMP(this, color_space));
		} catch (XMPException e) {
			Debug.print(e);
		}
		return null;
	}

	public void writeFields(OutputStream out) throws IOException {
		for (Enumeration en = entries(); en.hasMoreElements();) {
			IPTCEntry entry = (IPTCEntry) en.nextElement();
			entry.writeEntry(out);
		}
	}

	private static final String[] stringtable = new String[] { decode(""), decode(
			""), decode("") };

	public void printFields(PrintStream ps) {
		for (Enumeration enum1 = keys(); enum1.hasMoreElements();) {
			Object obj = enum1.nextElement();
			int count = entryBag.getCount(obj);
			for (int i = 0; i < count; i++) {
				IPTCEntry e = (IPTCEntry) entryBag.get(obj, i);
				ps.print(e.record.code + "" + e.dataset);
				ps.print(stringtable[2]);
				ps.print(e.getEntryMeta().name);
				ps.print(stringtable[1]);
				ps.println(toString(e).replace('\0', ' ').trim());
			}
		}
	}

	public String toString(IPTCEntry e) {
		if (e.record.code > 1 &&
				e.record.code < 7 && 
				charset != null &&
				charset.equalsIgnoreCase(stringtable[0])) {
			ByteArrayInputStream bais = new ByteArrayInputStream(e.d);
			DataInputStream dais = new DataInputStream(bais);
			try {
				return dais.readUTF();
			} catch (IOException e1) {
			}
		}
		return new String(e.d);
	}

	/**
	 * XORs each character with a repeating five-character key.
	 */
	private static String decode(String s) {
		char[] ba = s.toCharArray();
		for (int i = 0; i < s.length(); i++) {
			switch (i % 5) {
				case 0 : ba[i] = (char) (ba[i] ^ 'A');
					break;
				case 1 : ba[i] = (char) (ba[i] ^ '3');
					break;
				case 2 : ba[i] = (char) (ba[i] ^ 'B');
					break;
				case 3 : ba[i] = (char) (ba[i] ^ 'q');
					break;
				default : ba[i] = (char) (ba[i] ^ 'e');
					break;
			}
		}
		return new String(ba).intern();
	}	
}
