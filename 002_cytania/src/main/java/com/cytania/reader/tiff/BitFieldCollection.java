/*
 * Extends BitField, starting from the value 0L, with a table of named bit fields, each held as a
 * BitFieldValue keyed by its name. Callers register fields through addField, then call
 * describeFields with a packed integer. For each registered field it extracts that field's value
 * and turns it into a label line. The shared state is the inherited fields table: addField writes
 * to it and describeFields reads it.
 */
package com.cytania.reader.tiff;

import com.cytania.util.BitField;

import java.util.Enumeration;

class BitFieldCollection extends BitField {
    private static final String SEPARATOR = decode("");

    public BitFieldCollection() {
        super(0L);
    }

    /**
     * XORs each character with one of five keys, chosen by the character's index modulo 5, so
     * index 7 uses the case-2 key. Because XOR undoes itself, applying this twice returns the
     * input. The result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Registers a field that has no code or label tables, by passing two empty arrays.
     */
    public void addField(int offset, int length, String name) {
        addField(offset, length, name, new int[0], new String[0]);
    }

    /**
     * A second field with an existing name replaces the first, since the name is the key.
     * Returning this lets calls be chained.
     */
    public BitFieldCollection addField(int offset, int length, String name, int[] codes, String[] value) {
        fields.put(name, new BitFieldValue(offset, length, name, codes, value));
        return this;
    }

    /**
     * Returns the value with a label
     */
    String describeFields(int fieldValue) {
        // Lines come out in whatever order fields.keys() enumerates them, not in the order they
        // were added.
        StringBuffer sb = new StringBuffer();
        for (Enumeration e = fields.keys(); e.hasMoreElements(); ) {
            Object name = e.nextElement();
            BitFieldValue val = (BitFieldValue) fields.get(name);
            String s = val.labelFor(getFieldValue(val.getName(), fieldValue));
            // Fields whose label is empty or only whitespace are left out of the text.
            if (s.trim().length() > 0) {
                sb.append("\n").append(name).append(SEPARATOR).append(s);
            }
        }
        // Every output ends with a newline, so with no labelled fields the result is just "\n".
        sb.append("\n");
        return sb.toString();
    }
}
