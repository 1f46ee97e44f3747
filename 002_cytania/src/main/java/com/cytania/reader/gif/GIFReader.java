package com.cytania.reader.gif;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ImageReader;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

public class GIFReader extends ImageReader {

    public final GIFPage page;

    public GIFReader(GIFPage page) {
        super(page.imageInfo);
        this.page = page;
    }

    @Override
    public int getEndian() {
        return 19789;
    }

    @Override
    protected ImageDecoder createDecoder(IRectangle area) throws IOException {
        return new GifDecoder(this, area.x, area.y, area.width, area.height);
    }

    @Override
    public void close() {
        IOutils.closeStream(page.input);
    }
}
