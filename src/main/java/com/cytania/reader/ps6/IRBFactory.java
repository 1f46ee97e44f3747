/*
 * Builds image resource blocks, each wrapped in a DefaultImageResourceBlock: raw data with a
 * caller-given type and name, IPTC entries serialized under type 1028, and XMP text under type
 * 1060. The string table filled in the static block supplies the XMP wrapper pieces and the prefix
 * of the error message for unsupported types.
 */
package com.cytania.reader.ps6;

import com.cytania.reader.MetadataUtils;
import com.cytania.reader.iptc.IPTCEntry;
import com.cytania.reader.iptc.IPTCEntryCollection;

import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class IRBFactory {

    /**
     * Filled once by the static initializer; indexes 0 to 2 are used by createXMP_IRB and index 3
     * by the error message of the image overload.
     */
    private static final String[] strings;

    static {
        String[] as = new String[4];
        String[] sources = {"", "", "", ""};
        // each entry is XOR-decoded with a cycling five-value key
        for (int n = 0; n < sources.length; n++) {
            char ac[] = sources[n].toCharArray();
            int i = 0;
            while (i < ac.length) {
                byte byte0;
                switch (i % 5) {
                    case 0:
                        byte0 = 89;
                        break;

                    case 1:
                        byte0 = 45;
                        break;

                    case 2:
                        byte0 = 62;
                        break;

                    case 3:
                        byte0 = 50;
                        break;

                    default:
                        byte0 = 118;
                        break;
                }
                ac[i] = (char) (ac[i] ^ byte0);
                i++;
            }
            as[n] = (new String(ac)).intern();
        }
        strings = as;
    }

    public static ImageResourceBlock createIRB(int resType, byte[] data, String name) {
        return new DefaultImageResourceBlock(resType, data, name);
    }

    /**
     * Returns null for types 1033 and 1036, the two IDs PsdFile counts as thumbnails; any other
     * type raises IllegalArgumentException with the type appended to strings[3].
     */
    protected static ImageResourceBlock createIRB(int resType, boolean flag, Image image) {
        switch (resType) {
            case 1033:
            case 1036:
                return null;

            default:
                throw new IllegalArgumentException(new StringBuilder(strings[3]).append(resType).toString());
        }
    }

    /**
     * Concatenates each entry's serialized bytes in array order into one buffer and stores it as a
     * type 1028 block with a null name; an empty array gives a block with no data.
     */
    public static ImageResourceBlock createIRB(IPTCEntry aiptcentry[]) throws IOException {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        for (int i = 0; i < aiptcentry.length; i++) {
            aiptcentry[i].writeEntry(bytearrayoutputstream);
        }
        return new DefaultImageResourceBlock(1028, bytearrayoutputstream.toByteArray(), null);
    }

    /**
     * Same block type as the array overload, but the collection writes all its fields itself.
     */
    public static ImageResourceBlock createIRB(IPTCEntryCollection iptcentrycollection) throws IOException {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        iptcentrycollection.writeFields(bytearrayoutputstream);
        return new DefaultImageResourceBlock(1028, bytearrayoutputstream.toByteArray(), null);
    }

    public static ImageResourceBlock createXMP_IRB(String s) throws IOException {
        // Text that already contains strings[1] is kept as is; otherwise it is wrapped between
        // strings[2] and strings[0].
        if (s.indexOf(strings[1]) == -1) {
            StringBuffer stringbuffer = new StringBuffer(strings[2]);
            stringbuffer.append(s).append(strings[0]);
            s = stringbuffer.toString();
        }
        // encodeXMP must return at least two bytes, since the copy skips its first two; a shorter
        // result makes the array size negative.
        byte abyte0[] = MetadataUtils.encodeXMP(s);
        byte abyte1[] = new byte[abyte0.length - 2];
        System.arraycopy(abyte0, 2, abyte1, 0, abyte1.length);
        return new DefaultImageResourceBlock(1060, abyte1, "");
    }
}
