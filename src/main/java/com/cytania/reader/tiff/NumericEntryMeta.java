/*
 * Entry metadata whose constructors pass their arguments straight to IFDEntryMeta and which
 * reports one fixed category string. That string is built once, when the class is initialized.
 */
package com.cytania.reader.tiff;

class NumericEntryMeta extends IFDEntryMeta {
    /**
     * Computed once at class load and shared by every instance through getCategory.
     */
    private static final String CATEGORY = decode("");

    public NumericEntryMeta(String label, int number) {
        super(label, number);
    }

    public NumericEntryMeta(String label, int number, int expectedCount) {
        super(label, number, expectedCount);
    }

    public NumericEntryMeta(String label, int number, int[] allowedTypes) {
        super(label, number, allowedTypes);
    }

    public NumericEntryMeta(String label, int number, int type, int expectedCount) {
        super(label, number, type, expectedCount);
    }

    /**
     * XORs each character with one of five keys, picked by index modulo 5, then interns the
     * result. It is its own inverse, and an empty input gives an empty string.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Gives back the same interned string on every call, whatever the instance.
     */
    public String getCategory() {
        return CATEGORY;
    }
}
