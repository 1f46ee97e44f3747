/*
 * Returns a CreateAlphaOp over the input with the option's opacity value; this unit does no check
 * on that value or on the image.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.CreateAlphaOp;
import com.cytania.reader.pro.options.CreateAlphaOption;
import com.cytania.reader.pro.options.IProcOption;

public class CreateAlphaUnit extends IProcUnit {
    @Override
    public TiledImage process(IProcOption option, TiledImage image) {
        CreateAlphaOption opt = (CreateAlphaOption) option;
        return new CreateAlphaOp(image, opt.opacity);
    }
}
