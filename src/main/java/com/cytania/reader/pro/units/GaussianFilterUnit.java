/*
 * Picks horizontal, vertical or combined Gaussian filtering from the option's type, always using
 * the option's radius.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.GaussianFilterH;
import com.cytania.reader.pro.op.GaussianFilterV;
import com.cytania.reader.pro.options.GaussianFilterOption;
import com.cytania.reader.pro.options.IProcOption;

public class GaussianFilterUnit extends IProcUnit {
    @Override
    public TiledImage process(IProcOption option, TiledImage image) {
        GaussianFilterOption opt = (GaussianFilterOption) option;
        // Types 0x01 and 0x02 build a single pass from the radius alone, while 0x04 to 0x07 also
        // hand the type to the filter constructor.
        switch (opt.type) {
            // horizontal
            case 0x01:
                return new GaussianFilterH(image, opt.radius);
            // vertical
            case 0x02:
                return new GaussianFilterV(image, opt.radius);
            // horizontal
            case 0x04:
            case 0x05:
                return new GaussianFilterH(image, opt.radius, opt.type);
            // vertical
            case 0x06:
            case 0x07:
                return new GaussianFilterV(image, opt.radius, opt.type);
            // Any other type runs two passes, vertical first. For example, type 0 with radius r
            // gives GaussianFilterH(GaussianFilterV(image, r), r).
            default:
                GaussianFilterV v = new GaussianFilterV(image, opt.radius);
                return new GaussianFilterH(v, opt.radius);
        }
    }
}
