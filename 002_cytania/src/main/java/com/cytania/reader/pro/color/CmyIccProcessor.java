/*
 * Converts one tile pixel by pixel through a cached converter built from YCC709 and CMY ICC color
 * spaces. Each call to processTile loads both profiles and builds a table of normalized sample
 * levels. It then reads every source pixel at the destination's coordinates and writes the
 * converted float pixel.
 */
package com.cytania.reader.pro.color;

import com.cytania.cmm.CMY;
import com.cytania.cmm.YCC709;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.op.CachedColorConverter;
import com.cytania.res.ResourceReader;
import com.cytania.res.ResourceReaderFactory;

import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;

class CmyIccProcessor extends ColorProcessor {

    public CmyIccProcessor(ColorInfo info, boolean swap) {
        super(info);
    }

    @Override
    public void processTile(TileInfo src, TileInfo dst) {
        int w = dst.width;
        int h = dst.height;
        int bits = src.colorInfo.getBitsPerSample(0);

        // One entry per code value of channel 0: 8 bits gives 256 levels, and samples[i] = i /
        // 255, so 0 maps to 0.0 and 255 to 1.0.
        int nColors = 1 << bits;
        float mul = nColors - 1F;
        float[] samples = new float[nColors];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = i / mul;
        }

        CMY cmy = new CMY();
        ResourceReader rr = ResourceReaderFactory.get(cmy.getType(), 0);
        ICC_Profile cmyProfile = (ICC_Profile) rr.create(cmy);
        ICC_ColorSpace cmySpace = new ICC_ColorSpace(cmyProfile);

        // The reader obtained for the CMY type is reused to create the YCC709 profile.
        ICC_Profile ycc709Profile = (ICC_Profile) rr.create(new YCC709());
        ICC_ColorSpace ycc709Space = new ICC_ColorSpace(ycc709Profile);

        int ch = src.colorInfo.samplesPerPixel;

        int[] srcPixel = new int[ch];
        float[] dstPixel = new float[ch];
        CachedColorConverter conv = new YccCmyCachedConverter(this, src.colorInfo, samples, ycc709Space, cmySpace, mul);

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                src.getPixel(x, y, srcPixel);
                dstPixel = conv.get(srcPixel);
                dst.setPixel(x, y, dstPixel);
            }
        }
    }
}
