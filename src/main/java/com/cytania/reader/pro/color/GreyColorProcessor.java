/*
 * Reduces each three-channel source pixel to one grey value and writes it into the first
 * destination channel. When toGrey is false, the value comes from rgbColor.toGrey; when it is
 * true, the value is the first component after toXyz and xyzToLab. The one- and two-argument
 * constructors default the color to Colors.S_RGB, and the one-argument constructor also sets
 * toGrey to false.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.PixelWriter;
import com.cytania.reader.pro.image.TPixelReader;
import com.cytania.reader.pro.image.TileInfo;

/**
 * Converts color to grey
 *
 */
class GreyColorProcessor extends ColorProcessor {
    /**
     * True selects the Lab route in convertPixel, and false selects rgbColor.toGrey.
     */
    boolean toGrey;
    RGBColor rgbColor;

    public GreyColorProcessor(ColorInfo colorInfo) {
        this(colorInfo, false);
    }

    public GreyColorProcessor(ColorInfo colorInfo, boolean toGrey) {
        this(colorInfo, Colors.S_RGB, toGrey);
    }

    public GreyColorProcessor(ColorInfo colorInfo, RGBColor rgbColor, boolean toGrey) {
        super(colorInfo);
        this.toGrey = toGrey;
        // A null color falls back to Colors.S_RGB, so a null passed on by the factory is handled
        // here.
        this.rgbColor = rgbColor != null ? rgbColor : Colors.S_RGB;
    }

    @Override
    public void processTile(TileInfo js, TileInfo jd) {
        int width = jd.width;
        int height = jd.height;
        int bitsPerSample1 = js.colorInfo.getBitsPerSample(0);
        int bitsPerSample2 = js.colorInfo.getBitsPerSample(1);
        int bitsPerSample3 = js.colorInfo.getBitsPerSample(2);
        int max1 = (1 << bitsPerSample1) - 1;
        int max2 = (1 << bitsPerSample2) - 1;
        int max3 = (1 << bitsPerSample3) - 1;

        int[] inPixel = new int[js.getChannelCount()];
        int[] outPixel = new int[jd.getChannelCount()];

        // A scratch array that convertPixel reuses for every pixel of the tile.
        float[] rgb = new float[3];

        TPixelReader imageRaster = new TPixelReader(js);
        PixelWriter pixelWriter = new PixelWriter(jd);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // read next pixel
                imageRaster.readNextPixel(inPixel);
                int c1 = inPixel[0] & max1;
                int c2 = inPixel[1] & max2;
                int c3 = inPixel[2] & max3;

                // The value is truncated toward zero, so 53.6 becomes 53. Only outPixel[0] is
                // written, and any other channels stay 0.
                int out = (int) convertPixel(c1, c2, c3, rgb);
                outPixel[0] = out;
                // write pixel
                pixelWriter.writeNextPixel(outPixel);
            }
        }
    }

    private float convertPixel(int c1, int c2, int c3, float[] rgb) {
        if (toGrey) {
            // grey is taken from the first channel of the Lab conversion
            rgbColor.toXyz(c1, c2, c3, rgb);
            // rgb[0], rgb[1] and rgb[2] are copied into arguments before xyzToLab overwrites the
            // array, so reusing it as output does not disturb the inputs.
            rgbColor.xyzToLab(rgb[0], rgb[1], rgb[2], rgb);
            return rgb[0];
        } else {
            return rgbColor.toGrey(c1, c2, c3);
        }
    }

}
