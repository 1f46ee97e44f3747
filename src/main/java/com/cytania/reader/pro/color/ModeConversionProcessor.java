/*
 * Converts tiles whose first three channels are treated as XYZ values into another model chosen by
 * an integer mode, using the RGBColor's conversion methods. The constructor accepts only modes 8
 * through 12 and rejects the rest, so processTile has a branch for each mode it can store. Every
 * branch shares the setup at the top of processTile. That setup builds masks from the source bit
 * depths, walks a reader and a writer in lockstep over the target's width and height, and reuses
 * one float buffer for each pixel's result.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.PixelWriter;
import com.cytania.reader.pro.image.TPixelReader;
import com.cytania.reader.pro.image.TileInfo;

class ModeConversionProcessor extends ColorProcessor {

    RGBColor rgbColor;
    /**
     * Selects the conversion: 8 calls xyzToLuv, 9 xyzToLab, 10 xyzToRgb, 11 xyzToLab then
     * labToLch, and 12 xyzToLuv then luvToLch.
     */
    int mode;

    /**
     * Delegates to the main constructor with Colors.S_RGB as the colour model.
     */
    public ModeConversionProcessor(ColorInfo colorInfo, int targetColorSpace) {
        this(colorInfo, Colors.S_RGB, targetColorSpace);
    }

    public ModeConversionProcessor(ColorInfo colorInfo, RGBColor rgbColor, int mode) {
        super(colorInfo);
        // The mode is validated before any field is set, so a bad mode fails the constructor; e.g.
        // mode 7 throws with messagePrefix followed by 7.
        switch (mode) {
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                break;
            default:
                throw new IllegalArgumentException(messagePrefix + mode);
        }
        this.mode = mode;

        // A null argument falls back to Colors.S_RGB, so processTile can call rgbColor without a
        // check.
        this.rgbColor = rgbColor != null ? rgbColor : Colors.S_RGB;
    }

    public void processTile(TileInfo sourceTile, TileInfo targetTile) {
        int width = targetTile.width;
        int height = targetTile.height;
        int bps0 = sourceTile.colorInfo.getBitsPerSample(0);
        int bps1 = sourceTile.colorInfo.getBitsPerSample(1);
        int bps2 = sourceTile.colorInfo.getBitsPerSample(2);
        int mask0 = (1 << bps0) - 1;
        int mask1 = (1 << bps1) - 1;
        int mask2 = (1 << bps2) - 1;
        // Sized from each tile's channel count. The loops touch indices 0 to 2 of both arrays, so
        // each tile needs at least three channels, and output channels past the third stay 0.
        int[] data = new int[sourceTile.getChannelCount()];
        int[] outData = new int[targetTile.getChannelCount()];
        float[] out = new float[3];
        TPixelReader rs = new TPixelReader(sourceTile);
        PixelWriter ws = new PixelWriter(targetTile);

        // The mode is tested once per tile rather than once per pixel; each branch then repeats
        // the read, mask, convert, truncate and write loop.
        if (mode == 9) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rs.readNextPixel(data);
                    int v1 = data[0] & mask0;
                    int v2 = data[1] & mask1;
                    int v3 = data[2] & mask2;
                    rgbColor.xyzToLab(v1, v2, v3, out);
                    // Truncates toward zero, so 57.9 is written as 57 and -20.4 as -20; there is
                    // no clamping to the target's bit depth here.
                    outData[0] = (int) out[0];
                    outData[1] = (int) out[1];
                    outData[2] = (int) out[2];
                    ws.writeNextPixel(outData);
                }
            }
        } else if (mode == 8) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rs.readNextPixel(data);
                    int v1 = data[0] & mask0;
                    int v2 = data[1] & mask1;
                    int v3 = data[2] & mask2;
                    rgbColor.xyzToLuv(v1, v2, v3, out);
                    outData[0] = (int) out[0];
                    outData[1] = (int) out[1];
                    outData[2] = (int) out[2];
                    ws.writeNextPixel(outData);
                }
            }

        } else if (mode == 11) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rs.readNextPixel(data);
                    int v1 = data[0] & mask0;
                    int v2 = data[1] & mask1;
                    int v3 = data[2] & mask2;
                    rgbColor.xyzToLab(v1, v2, v3, out);
                    // The three Lab floats are copied into the call as arguments before out is
                    // handed in as the destination, so the LCh result replaces Lab in the same
                    // buffer.
                    rgbColor.labToLch(out[0], out[1], out[2], out);
                    outData[0] = (int) out[0];
                    outData[1] = (int) out[1];
                    outData[2] = (int) out[2];
                    ws.writeNextPixel(outData);
                }
            }
        } else if (mode == 12) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rs.readNextPixel(data);
                    int v1 = data[0] & mask0;
                    int v2 = data[1] & mask1;
                    int v3 = data[2] & mask2;
                    rgbColor.xyzToLuv(v1, v2, v3, out);
                    // As in mode 11, the Luv values travel as copied arguments while out receives
                    // the LCh result.
                    rgbColor.luvToLch(out[0], out[1], out[2], out);
                    outData[0] = (int) out[0];
                    outData[1] = (int) out[1];
                    outData[2] = (int) out[2];
                    ws.writeNextPixel(outData);
                }
            }
        } else if (mode == 10) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rs.readNextPixel(data);
                    int v1 = data[0] & mask0;
                    int v2 = data[1] & mask1;
                    int v3 = data[2] & mask2;
                    rgbColor.xyzToRgb((float) v1, (float) v2, (float) v3, out);
                    outData[0] = (int) out[0];
                    outData[1] = (int) out[1];
                    outData[2] = (int) out[2];
                    ws.writeNextPixel(outData);
                }
            }
        }
    }
    /**
     * Prefix for the constructor's IllegalArgumentException message; the static block below
     * rewrites it when the class loads.
     */
    private static String messagePrefix = "";

    static {
        // XORs each char with one of five constants chosen by its index modulo 5, then interns the
        // result and stores it back. Class initialization runs this before any constructor can
        // read messagePrefix.
        char[] __s = messagePrefix.toCharArray();
        for (int i = 0, len = __s.length; i < len; i++) {
            switch (i % 5) {
                case 0: {
                    __s[i] = (char) (__s[i] ^ 0x60);
                    break;
                }

                case 1: {
                    __s[i] = (char) (__s[i] ^ 0x62);
                    break;
                }

                case 2: {
                    __s[i] = (char) (__s[i] ^ 0x01);
                    break;
                }

                case 3: {
                    __s[i] = (char) (__s[i] ^ 0x6f);
                    break;
                }

                default: {
                    __s[i] = (char) (__s[i] ^ 0x2f);
                }
            }
        }
        messagePrefix = new String(__s).intern();
    }
}
