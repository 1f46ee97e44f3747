/*
 * Turns one MCU of source pixels into level-shifted 8x8 sample blocks for the encoder: a load or
 * split method fills the per-component buffers for the MCU at (blockX, blockY), then encodeChannel
 * or writeComponent averages each buffer down to its component's sampling factors and writes the
 * blocks into the MCU array. scaleQuantTable and zigzagPositions prepare the quantization
 * divisors. Each load overwrites the shared buffers, so an MCU's blocks must be written before the
 * next MCU is loaded.
 */
package com.cytania.reader.jpeg.enc;

import com.cytania.reader.jpeg.ColorConverter;

/**
 * Sample buffers of one MCU (one int[8 * Vmax][8 * Hmax] per component, indexed [y][x]) while an image
 * is encoded into DCT blocks, and the conversions between them, the pixels and the 8x8 blocks.
 * Buffers are filled from the MCU at block position (blockX, blockY); samples outside the source repeat
 * its last row and column. ColorConverter.rgb2ycc gives the chroma differences centred at 0, (R - Y) first.
 */
class CoefficientBuffer {
    /**
     * Buffers filled by the load methods; channel3 may be null, which the byte-plane
     * loadCmykBlocks checks, while the packed-pixel loadCmykBlocks needs it set.
     */
    int[][] channel0;
    int[][] channel1;
    int[][] channel2;
    int[][] channel3;

    /**
     * Buffers filled by the split and copy methods, which take width in blocks rather than
     * samples; component3 is needed only by splitConvertedPixels.
     */
    int[][] component0;
    int[][] component1;
    int[][] component2;
    int[][] component3;

    /**
     * @return sample index of pixel (px, py) of a source with scan width scanW starting at offset,
     * clamped to the source
     */
    private static int index(int length, int offset, int scanW, int px, int py) {
        // Clamping repeats the last column and row for MCUs reaching past the source edge; scanW
        // must be positive and offset below length.
        if (px >= scanW) {
            px = scanW - 1;
        }
        // rows rounds up so a short last row still counts: length 100, offset 0 and scanW 30 give
        // 4 rows; pixel (35, 5) clamps to (29, 3), index 119, and the final check moves it to 99,
        // the last sample.
        int rows = (length - offset + scanW - 1) / scanW;
        if (py >= rows) {
            py = rows - 1;
        }
        int i = offset + py * scanW + px;
        return i < length ? i : length - 1;
    }

    /**
     * Loads the red, green and blue samples of packed RGB pixels.
     */
    void loadBlocks(int[] samples, int blockX, int blockY, int hMax, int vMax, int offset, int scanW) {
        for (int y = 0; y < vMax * 8; y++) {
            for (int x = 0; x < hMax * 8; x++) {
                int p = samples[index(samples.length, offset, scanW, blockX * 8 + x, blockY * 8 + y)];
                channel0[y][x] = (p >> 16) & 0xFF;
                channel1[y][x] = (p >> 8) & 0xFF;
                channel2[y][x] = p & 0xFF;
            }
        }
    }

    /**
     * Loads packed RGB pixels converted to Y, Cb and Cr.
     */
    void loadYccBlocks(int[] samples, int blockX, int blockY, int hMax, int vMax, int offset, int scanW) {
        float[] ycc = new float[3];
        for (int y = 0; y < vMax * 8; y++) {
            for (int x = 0; x < hMax * 8; x++) {
                int p = samples[index(samples.length, offset, scanW, blockX * 8 + x, blockY * 8 + y)];
                ColorConverter.rgb2ycc(ycc, p);
                channel0[y][x] = Math.round(ycc[0]);
                // The class comment puts (R - Y) at ycc[1], so channel1 takes ycc[2] and channel2
                // ycc[1], giving the order Y, Cb, Cr; adding 128 moves the centred differences
                // into the 0 to 255 range of Y.
                channel1[y][x] = Math.round(ycc[2]) + 128;
                channel2[y][x] = Math.round(ycc[1]) + 128;
            }
        }
    }

    /**
     * Loads the first three of the sample planes.
     */
    void loadBlocks(byte[][] samples, int blockX, int blockY, int hMax, int vMax, int offset, int scanW) {
        loadPlanes(samples, blockX, blockY, hMax, vMax, offset, scanW, new int[][][]{channel0, channel1, channel2});
    }

    /**
     * Loads four sample planes (CMYK).
     */
    void loadCmykBlocks(byte[][] samples, int blockX, int blockY, int hMax, int vMax, int offset, int scanW) {
        // With channel3 null only three planes are loaded, so a fourth sample plane is ignored.
        loadPlanes(samples, blockX, blockY, hMax, vMax, offset, scanW,
                channel3 != null ? new int[][][]{channel0, channel1, channel2, channel3} : new int[][][]{channel0, channel1, channel2});
    }

    /**
     * Loads packed CMYK pixels (C in the highest byte, K in the lowest).
     */
    void loadCmykBlocks(int[] samples, int blockX, int blockY, int hMax, int vMax, int offset, int scanW) {
        for (int y = 0; y < vMax * 8; y++) {
            for (int x = 0; x < hMax * 8; x++) {
                int p = samples[index(samples.length, offset, scanW, blockX * 8 + x, blockY * 8 + y)];
                channel0[y][x] = (p >>> 24) & 0xFF;
                channel1[y][x] = (p >> 16) & 0xFF;
                channel2[y][x] = (p >> 8) & 0xFF;
                channel3[y][x] = p & 0xFF;
            }
        }
    }

    void loadGreyBlocks(byte[] samples, int blockX, int blockY, int hMax, int vMax, int offset, int scanW) {
        loadPlanes(new byte[][]{samples}, blockX, blockY, hMax, vMax, offset, scanW, new int[][][]{channel0});
    }

    private static void loadPlanes(byte[][] samples, int blockX, int blockY, int hMax, int vMax, int offset, int scanW,
                                   int[][][] channels) {
        // The loop stops at the shorter of channels and samples, so channels without a plane keep
        // whatever the previous MCU left in them.
        for (int c = 0; c < channels.length && c < samples.length; c++) {
            for (int y = 0; y < vMax * 8; y++) {
                for (int x = 0; x < hMax * 8; x++) {
                    channels[c][y][x] = samples[c][index(samples[c].length, offset, scanW, blockX * 8 + x, blockY * 8 + y)] & 0xFF;
                }
            }
        }
    }

    /**
     * Splits pixels of four 8 bit components (already colour converted) into the component buffers.
     */
    void splitConvertedPixels(int[] pixels, int blockX, int blockY, int hf, int vf, int offset, int width) {
        // width counts 8-sample blocks, so width 3 means a scan width of 24 samples.
        int scanW = width * 8;
        for (int y = 0; y < vf * 8; y++) {
            for (int x = 0; x < hf * 8; x++) {
                int p = pixels[index(pixels.length, offset, scanW, blockX * 8 + x, blockY * 8 + y)];
                component0[y][x] = (p >>> 24) & 0xFF;
                component1[y][x] = (p >> 16) & 0xFF;
                component2[y][x] = (p >> 8) & 0xFF;
                component3[y][x] = p & 0xFF;
            }
        }
    }

    /**
     * Splits packed RGB pixels into Y, Cb and Cr component buffers.
     */
    void splitPixels(int[] pixels, int blockX, int blockY, int hf, int vf, int offset, int width) {
        int scanW = width * 8;
        float[] ycc = new float[3];
        for (int y = 0; y < vf * 8; y++) {
            for (int x = 0; x < hf * 8; x++) {
                ColorConverter.rgb2ycc(ycc, pixels[index(pixels.length, offset, scanW, blockX * 8 + x, blockY * 8 + y)]);
                component0[y][x] = Math.round(ycc[0]);
                component1[y][x] = Math.round(ycc[2]) + 128;
                component2[y][x] = Math.round(ycc[1]) + 128;
            }
        }
    }

    /**
     * Copies grey pixels into the first component buffer.
     */
    void splitPixels(byte[] pixels, int blockX, int blockY, int hf, int vf, int offset, int width) {
        int scanW = width * 8;
        for (int y = 0; y < vf * 8; y++) {
            for (int x = 0; x < hf * 8; x++) {
                component0[y][x] = pixels[index(pixels.length, offset, scanW, blockX * 8 + x, blockY * 8 + y)] & 0xFF;
            }
        }
    }

    /**
     * Copies the red, green and blue samples of packed pixels into the component buffers.
     */
    void copyPixels(int[] pixels, int blockX, int blockY, int hf, int vf, int offset, int width) {
        int scanW = width * 8;
        for (int y = 0; y < vf * 8; y++) {
            for (int x = 0; x < hf * 8; x++) {
                int p = pixels[index(pixels.length, offset, scanW, blockX * 8 + x, blockY * 8 + y)];
                component0[y][x] = (p >> 16) & 0xFF;
                component1[y][x] = (p >> 8) & 0xFF;
                component2[y][x] = p & 0xFF;
            }
        }
    }

    /**
     * Writes the Hi x Vi blocks of a component into mcu from position pos on: each block sample is the mean
     * of the (hMax / Hi) x (vMax / Vi) buffer samples it covers, level shifted by -128.
     *
     * @return the position after the blocks written
     */
    static int encodeChannel(int[][] channel, int hMax, int vMax, short[][][] mcu, int pos, int hi, int vi) {
        // hMax must be a multiple of hi and vMax of vi, and the buffer must hold vMax * 8 rows of
        // hMax * 8 samples; sx and sy are the subsampling steps.
        int sx = hMax / hi;
        int sy = vMax / vi;
        for (int bv = 0; bv < vi; bv++) {
            for (int bh = 0; bh < hi; bh++) {
                short[][] block = mcu[pos];
                if (block == null) {
                    block = mcu[pos] = new short[8][8];
                }
                // Blocks are laid out row by row with bh fastest, starting at pos; arrays already
                // in mcu are reused, and the returned pos is where the next component's blocks
                // begin.
                pos++;
                for (int r = 0; r < 8; r++) {
                    for (int c = 0; c < 8; c++) {
                        int sum = 0;
                        for (int y = 0; y < sy; y++) {
                            for (int x = 0; x < sx; x++) {
                                sum += channel[(bv * 8 + r) * sy + y][(bh * 8 + c) * sx + x];
                            }
                        }
                        // Integer division truncates the mean: with hMax = vMax = 2 and hi = vi =
                        // 1, samples 100, 101, 102 and 103 sum to 406, the mean is 101 and the
                        // block value -27; with hi = hMax the step is 1 and samples are only
                        // shifted.
                        block[r][c] = (short) (sum / (sx * sy) - 128);
                    }
                }
            }
        }
        return pos;
    }

    static int writeComponent(int[][] component, int hMax, int vMax, short[][][] mcu, int pos, int hi, int vi) {
        return encodeChannel(component, hMax, vMax, mcu, pos, hi, vi);
    }

    /**
     * Builds the reciprocal divisors ForwardDct.fdctAndQuantization uses (row-major) from a quantization
     * table in zigzag order; they also remove the scaling of the fast forward DCT.
     */
    static void scaleQuantTable(int[] qnt, float[] out) {
        int[] zigzag = zigzagPositions();
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                int i = row * 8 + col;
                // qnt is read in zigzag order, so row-major position i takes qnt[zigzag[i]]; for
                // row = col = 0 and a quantizer of 16, both scales are 1 and out[0] = 1 / 128.
                out[i] = (float) (1.0 / (qnt[zigzag[i]] * aanScale(row) * aanScale(col) * 8.0));
            }
        }
    }

    static void fillQuantization(int[] qnt, float[] out) {
        scaleQuantTable(qnt, out);
    }

    private static double aanScale(int k) {
        // The fast DCT scale factors: frequency 0 keeps 1, frequency 1 gives sqrt(2) * cos(pi /
        // 16), about 1.387.
        return k == 0 ? 1.0 : Math.sqrt(2.0) * Math.cos(k * Math.PI / 16.0);
    }

    /**
     * @return for each row-major position of a block its index in zigzag order
     */
    static int[] zigzagPositions() {
        int[] pos = new int[64];
        int n = 0;
        // Walks the 15 anti-diagonals s = row + col; even s goes up and to the right with row
        // falling, odd s down and to the left, and for s above 7 cells with row or col past 7 are
        // skipped.
        for (int s = 0; s < 15; s++) {
            for (int i = 0; i <= s; i++) {
                int row = (s & 1) == 0 ? s - i : i;
                int col = s - row;
                if (row < 8 && col < 8) {
                    // For s = 2 the cells (2,0), (1,1) and (0,2) get indexes 3, 4 and 5, so
                    // pos[16] = 3 and pos[9] = 4.
                    pos[row * 8 + col] = n++;
                }
            }
        }
        return pos;
    }
}
