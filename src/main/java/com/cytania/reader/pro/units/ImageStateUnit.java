/*
 * Passes the source through unchanged and keeps a reference to it, so other code can read it later
 * through TImageRetriever.getImage.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.IProcOption;

public class ImageStateUnit extends IProcUnit implements TImageRetriever {

    /**
     * Null until process has run; after that it holds the image from the latest call.
     */
    private TiledImage image;

    public TiledImage process(IProcOption option, TiledImage source) {
        image = source;
        return source;
    }

    public TiledImage getImage() {
        return image;
    }
}
