/*
 * Holds the Huffman tables of a DHT segment, either parsed from the input or added one by one for
 * writing, and looks them up by index or by class and destination.
 */
package com.cytania.reader.marker;

import com.cytania.java.util.Vector;
import com.cytania.reader.jpeg.HuffmanTable;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Define Huffman tables marker: one or more tables of class Tc (0 DC, 1 AC) and destination Th.
 */
public class DHTMarker extends Marker {
    Vector tables = new Vector(4);

    public DHTMarker() {
        // A length of 2 counts only the length field; addTable adds the bytes of each table.
        super(0xC4, 2);
    }

    public DHTMarker(RandomAccessInput in, long offset) throws IOException {
        super(in, offset);
    }

    @Override
    public void readMarker() throws IOException {
        // Skips the 0xFF, tag and length bytes; tables are read until the segment end given by
        // length, so one segment can hold several.
        ro.seek(offset + 4L);
        long end = offset + 2L + length;
        while (ro.getFilePointer() < end) {
            // The high nibble of this byte is the class Tc and the low nibble the destination Th;
            // 16 code counts follow, then as many values as the counts add up to.
            int t = ro.readUnsignedByte();
            int[] bits = new int[17];
            int count = 0;
            for (int i = 1; i <= 16; i++) {
                bits[i] = ro.readUnsignedByte();
                count += bits[i];
            }
            int[] values = new int[count];
            for (int i = 0; i < count; i++) {
                values[i] = ro.readUnsignedByte();
            }
            tables.add(new HuffmanTable(t >> 4, t & 0xF, bits, values));
        }
    }

    public void addTable(HuffmanTable table) {
        tables.add(table);
        // Each table adds one Tc/Th byte and 16 count bytes, plus table.length.
        length += 17 + table.length;
    }

    public HuffmanTable getTable(int index) {
        return (HuffmanTable) tables.elementAt(index);
    }

    /**
     * @return the table of class tc and destination th, or null
     */
    public HuffmanTable getTable(int tc, int th) {
        // If two tables share a class and destination, the one added first is returned.
        for (int i = 0; i < tables.size(); i++) {
            HuffmanTable t = getTable(i);
            if (t.Tc == tc && t.Th == th) {
                return t;
            }
        }
        return null;
    }

    public int getTableCount() {
        return tables.size();
    }

    @Override
    protected void writeMarker0(DataOutput os) throws IOException {
        os.write(0xFF);
        os.write(0xC4);
        os.writeShort(length);
        for (int i = 0; i < tables.size(); i++) {
            getTable(i).writeTable(os);
        }
    }
}
