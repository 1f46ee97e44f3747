/*
 * Crops the input to the option's explicit bounds, or else to the image bounds shrunk by the
 * option's insets.
 */
package com.cytania.reader.pro.units;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.geom.Insets;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.CropOp;
import com.cytania.reader.pro.options.CropOption;
import com.cytania.reader.pro.options.IProcOption;

public class CropUnit extends IProcUnit {
    @Override
    public TiledImage process(IProcOption option, TiledImage image) {
        CropOption opt = (CropOption) option;
        // Explicit bounds take precedence; the insets are read only when bounds is null.
        if (opt.bounds != null) {
            return new CropOp(image, opt.bounds);
        } else {
            Insets insets = opt.insets;
            IRectangle rect = new IRectangle(image.getImageBounds());
            // For example, image bounds 0,0,100,80 with left 5, top 10, width 15 and height 20
            // give 5,10,85,60. That rectangle then goes through rect.crop before the op is built.
            IRectangle bounds = new IRectangle(rect.x + insets.left, rect.y
                    + insets.top, rect.width - insets.width, rect.height
                    - insets.height);
            rect = rect.crop(bounds);
            return new CropOp(image, rect);
        }
    }
}
