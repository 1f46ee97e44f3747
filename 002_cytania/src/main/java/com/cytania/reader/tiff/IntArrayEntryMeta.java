/*
 * Entry metadata that renders an int-array entry value as a bracketed, separator-joined list of
 * its first six numbers.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;

import java.io.IOException;

class IntArrayEntryMeta extends IFDEntryMeta {
    /**
     * Joins neighbouring numbers in toString; it is built once, when the class loads.
     */
    private static final String separator;

    static {
        separator = decode("");
    }

    IntArrayEntryMeta(String name, int tag, int type, int count) {
        super(name, tag, type, count);
    }

    /**
     * Converts value of this entry to a String representation
     *
     * @param entry IFD_Entry
     * @see com.cytania.reader.tiff.IFDEntryMeta#toString(IFD_Entry)
     */
    public String toString(IFD_Entry entry) {
        // A read failure is only printed, so the array starts out empty.
        int[] val = new int[0];
        try {
            val = (int[]) entry.get.value();
        } catch (IOException e) {
            Debug.print(e);
        }
        // Reads exactly indexes 0 to 5, so the stored value must hold at least six ints; any
        // further elements are not shown.
        return new StringBuffer("[").
                append(val[0]).
                append(separator).append(val[1]).append(separator).append(val[2]).
                append(separator).append(val[3]).append(separator).append(val[4]).
                append(separator).append(val[5]).append("]").
                toString();
    }

    /**
     * XORs each character with a key chosen by its position modulo 5, so the five keys repeat
     * every five characters; for example, positions 0 and 5 both use the first key. It returns the
     * interned result.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
