/*
 * Builds one DHT marker holding the four example Huffman tables, converting each javax.imageio
 * table into the bit-count and value arrays that HuffmanTable takes.
 */
package com.cytania.reader.jpeg.enc;

import com.cytania.reader.jpeg.HuffmanTable;
import com.cytania.reader.marker.DHTMarker;

import javax.imageio.plugins.jpeg.JPEGHuffmanTable;

/**
 * The example Huffman tables of the JPEG standard (as javax.imageio provides them): DC and AC tables 0
 * for luminance, 1 for chrominance.
 */
public class DefaultHT {

    public static DHTMarker createDHTMarker() {
        DHTMarker dht = new DHTMarker();
        // Tables are added in the order DC 0, AC 0, DC 1, AC 1; each addTable call also grows the
        // marker's length used for writing.
        dht.addTable(create(0, 0, JPEGHuffmanTable.StdDCLuminance));
        dht.addTable(create(1, 0, JPEGHuffmanTable.StdACLuminance));
        dht.addTable(create(0, 1, JPEGHuffmanTable.StdDCChrominance));
        dht.addTable(create(1, 1, JPEGHuffmanTable.StdACChrominance));
        return dht;
    }

    static HuffmanTable create(int tc, int th, JPEGHuffmanTable table) {
        short[] lengths = table.getLengths();
        short[] values = table.getValues();
        // bits is 1-based like the arrays DHTMarker.readMarker builds: bits[i] counts the codes of
        // length i, and bits[0] stays 0.
        int[] bits = new int[17];
        for (int i = 0; i < 16; i++) {
            bits[i + 1] = lengths[i];
        }
        int[] huffval = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            huffval[i] = values[i];
        }
        return new HuffmanTable(tc, th, bits, huffval);
    }
}
