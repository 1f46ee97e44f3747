/*
 * Supplies a GIF page to the ImageProducerAdapter code. The colour model comes from the page, and
 * loadImage decodes the page once, if its rows are still null, then passes each row on as 8-bit
 * indices. The second constructor also limits output to one channel, given as a fourCC.
 */
package com.cytania.reader.gif;

import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageProducerAdapter;

import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * Produces the image of one GIF page: its rows as decoded by LZWDecoder, one byte a pixel, with the page's colour model.
 */
class PageImageProducer extends ImageProducerAdapter {
    final GIFPage page;

    PageImageProducer(ImageInfo info, GIFPage page, ActionListener listener) {
        super(info);
        this.page = page;
        setListener(listener);
        sourceColorModel = page.createColorModel();
    }

    PageImageProducer(ImageInfo info, GIFPage page, int fourCC, ActionListener listener) {
        this(info, page, listener);
        setChannelToRead(fourCC);
    }

    public int getWidth() {
        return page.imageInfo.width;
    }

    public int getHeight() {
        return page.imageInfo.height;
    }

    protected void loadImage() throws IOException {
        // Decoded rows are kept on the page, so a later producer for the same page does not decode
        // again.
        if (page.rows == null) {
            new LZWDecoder(page).decodeImage();
        }
        int width = getWidth();
        for (int y = 0; y < getHeight(); y++) {
            // LZWDecoder packs the rows at the page's bits per pixel
            byte[] row = convertTo8Bit(width, 1, page.imageInfo.colorInfo.bitsPerPixel, page.getRow(y), 0, width);
            // Each row is sent as its own one-row block, with a scan width equal to the image
            // width.
            setPixels(0, y, width, 1, sourceColorModel, row, 0, width);
        }
    }
}
