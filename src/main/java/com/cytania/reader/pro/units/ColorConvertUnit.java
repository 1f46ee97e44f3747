/*
 * Converts the input to the option's destination color only when the color spaces differ.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.ColorConvertOp;
import com.cytania.reader.pro.options.ColorConvertOption;
import com.cytania.reader.pro.options.IProcOption;

public class ColorConvertUnit extends IProcUnit {
    @Override
    public TiledImage process(IProcOption option, TiledImage image) {
        ColorConvertOption opt = (ColorConvertOption) option;
        // Only the colorSpace codes are compared. Two ColorInfos with the same space but other
        // differences leave the image unconverted, and the same instance is returned.
        if (image.getColorInfo().colorSpace != opt.destinationColor.colorSpace) {
            return new ColorConvertOp(image, opt.destinationColor, opt.hints);
        } else {
            return image;
        }
    }
}
