/*
 * Entry metadata whose four constructors pass their arguments straight to IFDEntryMeta. It reports
 * one fixed category, built once when the class is initialized.
 */
package com.cytania.reader.tiff;

class StringEntryMeta extends IFDEntryMeta {
    /**
     * Shared by all instances and returned unchanged from getCategory.
     */
    private static final String CATEGORY = decode("");

    public StringEntryMeta(String label, int number) {
        super(label, number);
    }

    public StringEntryMeta(String label, int number, int expectedCount) {
        super(label, number, expectedCount);
    }

    public StringEntryMeta(String label, int number, int[] allowedTypes) {
        super(label, number, allowedTypes);
    }

    public StringEntryMeta(String label, int number, int type, int expectedCount) {
        super(label, number, type, expectedCount);
    }

    /**
     * XORs each character with a key picked by its index modulo 5, so index 5 starts the cycle
     * over with the case-0 key. The result is interned, and running it twice restores the input.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Returns the constant computed at class initialization. Nothing is rebuilt per call.
     */
    public String getCategory() {
        return CATEGORY;
    }
}
