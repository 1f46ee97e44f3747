/*
 * Wraps a TTW block's stream in the generic TIFF reader but exposes nothing from it: it reports no
 * images and returns no image producers.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.tiff.TiffReader;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * TIFF reader for TTW blocks
 */
class TtwTiffReader extends TiffReader {
    private TTWBlock ttwBlock;

    public TtwTiffReader(TTWBlock ttwBlock, RandomAccessInput is) throws IOException {
        super(is);
        this.ttwBlock = ttwBlock;
    }

    /**
     * A count of zero means callers looping up to it never ask for a producer.
     */
    @Override
    public int getImageCount() {
        return 0;
    }

    public ImageProducerAdapter getProducer0(int imageIndex) {
        return null;
    }

    public ImageProducerAdapter getProducer0(int imageIndex, int thumbIndex) {
        return null;
    }
}
