/*
 * Reduces three-channel pixels to one value per pixel and writes it to output channel 0. The value
 * is either the model's grey value or the L component of a Lab conversion. The constructors chain
 * down to the three-argument form, which defaults to Colors.S_RGB and to greyLab false.
 * processTile masks the samples, calls convertPixel for each pixel and stops when the inherited
 * abort flag turns non-zero.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.PixelWriter;
import com.cytania.reader.pro.image.TPixelReader;
import com.cytania.reader.pro.image.TileInfo;

class GreyLabProcessor extends ColorProcessor {
    RGBColor colorModel;

    /**
     * When true, pixels go through convert and then toLab; when false, they go through toGrey.
     */
    boolean greyLab;

    public GreyLabProcessor(ColorInfo colorInfo) {
        this(colorInfo, false);
    }

    public GreyLabProcessor(ColorInfo colorInfo, boolean greyLab) {
        this(colorInfo, Colors.S_RGB, greyLab);
    }

    public GreyLabProcessor(ColorInfo colorInfo, RGBColor colorModel, boolean greyLab) {
        super(colorInfo);
        this.greyLab = greyLab;
        this.colorModel = colorModel != null ? colorModel : Colors.S_RGB;
    }

    @Override
    public void processTile(TileInfo input, TileInfo out) {
        int width = out.width;
        int height = out.height;
        int bt1 = input.colorInfo.getBitsPerSample(0);
        int bt2 = input.colorInfo.getBitsPerSample(1);
        int bt3 = input.colorInfo.getBitsPerSample(2);
        // The masks limit each sample to its bit depth; at 8 bits each mask is 255.
        int nb1 = (1 << bt1) - 1;
        int nb2 = (1 << bt2) - 1;
        int nb3 = (1 << bt3) - 1;
        int[] ia = new int[input.getChannelCount()];
        int[] oa = new int[out.getChannelCount()];
        float[] result = new float[3];
        TPixelReader reader = new TPixelReader(input);
        PixelWriter writer = new PixelWriter(out);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                reader.readNextPixel(ia);
                int r = ia[0] & nb1;
                int g = ia[1] & nb2;
                int b = ia[2] & nb3;
                float l = convertPixel(r, g, b, result);
                // Only channel 0 is ever set. Any further output channels keep the zero the array
                // was created with, and the cast drops the fraction of the returned float.
                oa[0] = (int) l;
                writer.writeNextPixel(oa);
                if (abort != 0) break;
            }
            if (abort != 0) break;
        }
    }

    private float convertPixel(int r, int g, int b, float[] result) {
        if (greyLab) {
            colorModel.convert(r, g, b, result);
            // convert and toLab share the result array. toLab reads the converted triple and
            // overwrites it, leaving the L component in result[0].
            colorModel.toLab(result[0], result[1], result[2], result);
            return result[0];
        } else {
            return colorModel.toGrey(r, g, b);
        }
    }
}
