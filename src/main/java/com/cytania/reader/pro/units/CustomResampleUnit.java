/*
 * Resamples the input with a CustomResampleOp that always uses a new LanczosFilter3. Only support
 * and scale come from the option, so the filter kind cannot be changed through it.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.filter.LanczosFilter3;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.CustomResampleOp;
import com.cytania.reader.pro.options.CustomResampleOption;
import com.cytania.reader.pro.options.IProcOption;

public class CustomResampleUnit extends IProcUnit {
    @Override
    public TiledImage process(IProcOption option, TiledImage image) {
        CustomResampleOption opt = (CustomResampleOption) option;
        return new CustomResampleOp(new LanczosFilter3(), image, opt.support,
                opt.scale);
    }
}
