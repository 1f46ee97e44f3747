/*
 * Receives the calls of another image producer and forwards each one, unchanged and in the same
 * order, to the same method of an ImageProducerAdapter.
 */
package com.cytania.reader;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.util.Hashtable;

/**
 * Consumer that hands what another producer delivers to an ImageProducerAdapter, which then
 * scales, crops and passes it to its own consumers.
 */
class AdapterConsumer implements ImageConsumer {

    /**
     * The adapter is fixed at construction, and every callback goes to it with no filtering.
     */
    final ImageProducerAdapter adapter;

    AdapterConsumer(ImageProducerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setDimensions(int width, int height) {
        adapter.setDimensions(width, height);
    }

    public void setProperties(Hashtable props) {
        adapter.setProperties(props);
    }

    public void setColorModel(ColorModel model) {
        adapter.setColorModel(model);
    }

    public void setHints(int hintflags) {
        adapter.setHints(hintflags);
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
        adapter.setPixels(x, y, w, h, model, pixels, off, scansize);
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
        adapter.setPixels(x, y, w, h, model, pixels, off, scansize);
    }

    /**
     * The completion status is passed on as received, so the adapter decides what to do after an
     * error or abort.
     */
    public void imageComplete(int status) {
        adapter.imageComplete(status);
    }
}
