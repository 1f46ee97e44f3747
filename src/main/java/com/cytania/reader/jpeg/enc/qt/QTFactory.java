/*
 * Builds a luminance and a chrominance quantization table for a quality setting by scaling the
 * javax.imageio example tables and reordering their values from natural to zigzag order.
 */
package com.cytania.reader.jpeg.enc.qt;

import com.cytania.reader.jpeg.QuantizationTable;

import javax.imageio.plugins.jpeg.JPEGQTable;

/**
 * Quantization tables for a quality from 1 (smallest file) to 100 (best), scaled from the example
 * tables of the JPEG standard as javax.imageio provides them.
 */
public class QTFactory {

    /**
     * @return the luminance (table 0) and chrominance (table 1) tables
     */
    public static QuantizationTable[] getTables(int quality) {
        quality = Math.max(1, Math.min(100, quality));
        // Quality 25 gives scale 50 / 25 = 2.0, which means coarser steps; 75 gives (200 - 150) /
        // 100 = 0.5; 100 gives 0.
        float scale = quality < 50 ? 50f / quality : (200 - 2 * quality) / 100f;
        return new QuantizationTable[]{
                create(JPEGQTable.K1Luminance.getScaledInstance(scale, true), 0),
                create(JPEGQTable.K2Chrominance.getScaledInstance(scale, true), 1)};
    }

    /**
     * @param table values in natural order
     * @return the table with its values in zigzag order
     */
    static QuantizationTable create(JPEGQTable table, int id) {
        int[] natural = table.getTable();
        int[] zigzag = new int[64];
        int n = 0;
        // Walks the 15 anti-diagonals s = row + col, alternating direction: for s = 2 the cells
        // visited are (2,0), (1,1), (0,2), natural indices 16, 9, 2.
        for (int s = 0; s < 15; s++) {
            for (int i = 0; i <= s; i++) {
                int row = (s & 1) == 0 ? s - i : i;
                int col = s - row;
                if (row < 8 && col < 8) {
                    // Cells past the 8x8 edge on the long diagonals are skipped, and a zero step
                    // from scale 0 is raised to 1.
                    zigzag[n++] = Math.max(1, natural[row * 8 + col]);
                }
            }
        }
        return new QuantizationTable((byte) 0, (byte) id, zigzag);
    }
}
