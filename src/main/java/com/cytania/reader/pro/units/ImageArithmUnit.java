/*
 * Combines the incoming image with a second image taken from the option's retriever, using the
 * option's arithmetic type. The incoming image is the first operand.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.ImageArithmOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.ImageArithmOption;

public class ImageArithmUnit extends IProcUnit {

    public TiledImage process(IProcOption option, TiledImage source) {
        ImageArithmOption opt = (ImageArithmOption) option;
        // The second image is fetched at process time, so the retriever must already hold an
        // image.
        return new ImageArithmOp(source, opt.second.getImage(), opt.type);
    }
}
