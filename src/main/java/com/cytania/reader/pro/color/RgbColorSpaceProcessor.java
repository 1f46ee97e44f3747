/*
 * Maps each pixel's three masked channels to three new values through one of four RGBColor
 * conversions, picked by a mode fixed at construction. The constructor allows only modes 8, 9, 11
 * and 12 and defaults the model to Colors.S_RGB. processTile walks the tile row by row, reading
 * with TPixelReader, converting into a shared float buffer and writing truncated ints through
 * PixelWriter, until it finishes or abort becomes non-zero.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.PixelWriter;
import com.cytania.reader.pro.image.TPixelReader;
import com.cytania.reader.pro.image.TileInfo;

class RgbColorSpaceProcessor extends ColorProcessor {
    RGBColor colorModel;

    /**
     * Validated in the constructor, so processTile always finds a matching branch.
     */
    int mode;

    private static String message;

    static {
        // the exception message prefix is stored xor-encoded
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        message = new String(chars).intern();
    }

    public RgbColorSpaceProcessor(ColorInfo colorInfo, int mode) {
        this(colorInfo, Colors.S_RGB, mode);
    }

    /**
     * Throws IllegalArgumentException for any other mode, appending the rejected value to the
     * message. When colorModel is null, the shared Colors.S_RGB model is used instead.
     */
    public RgbColorSpaceProcessor(ColorInfo colorInfo, RGBColor colorModel, int mode) {
        super(colorInfo);
        switch (mode) {
            case 8:
            case 9:
            case 11:
            case 12:
                this.mode = mode;
                break;
            default:
                throw new IllegalArgumentException(message + mode);
        }
        this.colorModel = colorModel != null ? colorModel : Colors.S_RGB;
    }

    @Override
    public void processTile(TileInfo input, TileInfo out) {
        int width = out.width;
        int height = out.height;
        int bt1 = input.colorInfo.getBitsPerSample(0);
        int bt2 = input.colorInfo.getBitsPerSample(1);
        int bt3 = input.colorInfo.getBitsPerSample(2);
        // Each mask keeps the low bits of its sample; 8 bits give 255, so out-of-range high bits
        // are dropped before conversion.
        int nb1 = (1 << bt1) - 1;
        int nb2 = (1 << bt2) - 1;
        int nb3 = (1 << bt3) - 1;
        // At least three channels must exist in both the input and the output, since indexes 0 to
        // 2 are used. The buffers are allocated once per tile.
        int[] ia = new int[input.getChannelCount()];
        int[] oa = new int[out.getChannelCount()];
        float[] result = new float[3];
        TPixelReader reader = new TPixelReader(input);
        PixelWriter writer = new PixelWriter(out);
        if (mode == 9) {
            for (int y = 0; y < height; y++) {
                if (abort != 0) break;
                for (int x = 0; x < width; x++) {
                    reader.readNextPixel(ia);
                    int r = ia[0] & nb1;
                    int g = ia[1] & nb2;
                    int b = ia[2] & nb3;
                    // Mode 9 passes the samples as floats; modes 8, 11 and 12 pass ints.
                    colorModel.convertToMode9((float) r, (float) g, (float) b, result);
                    // The cast truncates, so 254.7 becomes 254 and negative fractions above -1
                    // become 0.
                    oa[0] = (int) result[0];
                    oa[1] = (int) result[1];
                    oa[2] = (int) result[2];
                    writer.writeNextPixel(oa);
                    if (abort != 0) break;
                }
            }
        } else if (mode == 8) {
            for (int y = 0; y < height; y++) {
                if (abort != 0) break;
                for (int x = 0; x < width; x++) {
                    reader.readNextPixel(ia);
                    int r = ia[0] & nb1;
                    int g = ia[1] & nb2;
                    int b = ia[2] & nb3;
                    colorModel.convertToMode8(r, g, b, result);
                    oa[0] = (int) result[0];
                    oa[1] = (int) result[1];
                    oa[2] = (int) result[2];
                    writer.writeNextPixel(oa);
                    if (abort != 0) break;
                }
            }
        } else if (mode == 11) {
            for (int y = 0; y < height; y++) {
                if (abort != 0) break;
                for (int x = 0; x < width; x++) {
                    reader.readNextPixel(ia);
                    int r = ia[0] & nb1;
                    int g = ia[1] & nb2;
                    int b = ia[2] & nb3;
                    colorModel.convertToMode11(r, g, b, result);
                    oa[0] = (int) result[0];
                    oa[1] = (int) result[1];
                    oa[2] = (int) result[2];
                    writer.writeNextPixel(oa);
                    if (abort != 0) break;
                }
            }
        } else if (mode == 12) {
            // Here abort is tested after each row instead of before it, with the same effect: the
            // loop stops after the pixel that saw the flag.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    reader.readNextPixel(ia);
                    int r = ia[0] & nb1;
                    int g = ia[1] & nb2;
                    int b = ia[2] & nb3;
                    colorModel.convertToMode12(r, g, b, result);
                    oa[0] = (int) result[0];
                    oa[1] = (int) result[1];
                    oa[2] = (int) result[2];
                    writer.writeNextPixel(oa);
                    if (abort != 0) break;
                }
                if (abort != 0) break;
            }
        }
    }
}
