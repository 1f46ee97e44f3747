/*
 * Formats a tag value of six ints as a bracketed list, joined by the static separator text. The
 * entry's value is read and cast to int[]. If reading throws IOException, the stack trace is
 * printed and the empty fallback array is kept.
 */
package com.cytania.reader.tiff;

import java.io.IOException;

final class SixIntValueMeta extends IFDEntryMeta {

    public String toString(IFDEntry entry) {
        // If getValue throws, this empty array remains and the indexing below throws
        // ArrayIndexOutOfBoundsException.
        int[] value = new int[0];
        try {
            value = (int[]) entry.getValue();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return "[" + value[0] + separator + value[1] + separator + value[2] + separator + value[3] + separator + value[4] + separator + value[5] + "]";
    }

    /**
     * Passes name, tag number, type and expected count unchanged to IFDEntryMeta.
     */
    SixIntValueMeta(String name, int tag, int type, int tagCount) {
        super(name, tag, type, tagCount);
    }

    private static String separator;

    // decodes the obfuscated separator text
    static {
        // The separator is the interned result of XORing each character with five masks cycling by
        // position.
        char[] chars = "".toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int mask;
            switch (n % 5) {
                case 0:
                    mask = 116;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 62;
                    break;
                default:
                    mask = 116;
                    break;
            }
            chars[n] = (char) (chars[n] ^ mask);
        }
        separator = new String(chars).intern();
    }
}
