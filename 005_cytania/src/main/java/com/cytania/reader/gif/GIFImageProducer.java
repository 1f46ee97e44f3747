/*
 * Supplies a GIF page's pixels through the adapter base class. The colour model comes from the
 * page, or from one frame when frameIndex is not -1. loadImage decodes the LZW data into
 * page.palettes only if it is still null, so later loads reuse the cached rows, then pushes pixels
 * one row at a time.
 */
package com.cytania.reader.gif;

import com.cytania.reader.ImageProducerAdapter;

import java.awt.event.ActionListener;
import java.awt.image.ColorModel;
import java.io.IOException;

class GIFImageProducer extends ImageProducerAdapter {
    GIFPage page;
    /**
     * -1 selects the page's own colour model instead of a per-frame one.
     */
    int frameIndex = -1;

    public GIFImageProducer(GIFPage page, ActionListener listener) {
        this(page, -1, listener);
    }

    public GIFImageProducer(GIFPage page, int frameIndex, ActionListener listener) {
        this.page = page;
        this.frameIndex = frameIndex;
        setListener(listener);
        if (frameIndex == -1) {
            imodel = page.getColorModel();
        } else {
            imodel = page.getColorModelFor(frameIndex);
        }
    }

    protected ColorModel createColorModel() {
        if (frameIndex == -1) {
            return page.getColorModel();
        } else {
            return page.getColorModelFor(frameIndex);
        }
    }

    public int getWidth() {
        return page.descriptor.width;
    }

    public int getHeight() {
        return page.descriptor.height;
    }

    protected void loadImage() throws IOException {
        if (page.palettes == null) {
            LzwDecoder decoder = new LzwDecoder(page);
            decoder.decode();
        }
        pushPixels();
    }

    private void pushPixels() {
        ColorModel cm = page.getColorModel();
        int width = getWidth();
        int height = getHeight();
        if (roi == null) {
            for (int i = 0; i < height; i++) {
                setPixels(0, i, width, 1, cm, page.palettes[i], 0, width);
            }
        } else {
            for (int i = 0; i < roi.height; i++) {
                // Row roi.y + i of the page becomes row i, read from byte offset roi.x with the
                // full width as scansize.
                setPixels(0, i, roi.width, 1, cm, page.palettes[roi.y + i], roi.x, width);
            }
        }
    }
}
