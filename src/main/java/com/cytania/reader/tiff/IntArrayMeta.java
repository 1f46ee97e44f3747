/*
 * Formats an entry whose value is an int array as six bracketed numbers joined by a separator
 * string.
 */
package com.cytania.reader.tiff;

import java.io.IOException;

final class IntArrayMeta extends IFDEntryMeta {

    public String toString(IFDEntry e) {
        int[] x = new int[0];
        try {
            // The cast requires getValue to return an int[]. Any other type throws
            // ClassCastException.
            x = (int[]) e.getValue();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Only indices 0 to 5 are printed, so the array needs at least six elements. Any beyond
        // those are left out.
        return new StringBuffer("[").append(x[0]).append
                (separator).append(x[1]).append
                (separator).append(x[2]).append
                (separator).append(x[3]).append
                (separator).append(x[4]).append
                (separator).append(x[5]).append
                ("]").toString();
    }

    IntArrayMeta(String name, int tag, int type, int count) {
        super(name, tag, type, count);
    }

    private static String separator;
    static {
        String string = "".intern();
        separator = string;
    }
}
