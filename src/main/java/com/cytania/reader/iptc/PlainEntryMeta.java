/*
 * Type-1 metadata built from only a record and a dataset; it passes a shared default name, uId -1
 * and maxLength 1 to the base class, and getType is final so subclasses cannot change the type.
 */
package com.cytania.reader.iptc;

class PlainEntryMeta extends IPTCEntryMeta {
    public PlainEntryMeta(IPTC_Record record, int dataset) {
        super(record, dataset, defaultName, -1, 1, false);
    }

    @Override
    public final int getType() {
        return 1;
    }

    // strings are stored XOR-encoded
    private static String decode(String s) {
        // Works like the other decoders: each character is XORed with a key chosen by its index
        // modulo 5, and this runs once at class load to set defaultName.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String defaultName = decode("");
}
