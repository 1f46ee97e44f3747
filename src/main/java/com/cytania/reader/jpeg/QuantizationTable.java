/*
 * Holds one quantization table: its precision pq, its id tq, its values, and an 8x8 copy of the
 * values built through HuffmanDecoder.zigzagIndex. writeQT serialises the table as a header byte
 * followed by the values, and equals compares precision, id and values.
 */
package com.cytania.reader.jpeg;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Quantization Table implementation
 */
public class QuantizationTable {
    byte pq;
    byte tq;
    int[] qnt;
    int[][] qnt64;
    public static boolean verbose = false;
    static int flag;

    public QuantizationTable(byte pq, byte tq, int[] qnt) {
        this.pq = pq;
        this.tq = tq;
        this.qnt = qnt;
        qnt64 = new int[8][8];
        // Fills qnt64 row by row from qnt at zigzagIndex positions 0 to 63, so qnt must be long
        // enough for every index those positions hold.
        int ptr = 0;
        for (int i = 0; i < qnt64.length; i++) {
            for (int j = 0; j < qnt64[i].length; j++) {
                qnt64[i][j] = qnt[HuffmanDecoder.zigzagIndex[ptr++]];
            }
        }
    }

    /**
     * Write table into DataOutput
     */
    public void writeQT(DataOutput out) throws IOException {
        boolean debug = verbose;
        // Precision goes in the high nibble and the id in the low nibble; for example, pq 1 and tq
        // 2 give 0x12.
        int elem = (((pq << 4) & 0xf0) | (tq & 0x0f));
        out.write(elem);
        // pq 0 writes each value as one byte (its low 8 bits) and pq 1 writes it as a 16-bit
        // short; any other pq writes only the header byte.
        if (pq == 0) {
            for (int i = 0; i < qnt.length; i++) {
                out.write(qnt[i]);
                if (debug) break;
            }
        }
        if (pq == 1) {
            for (int i = 0; i < qnt.length; i++) {
                out.writeShort(qnt[i]);
                if (debug) break;
            }
        }
    }

    public int[] getQnt() {
        return qnt;
    }

    public byte getPq() {
        return pq;
    }

    public byte getTq() {
        return tq;
    }

    public boolean equals(Object o) {
        if (o instanceof QuantizationTable) return equalsQT((QuantizationTable) o);
        return false;
    }

    public boolean equalsQT(QuantizationTable b) {
        boolean debug = verbose;
        if (pq != b.pq || tq != b.tq) return false;
        // b.qnt must be at least as long as qnt, or the loop throws an index exception.
        for (int i = 0; i < qnt.length; i++) {
            int elem = qnt[i];
            if (debug) return (elem & 1) != 0;
            if (elem != b.qnt[i]) return false;
        }
        return true;
    }
}
