/*
 * Builds RawImageResourceBlock instances. One comes from a caller-supplied ID, data and name;
 * others take their data from serialized IPTC entries, stored under IPTC_NAA_RECORD, or from an
 * XMP string, stored under XMP. The static initializer fills xmpWrapper once through decode.
 * createXMP_IRB uses its three strings to wrap XMP text that lacks the third one.
 */
package com.cytania.reader.ps6;

import com.cytania.reader.MetadataUtils;
import com.cytania.reader.iptc.IPTCEntry;
import com.cytania.reader.iptc.IPTCEntryCollection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class IRBFactory {

    private static String[] xmpWrapper;
    static {
        char[][] s = new char[][] { "".toCharArray(),
		                            "".toCharArray(),
		                            "".toCharArray(),
		                          };
        int s1 = 0;
        xmpWrapper=new String[]{
                                decode(s[s1++]),
                                decode(s[s1++]),
                                decode(s[s1])
                                };
    }

    // each char is XORed with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends only on the position, so index 7 uses the same key as index 2.
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The XOR overwrites the passed array in place; intern returns the pooled String instance.
        return new String(chars).intern();
    }

    public static ImageResourceBlock createIRB(int id, byte[] data, String name) {
        RawImageResourceBlock irb = new RawImageResourceBlock(id, data, name);
        return irb;
    }

    public static ImageResourceBlock createIRB(IPTCEntry[] entrys) throws IOException {
        ByteArrayOutputStream writer = new ByteArrayOutputStream();
        // Entries are written in array order into one buffer, so the block's data is their
        // concatenation, and an empty array gives empty data.
        for (int i = 0; i < entrys.length; i++) {
            entrys[i].writeEntry(writer);
        }
        // IPTC blocks get a null name, while the XMP block gets an empty one.
        RawImageResourceBlock irb = new RawImageResourceBlock(IRBConstants.IPTC_NAA_RECORD, writer.toByteArray(), null);
        return irb;
    }

    public static ImageResourceBlock createIRB(IPTCEntryCollection iec) throws IOException {
        ByteArrayOutputStream writer = new ByteArrayOutputStream();
        iec.writeFields(writer);
        RawImageResourceBlock irb = new RawImageResourceBlock(IRBConstants.IPTC_NAA_RECORD, writer.toByteArray(), null);
        return irb;
    }

    public static ImageResourceBlock createXMP_IRB(String xmp) throws IOException {
        // Text that already contains xmpWrapper[2] is left unchanged; any other text is placed
        // between xmpWrapper[0] and xmpWrapper[1].
        if (xmp.indexOf(xmpWrapper[2]) == -1){
            StringBuffer buffer = new StringBuffer(xmpWrapper[0]);
            buffer.append(xmp);
            buffer.append(xmpWrapper[1]);
            xmp = buffer.toString();
        }
        byte[] b = MetadataUtils.encodeXMP(xmp);
        // drop the first two bytes of the encoded data
        byte[] data = new byte[b.length-2];
        // Copies from byte 2 onward, so an encoding of n bytes yields n-2 bytes of block data.
        System.arraycopy(b,2,data,0,data.length);
        return new RawImageResourceBlock(IRBConstants.XMP, data, "");
    }
}
