/*
 * Static helpers for image data held as int[row][column] pixels, each packed as alpha, red, green
 * and blue bytes from high to low. splitChannels unpacks the pixels into four byte planes that a
 * filter can process one at a time, and the restore methods pack planes back into pixels. The
 * remaining methods clamp a value and transpose a matrix.
 */
package com.cytania.reader.pro.filter;

public class FUtils {

    /**
     * Plane 0 is alpha and planes 1 to 3 are red, green and blue. The & 0xff undoes the sign of
     * Java bytes, so byte -128 reads as 128. Every plane needs plane 0's shape and at least one
     * row.
     */
    public static int[][] restore4_Channels(byte[][][] channels) {
        int[][] out = new int[channels[0].length][channels[0][0].length];
        for (int y = 0; y < out.length; y++) {
            int[] outRow = out[y];
            for (int x = 0; x < outRow.length; x++) {
                int cA = channels[0][y][x] & 0xff;
                int cR = channels[1][y][x] & 0xff;
                int cG = channels[2][y][x] & 0xff;
                int cB = channels[3][y][x] & 0xff;
                outRow[x] = cA << 24 | cR << 16 | cG << 8 | cB;
            }
        }
        return out;
    }

    /**
     * Reads only planes 1 to 3 and forces alpha to 0xff, so plane 0 is ignored. The output size
     * comes from plane 1.
     */
    public static int[][] restore3_Channels(byte[][][] channels) {
        int[][] out = new int[channels[1].length][channels[1][0].length];
        for (int y = 0; y < out.length; y++) {
            int[] outRow = out[y];
            for (int x = 0; x < outRow.length; x++) {
                int cR = channels[1][y][x] & 0xff;
                int cG = channels[2][y][x] & 0xff;
                int cB = channels[3][y][x] & 0xff;
                outRow[x] = 0xff << 24 | cR << 16 | cG << 8 | cB;
            }
        }
        return out;
    }

    /**
     * Example: pixel 0x80FF0010 gives plane bytes 0x80, 0xFF, 0x00 and 0x10. Each row is assumed
     * to be as long as row 0.
     */
    public static byte[][][] splitChannels(int[][] data) {
        byte[][][] out = new byte[4][data.length][data[0].length];
        for (int i = 0; i < data.length; i++) {
            int[] row = data[i];
            for (int j = 0; j < row.length; j++) {
                int v = row[j];
                out[0][i][j] = (byte) ((v >> 24) & 0xff);
                out[1][i][j] = (byte) ((v >> 16) & 0xff);
                out[2][i][j] = (byte) ((v >> 8) & 0xff);
                out[3][i][j] = (byte) (v & 0xff);
            }
        }
        return out;
    }

    /**
     * Clamps into [0, max]: abs(-3, 10) is 0, abs(12, 10) is 10 and abs(4, 10) is 4.
     */
    public static double abs(double v, double max) {
        if (v < 0) return 0;
        else if (v > max) return max;
        return v;
    }

    /**
     * Needs a non-empty rectangular array. A 2x3 input gives a 3x2 result with r[j][i] = x[i][j].
     */
    public static double[][] transpose(double[][] x) {
        int w = x.length;
        int h = x[0].length;
        double[][] r = new double[h][w];

        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                r[j][i] = x[i][j];
            }
        }
        return r;
    }
}
