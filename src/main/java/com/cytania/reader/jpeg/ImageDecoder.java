package com.cytania.reader.jpeg;

import com.cytania.reader.ImageProducerAdapter;

/**
 * Base of the JPEG frame decoders: an image producer that decodes at 1/subsampling of the image size.
 * Quality 0 with subsampling 8 takes the fast DC-only path.
 */
public abstract class ImageDecoder extends ImageProducerAdapter {
    protected int subsampling = 1;
    protected int quality = 1;

    protected ImageDecoder() {
        super(null);
    }

    public void setSubsampling(int subsampling) {
        this.subsampling = subsampling;
    }

    public int getSubsampling() {
        return subsampling;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }
}
