/*
 * Walks a two-level KeyValueEntry table through the inherited TableCursor and renders each entry
 * as one text line of hash, escaped value, bucket and slot, separated by labels decoded once in
 * the static block.
 */
package com.cytania.reader.qp;

import java.util.Enumeration;

/**
 * The enumeration returns entries as text with hash, escaped value,
 * bucket and slot.
 * Could be used for debugging.
 */
class EntryDumpEnumerator
        extends TableCursor
        implements Enumeration {
    private static final String[] labels;

    // labels are stored XOR-encoded
    static {
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[4];
        // Each char is XORed with one of five keys chosen by its index modulo 5.
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 23;
                        break;
                    case 1:
                        key = 32;
                        break;
                    case 2:
                        key = 114;
                        break;
                    case 3:
                        key = 117;
                        break;
                    default:
                        key = 103;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = (new String(chars)).intern();
        }
        labels = decoded;
    }

    public EntryDumpEnumerator(KeyValueEntry[][] table) {
        super(table);
    }

    public Object nextElement() {
        KeyValueEntry entry = nextEntry();
        // Slot has already been advanced by nextEntry, so the dump shows one past the entry's own
        // slot.
        return new StringBuilder(labels[3]).append(entry.hash).append(labels[0]).append(escape(entry.value.toString())).append(labels[2]).append(bucket).append(labels[1]).append(slot).append("").toString();
    }

    /**
     * Only line feed is escaped, as a backslash and n, so each dump stays on one line; carriage
     * return passes through unchanged.
     */
    String escape(String value) {
        StringBuffer sb = new StringBuffer();
        int i = 0;
        while (true) {
            if (i < value.length()) {
                char ch = value.charAt(i);
                switch (ch) {
                    case '\n':
                        sb.append('\\');
                        sb.append('n');
                        break;
                    default:
                        sb.append(ch);
                }
            } else {
                return sb.toString();
            }
            i++;
        }
    }
}
