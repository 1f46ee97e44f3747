/*
 * An IPTC entry collection that can refuse new entries. While locked is true, addEntry throws
 * instead of delegating to IPTCEntryCollection. Code in the package sets the flag directly,
 * because no setter exists here.
 */
package com.cytania.reader.iptc;

class LockedEntryCollection extends IPTCEntryCollection {

	private static final String message;
	/**
	 * Starts false, so a new collection accepts entries until package code sets this field.
	 */
	boolean locked;

	static {
		char[] chars = "".toCharArray();
		int index = 0;
		int length = chars.length;
		boolean checkEnd;
		int key;
		if (length == 1) {
			checkEnd = false;
		} else {
			checkEnd = true;
		}

		while (true) {
			if (checkEnd) {
				if (length <= index) {
					break;
				}
				
				checkEnd = false;
			}

			char c = chars[index];
			switch(index % 5) {
				case 0:
					key = '+';
					break;
				case 1:
					key = 19;
					break;
				case 2:
					key = 68;
					break;
				case 3:
					key = 120;
					break;
				default:
					key = ';';
			}

			chars[index] = (char)(c ^ key);
			++index;
			checkEnd = true;
		}

		message = (new String(chars)).intern();
	}

	public LockedEntryCollection() {
	}

	public LockedEntryCollection(String profileName) {
		super(profileName);
	}

	public void addEntry(IPTCEntry entry) {
		if (this.locked) {
			// An unchecked exception is thrown here, so callers are not forced to handle it;
			// adding to a locked collection fails at runtime.
			throw new RuntimeException(message);
		} else {
			super.addEntry(entry);
		}
	}
}
