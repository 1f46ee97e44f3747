/*
 * Builds in-memory ImageResourceBlock instances, each a RawImageResourceBlock, from raw bytes,
 * from IPTC entries or from an XMP string. Both IPTC variants serialise into a
 * ByteArrayOutputStream and store the bytes under resource ID 1028. The XMP variant may first wrap
 * the text with stored prefix and suffix strings, encodes it through MetadataUtils.encodeXMP,
 * drops the first two encoded bytes and stores the rest under ID 1060. Every method is static, and
 * the only state they share is the xmpWrapper table, filled once by the static initializer.
 */
package com.cytania.reader.ps6;

import com.cytania.reader.MetadataUtils;
import com.cytania.reader.iptc.IPTCEntry;
import com.cytania.reader.iptc.IPTCEntryCollection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class IRBFactory {
    /**
     * Three strings used only by createXMP_IRB: index 1 is searched for in the text, index 2 is
     * put before it and index 0 after it.
     */
    private static String[] xmpWrapper;

    static {
        String[] array = new String[3];
        String s;
        int i;
        char[] charArray;
        char c;

        s = "";
        i = (charArray = s.toCharArray()).length;

        for (c = '\0'; c < i; c++) {
            switch (c % '\005') {
                case 0:
                    charArray[c] ^= 'a';
                    break;

                case 1:
                    charArray[c] ^= '7';
                    break;

                case 2:
                    charArray[c] ^= 'c';
                    break;

                case 3:
                    charArray[c] ^= '0';
                    break;

                default:
                    charArray[c] ^= 'T';
                    break;
            }
        }

        array[0] = String.valueOf(charArray).intern();

        s = "";
        i = (charArray = s.toCharArray()).length;

        for (char c1 = '\0'; c1 < i; c1++) {
            switch (c1 % '\005') {
                case 0:
                    charArray[c1] = (char) (charArray[c1] ^ 'a');
                    break;

                case 1:
                    charArray[c1] = (char) (charArray[c1] ^ '7');
                    break;

                case 2:
                    charArray[c1] = (char) (charArray[c1] ^ 'c');
                    break;

                case 3:
                    charArray[c1] = (char) (charArray[c1] ^ '0');
                    break;

                default:
                    charArray[c1] = (char) (charArray[c1] ^ 'T');
                    break;
            }
        }

        array[1] = String.valueOf(charArray).intern();

        s = "";
        i = (charArray = s.toCharArray()).length;

        for (char c1 = '\0'; c1 < i; c1++) {
            switch (c1 % '\005') {
                case 0:
                    charArray[c1] = (char) (charArray[c1] ^ 'a');
                    break;

                case 1:
                    charArray[c1] = (char) (charArray[c1] ^ '7');
                    break;

                case 2:
                    charArray[c1] = (char) (charArray[c1] ^ 'c');
                    break;

                case 3:
                    charArray[c1] = (char) (charArray[c1] ^ '0');
                    break;

                default:
                    charArray[c1] = (char) (charArray[c1] ^ 'T');
                    break;
            }
        }

        array[2] = String.valueOf(charArray).intern();
        xmpWrapper = array;
    }

    /**
     * Passes the ID, payload and name straight through, with no check on the ID range or the
     * payload.
     */
    public static ImageResourceBlock createIRB(int i, byte[] data, String s) {
        return new RawImageResourceBlock(i, data, s);
    }

    /**
     * Entries are written in array order into one buffer, so the payload is their concatenation.
     * An empty array gives an empty payload, a null element raises NullPointerException, and an
     * IOException from writeEntry propagates.
     */
    public static ImageResourceBlock createIRB(IPTCEntry entries[]) throws IOException {
        boolean flag = ImageResourceBlock.skipLoops;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        for (int i = 0; flag || i < entries.length; i++) {
            flag = false;
            if (flag) {
                break;
            }
            entries[i].writeEntry(stream);
        }

        // 1028 is 0x0404, which the base constructor splits into header bytes 0x04 and 0x04. The
        // same ID is used by the collection variant below.
        RawImageResourceBlock block = new RawImageResourceBlock(1028, stream.toByteArray(), null);
        return block;
    }

    /**
     * The collection decides the field order and encoding, and the result carries the same ID 1028
     * as the array variant.
     */
    public static ImageResourceBlock createIRB(IPTCEntryCollection collection) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        collection.writeFields(stream);
        RawImageResourceBlock block = new RawImageResourceBlock(1028, stream.toByteArray(), null);
        return block;
    }

    public static ImageResourceBlock createXMP_IRB(String s) throws IOException {
        // indexOf matches anywhere in the text, so text that already contains xmpWrapper[1] is
        // passed on unwrapped. Otherwise the text is placed between xmpWrapper[2] and
        // xmpWrapper[0].
        if (s.indexOf(xmpWrapper[1]) == -1) {
            StringBuffer buffer = new StringBuffer(xmpWrapper[2]);
            buffer.append(s);
            buffer.append(xmpWrapper[0]);
            s = buffer.toString();
        }
        byte encoded[] = MetadataUtils.encodeXMP(s);
        // The first two encoded bytes are dropped, so a 102-byte result gives a 100-byte payload.
        // A result shorter than two bytes makes the array size negative and throws
        // NegativeArraySizeException.
        byte trimmed[] = new byte[encoded.length - 2];
        System.arraycopy(encoded, 2, trimmed, 0, trimmed.length);
        // 1060 is 0x0424, which the base constructor stores as header bytes 0x04 and 0x24.
        RawImageResourceBlock block = new RawImageResourceBlock(1060, trimmed, "");
        return block;
    }

}
