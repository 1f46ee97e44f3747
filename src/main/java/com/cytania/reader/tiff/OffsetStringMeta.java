/*
 * Entry metadata that renders an entry by reading its valueOffset as a string of small code bytes.
 * Each recognized byte maps to one name from a fixed table of two. Construction passes label,
 * number, expected count and id on to IFDEntryMeta.
 */
package com.cytania.reader.tiff;

class OffsetStringMeta extends IFDEntryMeta {

    /**
     * Both names are decoded once at class initialization, and toString picks from them by byte
     * value.
     */
    private static final String[] CODE_NAMES = {decode(""), decode("")};

    OffsetStringMeta(String label, int number, int expectedCount, int id) {
        super(label, number, expectedCount, id);
    }

    /**
     * Each character is XORed with a key picked by its index modulo 5, and the result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public String toString(IFD_Entry entry) {
        // The cast keeps only the low 32 bits of valueOffset. getBytes uses the platform default
        // charset.
        byte[] bytes = int2str((int) entry.valueOffset).getBytes();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Byte 3 adds CODE_NAMES[0] and byte 2 adds CODE_NAMES[1], so the bytes {3, 2} give
            // CODE_NAMES[0] followed by CODE_NAMES[1]. No other value, negative bytes included,
            // adds a table name.
            switch (bytes[i]) {
                case 0:
                    break;
                case 1:
                    sb.append("");
                    break;
                case 2:
                    sb.append(CODE_NAMES[1]);
                    break;
                case 3:
                    sb.append(CODE_NAMES[0]);
                    break;
                case 4:
                    sb.append("");
                    break;
                case 5:
                    sb.append("");
                    break;
                case 6:
                    sb.append("");
                    break;
                default:
                    break;
            }
        }
        return sb.toString();
    }
}
