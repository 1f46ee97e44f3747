/*
 * Wraps the image in an IGaussianFilterOp whose size comes from the IGaussianFilterOption; any
 * other option type fails the cast.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.jb.IGaussianFilterOp;
import com.cytania.reader.pro.options.IGaussianFilterOption;
import com.cytania.reader.pro.options.IProcOption;

public class IGaussianFilterUnit extends IProcUnit {

    public TiledImage process(IProcOption option, TiledImage image) {
        IGaussianFilterOption iopt = (IGaussianFilterOption) option;
        return new IGaussianFilterOp(image, iopt.size);
    }
}
