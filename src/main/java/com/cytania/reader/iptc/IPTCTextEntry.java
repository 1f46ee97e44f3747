/*
 * Describes an IPTC dataset of text type. The constructor passes IPTCEntryMeta the record, looked
 * up or created by its number, and the dataset number, along with fixed settings; getType always
 * reports 1.
 */
package com.cytania.reader.iptc;

class IPTCTextEntry extends IPTCEntryMeta {
	private static String entryName = decode("");

    // strings are kept XOR-encoded in the class file
    private static String decode(String s) {
	char[] chars = s.toCharArray();
	for(int i = 0; i < chars.length; i++) {
	    int key;
	    switch(i % 5) {
		case 0: key = 89; break;
		case 1: key = 105; break;
		case 2: key = 107; break;
		case 3: key = 121; break;
		default: key = 118; break;
	    }
	    chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars).intern();
    }

    public IPTCTextEntry(int recordNo, int dataSet) {
	super(IPTC_Record.getOrCreateRecord(recordNo), dataSet, entryName, -1L, 1, false);
    }

    public final int getType() {
	return 1;
    }

}
