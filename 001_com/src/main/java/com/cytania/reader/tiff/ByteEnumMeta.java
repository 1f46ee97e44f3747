/*
 * Builds a display string for an IFD entry by turning its value offset into text with int2str and
 * mapping each byte of that text to a label. Byte 2 takes the second label and byte 3 the first;
 * bytes 1, 4, 5 and 6 append their own literal, and any other byte is skipped.
 */
package com.cytania.reader.tiff;

final class ByteEnumMeta extends IFDEntryMeta {

    public String toString(IFDEntry de) {
        // getBytes uses the platform default charset, so the byte codes compared below depend on
        // that encoding.
        byte[] b = int2str((int) de.valueOffset).getBytes();
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < b.length; i++) {
            switch (b[i]) {
                case 1:
                    sb.append("");
                    break;
                case 2:
                    sb.append(labels[1]);
                    break;
                case 3:
                    sb.append(labels[0]);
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
            }
        }

        return sb.toString();
    }

    ByteEnumMeta(String name, int tag, int type, int count) {
        super(name, tag, type, count);
    }

    /**
     * Filled once by the static block below; toString reads it by index 0 and 1.
     */
    private static String[] labels;
    static {
        String[] strings = new String[2];
        {
            String string = "".intern();
            strings[0] = string;
        }
        {
            String string = "".intern();
            strings[1] = string;
        }
        labels = strings;
    }
}
