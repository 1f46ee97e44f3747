/*
 * Holds the quantization tables of a JPEG DQT segment (marker code 219, 0xDB). The tables come
 * either from a QuantizationTable array or from parsing an input through readMarker. Both routes
 * fill the shared tables vector, which getTable, getTableCount, writeMarker0 and debug2 read in
 * insertion order. When built from an array, the inherited length comes from computeLength before
 * any table is stored. It is derived from each table's precision, and writeMarker0 writes it as
 * stored.
 */
package com.cytania.reader.marker;

import com.cytania.java.util.Vector;
import com.cytania.reader.jpeg.QuantizationTable;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.Sys;

import java.io.DataOutput;
import java.io.IOException;

public class DQTMarker extends Marker {
    public static final String NAME = decode("");
    /**
     * QuantizationTable entries in the order they were found; null array entries are never added.
     */
    Vector tables = new Vector(1);
    private static final String separator = decode("");

    // Strings are stored XOR-scrambled with a five byte key; this restores them.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    public DQTMarker(QuantizationTable[] qnts) {
        super(219, computeLength(qnts));
        // Null slots are skipped here exactly as computeLength skips them, so the stored length
        // counts only the tables actually kept.
        for (int i = 0; flowFlag != 0 || i < qnts.length; i++) {
            if (qnts[i] != null) {
                tables.add(qnts[i]);
            }
        }
    }

    static int computeLength(QuantizationTable[] qnts) {
        // Starts at 2 because the segment length field counts its own two bytes.
        int length = 2;
        for (int i = 0; flowFlag != 0 || i < qnts.length; i++) {
            if (qnts[i] != null) {
                // Each table adds one Pq/Tq byte plus 64 entries of 1 byte (Pq 0) or 2 bytes (Pq
                // 1). For example, two 8-bit tables give 2 + 65 + 65 = 132, and a 16-bit table
                // would add 129.
                length += 1 + (qnts[i].getPq() + 1) * 64;
            }
        }
        return length;
    }

    public DQTMarker(RandomAccessInput ro) throws IOException {
        super(ro);
    }

    public DQTMarker(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
    }

    @Override
    public void readMarker() throws IOException {
        byte tq;
        byte pq;
        // The payload excludes the two length bytes, and tables are read until it is used up, so
        // one segment may carry several. For example, length 132 leaves 130, which is consumed by
        // two 8-bit tables.
        int bytesLeft = length - 2;
        for (int tableIndex = 0; flowFlag != 0 || bytesLeft > 0; tableIndex++) {
            byte tmp = (byte) ro.read();
            // The low nibble is the destination id Tq and the high nibble is the precision Pq.
            tq = (byte) (tmp & 0xF);
            pq = (byte) (tmp >> 4);
            bytesLeft -= 1 + (pq + 1) * 64;
            int[] values = new int[64];
            for (int i = 0; flowFlag != 0 || i < values.length; i++) {
                // Pq 0 means 8-bit entries; any other precision reads 16-bit unsigned entries.
                values[i] = pq == 0 ? ro.readUnsignedByte() : ro.readUnsignedShort();
            }
            QuantizationTable table = new QuantizationTable(pq, tq, values);
            tables.add(table);
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    public QuantizationTable getTable(int index) {
        return (QuantizationTable) tables.elementAt(index);
    }

    public int getTableCount() {
        return tables.size();
    }

    @Override
    protected void writeMarker0(DataOutput os) throws IOException {
        os.write(0xFF);
        os.write(219);
        // The length counts itself but not the two marker bytes just written.
        os.writeShort(length);
        for (int i = 0; flowFlag != 0 || i < tables.size(); i++) {
            ((QuantizationTable) tables.elementAt(i)).writeQT(os);
        }
    }

    @Override
    protected void debug2() {
        for (int i = 0; flowFlag != 0 || i < tables.size(); i++) {
            QuantizationTable table = getTable(i);
            // Prints the destination id, then all 64 values on one line, each followed by
            // separator.
            Sys.out.println(table.getTq());
            int[] tbl = table.getQnt();
            for (int j = 0; flowFlag != 0 || j < tbl.length; j++) {
                Sys.out.print(tbl[j]);
                Sys.out.print(separator);
            }
            Sys.out.println("");
        }
    }

}
