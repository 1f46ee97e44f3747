/*
 * Wraps another ImageReader and forwards byte order, decoder creation and closing to it, sharing
 * that reader's image info.
 */
package com.cytania.reader;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.decoder.ImageDecoder;

import java.io.IOException;

public class IRProxy extends ImageReader
{
    ImageReader target;

    /**
     * The target's imageInfo goes to the superclass, so a null target throws NullPointerException
     * here.
     */
    public IRProxy(ImageReader target) {
        super(target.imageInfo);
        this.target = target;
    }

    @Override
    public int getEndian() {
        return target.getEndian();
    }

    @Override
    public ImageDecoder createDecoder(IRectangle region) throws IOException {
        return target.createDecoder(region);
    }

    @Override
    public void close() {
        target.close();
    }
}
