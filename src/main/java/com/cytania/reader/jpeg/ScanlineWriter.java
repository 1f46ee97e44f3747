/*
 * Turns decoded MCU sample blocks into 8-bit scanlines and posts each line to the DecodeHelper as
 * a greyscale LoadEvent. emitRows drains the MCU buffer into the helper's row buffers through
 * convertSamples, then, when asked, passes those rows through emitRowRange to postRow, which crops
 * to the clip rectangle if one is set. extractChannel separately spreads one byte channel of
 * packed ints into an opaque grey value.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.tools.IpaUtils;
import com.cytania.reader.tools.LoadEvent;

class ScanlineWriter {

    private static final String[] messages = {
            decode(""),
            decode("")
    };

    // strings are stored in encoded form and decoded once at class load
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static void postRow(DecodeHelper helper, byte[] IRow, int row) {
        IRectangle clipRect = helper.clipRect;
        int numComponents;
        if (clipRect == null) {
            helper.post(new LoadEvent(helper, 0, new IRectangle(0, row, helper.scaledX, 1), helper.scaledX, ColorInfo
                    .getGreyscale(), IRow));
        } else {
            numComponents = helper.frame.frameHeader.getNf();
            if (row >= clipRect.y && row < clipRect.y + clipRect.height) {
                // Only rows inside the clip's vertical band are posted, and the slice starts at
                // clipRect.x times the component count: x 10, width 20 and 3 components copy 60
                // bytes from index 30.
                byte[] row2 = new byte[clipRect.width * numComponents];
                System.arraycopy(IRow, clipRect.x * numComponents, row2, 0, clipRect.width * numComponents);
                helper.post(new LoadEvent(helper, 0, new IRectangle(0, row, clipRect.width, 1), clipRect.width,
                        ColorInfo.getGreyscale(), row2));
            }
        }
        // The flag is checked after posting, so the current row still goes out before the
        // exception.
        if (helper.decodeFlagD) {
            throw new RuntimeException(messages[0]);
        }
    }

    static void emitRows(DecodeHelper helper, int rows, boolean time) throws ImageEndException {
        byte[][] IRows = helper.getRows();
        // The frame's getNb value becomes the row count, and the rows argument becomes the first
        // row index.
        int size = helper.frame.frameHeader.getNb();
        convertSamples(helper, IRows);
        if (time) {
            emitRowRange(helper, rows, size);
        }
    }

    static void convertSamples(DecodeHelper helper, byte[][] IRows) {
        short[][] px;
        byte[] row;
        Object[] components;
        // The size is read once, so exactly the MCUs queued at entry are popped, each filling a
        // band px[0].length wide in every row.
        int mcuBufferSize = helper.mcuBuffer.size();
        if (helper.frame.frameHeader.getSamplePrecision() == 8) {
            for (int mcu = 0; mcu < mcuBufferSize; mcu++) {
                components = helper.mcuBuffer.pop().data;
                for (int c = 0; c < components.length; c++) {
                    px = (short[][]) components[c];
                    for (int i = 0; i < px.length; i++) {
                        row = IRows[i];
                        for (int j = 0; j < px[0].length; j++) {
                            // Samples are read as px[j][i] and laid out per MCU: with 8-wide
                            // blocks, MCU 3 and j 2 land at index 26; positions past the row end
                            // are dropped and values are clamped to 0..255.
                            int output = px[0].length * mcu + j;
                            if (output < row.length) {
                                row[output] = (byte) (px[j][i] > 255 ? 255 : px[j][i] < 0 ? 0 : px[j][i]);
                            }
                        }
                    }
                }
            }
        } else {
            // other precisions: undo the level shift and scale down to 8 bits
            for (int mcu = 0; mcu < mcuBufferSize; mcu++) {
                components = helper.mcuBuffer.pop().data;
                for (int c = 0; c < components.length; c++) {
                    px = (short[][]) components[c];
                    for (int i = 0; i < px.length; i++) {
                        row = IRows[i];
                        for (int j = 0; j < px[0].length; j++) {
                            // Adding 2048 and multiplying by 0.0625 divides by 16: -2048 gives 0,
                            // 0 gives 128, and 2047 gives 255 after truncating 255.9375.
                            int value = (int) ((px[j][i] + 2048) * 0.0625F);
                            row[px[0].length * mcu + j] = (byte) value;
                        }
                    }
                }
            }
        }
    }

    private static void emitRowRange(DecodeHelper helper, int startRow, int numRows) throws ImageEndException {
        int row = 0;
        int stage = 0;
        // The stages only sequence the steps; one pass from 0 to 3 handles one row, and stage 1
        // returns after numRows rows.
        while (true) {
            switch (stage) {
                case 0:
                    stage = 1;
                    break;

                case 1:
                    if (row >= numRows) {
                        return;
                    }
                    stage = 2;
                    break;

                case 2:
                    stage = 3;
                    break;

                case 3:
                    // A row at or beyond the frame height from getY ends the image with
                    // ImageEndException instead of being posted.
                    if (startRow + row >= helper.frame.frameHeader.getY()) {
                        throw new ImageEndException(messages[1] + startRow + row);
                    }
                    byte[] rowBuffer = helper.getRows()[row];
                    postRow(helper, rowBuffer, startRow + row);
                    stage = 0;
                    row++;
                    break;

            }
        }
    }

    public static int[] extractChannel(int channel, int[] iArr, int offset) {
        // Channels above 3 leave the array unchanged; otherwise it is rewritten in place and
        // returned.
        if (channel <= 3) {
            int shift = IpaUtils.getChannelPosition(channel) * 8;
            int cnt = 0;
            while (true) {
                if (cnt >= iArr.length) {
                    break;
                } else {
                    int pos = cnt + offset;
                    int x = (iArr[pos] >> shift) & 0xFF;
                    // The chosen byte goes into red, green and blue with full alpha, so with shift
                    // 8 the value 0x00AB1234 becomes 0xFF121212.
                    iArr[pos] = 0xFF000000 | (x << 16) + (x << 8) + x;
                    cnt++;
                }
            }
        }
        return iArr;
    }


}
