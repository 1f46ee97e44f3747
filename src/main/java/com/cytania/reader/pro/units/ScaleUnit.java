/*
 * Resizes the source to the dimensions the ScaleOption computes from the source bounds. With quick
 * scaling on, the image may first pass through ScaleDownBy_1_ShiftLeft_N_Op. The result is then
 * brought to the exact size by SubsampleBinaryToGrey when the colour space value is 1, and by
 * ResampleOp otherwise.
 */
package com.cytania.reader.pro.units;

import com.cytania.java.geom.IDimension;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.ResampleOp;
import com.cytania.reader.pro.op.ScaleDownBy_1_ShiftLeft_N_Op;
import com.cytania.reader.pro.op.SubsampleBinaryToGrey;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.ScaleOption;

public class ScaleUnit extends IProcUnit {

    public TiledImage process(IProcOption option, TiledImage source) {
        ScaleOption opt = (ScaleOption) option;
        ImageBounds bounds = source.getImageBounds();
        // The target size is computed once from the original bounds and is reused after any
        // pre-shrink.
        IDimension scaled = opt.getScale(bounds.width, bounds.height);

        if (opt.isQuickScale()) {
            source = shrinkByPowersOfTwo(source, bounds, scaled);
        }
        // The colour space is read after the pre-shrink, so source may already be the shrink op
        // here.
        if (source.getColorInfo().colorSpace == 1) {
            return new SubsampleBinaryToGrey(source, scaled);
        }
        return new ResampleOp(source, scaled);
    }

    private TiledImage shrinkByPowersOfTwo(TiledImage source,
                                           ImageBounds bounds, IDimension scaled) {
        int h = countHalvings(bounds.width, scaled.width);
        int v = countHalvings(bounds.height, scaled.height);
        // Taking the smaller count keeps either axis from being shrunk past its target.
        int p = Math.min(h, v);
        // The pre-shrink applies only when the count exceeds 2; 1000x800 scaled to 100x100 gives
        // counts 3 and 2, so p=2 and nothing is added.
        if (p > 2) {
            source = new ScaleDownBy_1_ShiftLeft_N_Op(source, p);
        }
        return source;
    }

    /**
     * Counts halvings that leave orig strictly above target: 1000 to 100 gives 500, 250 and 125
     * (count 3), then stops at 62. It returns 0 when the first halving already reaches target.
     */
    private int countHalvings(int orig, int target) {
        int count = 0;
        do {
            orig >>= 1;
            if (orig <= target) {
                break;
            }
            count++;
        } while (true);
        return count;
    }
}
