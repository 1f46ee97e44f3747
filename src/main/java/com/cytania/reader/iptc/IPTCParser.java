package com.cytania.reader.iptc;

import com.cytania.java.util.Debug;
import com.cytania.java.util.HashBag;
import com.cytania.reader.ps6.ImageResourceBlock;

/**
 * util class for parsing IPTC data From Photoshop Image Resource
 * data
 */
public class IPTCParser {

    /**
     * Parse IPTC data from Photoshop Image Resource data
     * @param irb ImageResourceBlock from Photoshop Image Resource data
     * @return HashBag with parsed data
     */
    public static HashBag parseIPTC(ImageResourceBlock irb) {
        byte[] data = irb.getData();
        HashBag bag = new HashBag();
        int i = 0;
        int[] length = new int[1];
        do {
            IPTCEntry iptc = parseEntry(data, length, i);
            if (iptc == null) break;
            iptc.resourceBlock = irb;
            i += length[0];
            bag.put(new String(iptc.record + "" + iptc.dataset), iptc);
        } while (i < data.length - 5);
        return bag;
    }

    /**
     * Read IPTC Collection from Photoshop Image Resource data
     * @param irb ImageResourceBlock from Photoshop Image Resource data
     * @return IPTCEntryCollection
     */
    public static IPTCEntryCollection readIPTC(ImageResourceBlock irb) {
        return (readIPTC(new IPTCEntryCollection(), irb));
    }

    /**
     * Read IPTC Collection from all Image Resource blocks
     * @param irb ImageResourceBlocks
     * @return IPTCEntryCollection
     */
    public static IPTCEntryCollection readIPTC(ImageResourceBlock[] irb) {
        IPTCEntryCollection iec = new IPTCEntryCollection();
        for (int i = 0; i < irb.length; i++) {
            readIPTC(iec, irb[i]);
        }
        return iec;
    }

    /**
     * Read IPTC Collection from all Image Resource blocks
     * @param iec IPTCEntryCollection to which Collection will be added. If null is provided then new Collection will be created
     * @param irb ImageResourceBlocks
     * @return IPTCEntryCollection
     */
    public static IPTCEntryCollection readIPTC(IPTCEntryCollection iec, ImageResourceBlock[] irb) {
        if (iec == null) {
            iec = new IPTCEntryCollection();
        }
        for (int i = 0; i < irb.length; i++) {
            readIPTC(iec, irb[i]);
        }
        return iec;
    }

    /**
     * Read IPTC Collection from one Image Resource block
     * @param iec IPTCEntryCollection to which Collection will be added. If null is provided then new Collection will be created
     * @param irb ImageResourceBlock
     * @return IPTCEntryCollection
     */
    public static IPTCEntryCollection readIPTC(IPTCEntryCollection iec, ImageResourceBlock irb) {
        if (iec == null) {
            iec = new IPTCEntryCollection();
        }
        int[] length = new int[1];
        byte[] data = irb.getData();
        int i = 0;
        do {
            IPTCEntry iptc = parseEntry(data, length, i);
            if(iptc != null){
                iptc.resourceBlock = irb;
            }else break;
            i += length[0];
            try {
                iec.addEntry(iptc);
            } catch (IllegalArgumentException e) {
                // entry rejected by the collection; stop reading
                Debug.print(e);
                break;
            }
        } while (i < data.length - 5);
        return iec;
    }

    /**
     * Finds the next marker at or after p; returns the last index if there is none.
     */
    static int findMarker(byte[] data, int p) {
        while (p < data.length && (data[p]) != IPTCEntry.TAG_MARKER) {
            p++;
        }
        if (p >= data.length) {
            p = data.length - 1;
        }
        return p;
    }

    static IPTCEntry parseEntry(byte[] data, int[] length, int pos) {
        int p = findMarker(data, pos);
        int num = 0;
        if (p < data.length - 5) {
            int marker = data[p++] & 0xFF;
            num++;
            int record = data[p++] & 0xFF;
            num++;
            int dataset = data[p++] & 0xFF;
            num++;
            int len = 0;
            int temp = data[p++] & 0xFF;
            num++;
            len += temp;
            temp = data[p++] & 0xFF;
            num++;
            len = (len << 8) + temp;
            if ((len & 0x8000) != 0) {
                // extended dataset: the low 15 bits give the number of length octets
                int count = len & 0x7FFF;
                len = 0;
                for (int i = count - 1; i >= 0; --i) {
                    temp = data[p++] & 0xFF;
                    num++;
                    if(temp > 0 && i > 1)
                        throw new RuntimeException(errorMessage);
                    len += temp << (8 * i);
                }
            }
            int pos2 = -1;
            byte[] value = new byte[0];
            if (marker != IPTCEntry.TAG_MARKER) {
                p += len;
                num += len;
            } else {
                int rest = data.length - p;
                if (len > rest) {
                    len = rest;
                }
                pos2 = p;
                if (len > 0) {
                    value = new byte[len];
                    for (int i = 0; i < value.length; i++) {
                        value[i] = data[p++];
                        num++;
                    }
                }
            }
            length[0] = num;
            return new IPTCEntry(IPTC_Record.getOrCreateRecord(record), dataset, value, pos2);
        }
        return null; // no more entries found
    }

    // strings are stored XOR-encoded
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    // fields

    private static final String errorMessage = decode("");
}
