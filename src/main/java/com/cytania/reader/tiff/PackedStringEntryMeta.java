/*
 * Formats an entry by converting its value offset to a string with IFDEntryMeta.int2str and
 * reading that string's bytes as codes. Codes 2 and 3 append one of two names decoded when the
 * class loads. Codes 1, 4, 5 and 6 append an empty string, and 0 or any other byte adds nothing.
 */
package com.cytania.reader.tiff;

class PackedStringEntryMeta extends IFDEntryMeta {
    /**
     * Filled by the static block at the end of the class, which runs before any instance can call
     * toString.
     */
    private static final String[] names;

    PackedStringEntryMeta(String name, int idx, int size, int type) {
        super(name, idx, size, type);
    }

    @Override
    public String toString(IFD_Entry e) {
        String s = "";
        // getBytes uses the platform charset, and the int cast drops any higher bits of
        // valueOffset.
        byte[] b = IFDEntryMeta.int2str((int) e.valueOffset).getBytes();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // With bytes {2, 0, 3}, this appends names[0] and then names[1]; the 0 adds nothing.
            switch (b[i]) {
                case 0:
                    break;
                case 1:
                    sb.append(s);
                    break;
                case 2:
                    sb.append(names[0]);
                    break;
                case 3:
                    sb.append(names[1]);
                    break;
                case 4:
                    sb.append(s);
                    break;
                case 5:
                    sb.append(s);
                    break;
                case 6:
                    sb.append(s);
                    break;
                default:
                    ;
            }
        }
        return sb.toString();
    }

    // XOR-decodes a packed string constant
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            // The key is one of five values chosen by index modulo 5; applying decode twice
            // returns the original input.
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 94;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    static {
        // Two slots, matching the highest index, 1, that toString reads.
        names = new String[2];
        names[0] = decode("");
        names[1] = decode("");
    }
}
