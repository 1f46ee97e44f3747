package com.cytania.reader.tga;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ImageReader;
import com.cytania.reader.pro.decoder.ImageDecoder;

import java.io.IOException;

/**
 * Reads TGA files and creates TgaDecoder to decode them.
 */
public class TargaReader extends ImageReader {

    TgaFile tgaFile;
    boolean ignoreAlpha;

    public TargaReader(TgaFile tgaFile) {
        super(tgaFile.getImageInfo(0));
        this.tgaFile = tgaFile;
    }

    /**
     * @return true if alpha channel is ignored.
     */
    public boolean isIgnoreAlpha() {
        return ignoreAlpha;
    }

    /**
     * Allows to ignore alpha channel.
     */
    public void setIgnoreAlpha(boolean ignoreAlpha) {
        this.ignoreAlpha = ignoreAlpha;
    }

    @Override
    public int getEndian() {
        // 0x4949 ("II"), little endian
        return 18761;
    }

    /**
     * Creates TgaDecoder
     */
    @Override
    protected ImageDecoder createDecoder(IRectangle aoi) throws IOException {
        return new TgaDecoder(tgaFile, aoi.x, aoi.y, aoi.width, aoi.height);
    }

}
