/*
 * Replaces the image in the stream with the one held by the option's imageStateOption. The
 * incoming image is only stored, and getImage returns it.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.ImageSwithOption;

public class ImageSwithUnit extends IProcUnit {

    TiledImage image;

    public TiledImage process(IProcOption option, TiledImage source) {
        image = source;
        ImageSwithOption opt = (ImageSwithOption) option;
        // The result comes from the option, not from source; whatever that retriever holds now is
        // returned.
        return opt.imageStateOption.getImage();
    }

    public TiledImage getImage() {
        return image;
    }
}
