/*
 * Lets a subclass build the real ImageDecoder, then forwards tile size, row length, scanline,
 * color info, ROI extraction and clean calls to it, so the wrapper behaves as that decoder. The
 * inner decoder is created once, in the constructor.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ImageReader;

import java.io.IOException;

public abstract class ProxyDecoder extends ImageDecoder {
    ImageDecoder decoder;

    public ProxyDecoder(ImageReader imageReader, int reserved, int x, int y, int width, int height) throws IOException {
        super(imageReader, x, y, width, height);
        // createDecoder runs inside this constructor, so subclass fields set by their own
        // initializers or constructor body are not yet assigned when it is called.
        decoder = createDecoder();
    }

    protected abstract ImageDecoder createDecoder() throws IOException;

    @Override
    public int getTileWidth() {
        return decoder.getTileWidth();
    }

    @Override
    public int getTileHeight() {
        return decoder.getTileHeight();
    }

    @Override
    public void clean() {
        decoder.clean();
    }

    @Override
    protected int getRowLength(int width) {
        return decoder.getRowLength(width);
    }

    @Override
    public int getScanline() {
        // Reads the inner decoder's scanline field directly rather than calling its getScanline.
        return decoder.scanline;
    }

    @Override
    public ColorInfo getColorInfo() {
        return decoder.getColorInfo();
    }

    @Override
    protected byte[] extractRoi(byte[] bytes) throws IOException {
        return decoder.extractRoi(bytes);
    }
}
