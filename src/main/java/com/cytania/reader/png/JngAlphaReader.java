/*
 * Reads the alpha plane of a JNG image as a single-channel, color type 0 PNG stream. The PngReader
 * base decodes the given chunks, while width, height, bit depth, interlace and filter method come
 * from the JHDR chunk's fields.
 */
package com.cytania.reader.png;

import com.cytania.reader.png.chunks.jng.JHDRchunk;

class JngAlphaReader extends PngReader {

    JHDRchunk h;

    /**
     * @param h JHDR chunk
     */
    public JngAlphaReader(Chunks chunks, JHDRchunk h) {
        super(chunks);
        this.h = h;
    }

    protected int getBPS() {
        return h.alphaDepth;
    }

    public int getSamplesPerPixel() {
        return 1;
    }

    public int getColorType() {
        return 0;
    }

    @Override
    public int getWidth() {
        return h.width;
    }

    @Override
    public int getHeight() {
        return h.height;
    }

    public int getInterlaceMethod() {
        return h.alphaInterlace;
    }

    public int getFilterMethod() {
        return h.alphaFilter;
    }

    public int getChannelCount(int plane) {
        return 1;
    }
}
