/*
 * Entry metadata that forwards every constructor to IFDEntryMeta unchanged and answers getCategory
 * with one fixed string, built when the class is initialized.
 */
package com.cytania.reader.tiff;

class TextEntryMeta extends IFDEntryMeta {
    /**
     * Decoded once at class load and shared across instances.
     */
    private static final String CATEGORY = decode("");

    public TextEntryMeta(String string, int i) {
        super(string, i);
    }

    public TextEntryMeta(String string, int i, int i0) {
        super(string, i, i0);
    }

    public TextEntryMeta(String string, int i, int[] is) {
        super(string, i, is);
    }

    public TextEntryMeta(String string, int i, int i0, int i1) {
        super(string, i, i0, i1);
    }

    /**
     * XORs each character with a key that repeats every five positions, chosen by index modulo 5,
     * then interns the result.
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
                    key = 114;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Returns the same interned constant on every call.
     */
    public String getCategory() {
        return CATEGORY;
    }
}
