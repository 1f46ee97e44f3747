/*
 * Turns palette indices of 1, 2, 4 or 8 bits into pixels. readPixel reads one index, takes its
 * colour from palette and its alpha from transparency when that is set, and returns them with
 * alpha in the top byte; readLine copies a row of indices into dest; getColorModel builds an
 * IndexColorModel from the palette bytes. The index depth comes from chunks.getBPS(), and the
 * colour model is built once and kept in colorModel.
 */
package com.cytania.reader.png;

import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder for 1, 2, 4, 8 palette depth images
 */
class PaletteDecoder extends ScanlineReader {

    public PaletteDecoder(Chunks chunks) {
        super(chunks);
    }

    public int readPixel(InputStream is) throws IOException {
        int alpha = 255;
        int orgVal = 0;
        int result = 0;
        int bps = chunks.getBPS();
        switch (bps) {
        case 1:
        case 2:
        case 4:

            for (int i = 0; i < bps; i++) {
                // Indices under 8 bits are read most significant bit first, one readBit call per
                // bit, and the transparency table is keyed by the index itself.
                orgVal = (orgVal << 1 | readBit(is));
            }
            if (transparency != null) {
                alpha = (transparency.getAlpha(orgVal, orgVal, orgVal));
            }
            int step = bps;
            for (int i = 0, max = 8 / bps; i < max; i++) {
                result = (result << step) | orgVal;
            }
            return alpha << 24 | palette.getColor(orgVal);
        case 8:

            orgVal = is.read();
            if (transparency != null) {
                alpha = (transparency.getAlpha(orgVal, orgVal, orgVal));
            }

            return alpha << 24 | palette.getColor(orgVal);
        default:
            throw new IllegalArgumentException("" + bps);
        }
    }

    @Override
    public void readLine(InputStream is, byte[] dest, int width, boolean alpha) throws IOException {
        int bps = chunks.getBPS();
        BitInputStream bis = new BitInputStream(is);
        BitOutputStream bos = new BitOutputStream(new ByteArrayOutputStream2(dest));
        bis.setBitsToRead(bps);
        // With alpha each index becomes one output byte; without it indices stay packed at the
        // source depth, e.g. two 4-bit indices per byte.
        bos.setBitsToWrite(alpha ? 8 : bps);
        for (int x = 0; x < width; x++) {
            bos.write(bis.read());
        }
        bos.flush();
    }

    public ColorModel getColorModel() {
        if (colorModel == null) {
            int bps = chunks.getBPS();
            // Room for 2^bps entries: bps 4 gives 16 colours in 48 bytes. A shorter palette leaves
            // the remaining entries zero, that is black, and a longer one is cut off.
            int colorCount = (int) Math.pow(2, bps);
            byte[] bytes = new byte[3 * colorCount];
            byte[] paletteData = palette.getData();
            System.arraycopy(paletteData, 0, bytes, 0, Math.min(paletteData.length, bytes.length));
            // The bytes are read as packed red, green, blue triples from offset 0, with no alpha
            // in the model.
            colorModel = new IndexColorModel(bps, colorCount, bytes, 0, false);
        }
        return colorModel;
    }
}
