/*
 * Pulls pixels from an AWT Image through an ArrayImageConsumer, then writes them as 8-bit RGB or
 * RGBA depending on whether the consumer's color model has alpha. Width and height are only known
 * after production, so the header and byte sizes are set inside writeRows before send runs.
 */
package com.cytania.reader.png;

import com.cytania.reader.png.chunks.png.IHDRchunk;
import com.cytania.reader.tools.ArrayImageConsumer;

import java.awt.Image;
import java.io.IOException;

/**
 * Writes rows from Image.<br>
 */
class ImageRowWriter extends PngRowWriter {

    Image image;
    ArrayImageConsumer consumer;

    public ImageRowWriter(Image image, PngEncoder encoder) {
        super(encoder);
        this.image = image;
        consumer = new ArrayImageConsumer(0);
    }

    void writeRows() throws IOException {
        Object data = fetchPixels();
        if (consumer.getColorModel().hasAlpha()) {
            // 8 bit RGB with alpha (color type 6)
            encoder.header = new IHDRchunk(width, height, 8, 6, 0);
        } else {
            // 8 bit RGB (color type 2)
            encoder.header = new IHDRchunk(width, height, 8, 2, 0);
        }
        encoder.rowBytes = (encoder.header.width * encoder.header.bitDepth * Chunks.getSPP(encoder.header.colorType) + 7) / 8;
        encoder.bytesPerPixel = (encoder.header.bitDepth * Chunks.getSPP(encoder.header.colorType) + 7) / 8;
        send(data);
    }

    private Object fetchPixels() {
        // Starting production pushes the image's pixels into the consumer; its array, width and
        // height are read only after this call.
        image.getSource().startProduction(consumer);
        Object data = consumer.getArray();
        height = consumer.getHeight();
        width = consumer.getWidth();
        return data;
    }
}
