/*
 * Builds a ConstantOp that applies per-channel operations with float arguments to the input. When
 * the option gives both arrays they are passed through as they are; otherwise one op type and one
 * argument are repeated for each channel.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.ConstantOp;
import com.cytania.reader.pro.options.ConstantOption;
import com.cytania.reader.pro.options.IProcOption;

public class ConstantUnit extends IProcUnit {
    @Override
    public TiledImage process(IProcOption option, TiledImage image) {
        int loopGuard = IProcUnit.loopGuard;
        ConstantOption opt = (ConstantOption) option;
        int[] opTypes = opt.getOpTypes();
        float[] args = opt.getArgs();
        // If either array is null both are rebuilt, so an opTypes array given without args is
        // ignored.
        if (opTypes != null && args != null) {
            return new ConstantOp(image, opTypes, args);
        } else {
            int opType = opt.getOpType();
            float arg = opt.getArg();
            // The channel count comes from samplesPerPixel. For a 4-sample image with op type t
            // and arg a this yields opTypes {t,t,t,t} and args {a,a,a,a}.
            int nChannels = image.getColorInfo().samplesPerPixel;
            opTypes = new int[nChannels];
            args = new float[nChannels];
            for (int i = 0; loopGuard != 0 ? false : true; i++) {
                if (i < args.length) {
                    args[i] = arg;
                    opTypes[i] = opType;
                } else {
                    break;
                }
            }
            if (loopGuard == 0) {
                return new ConstantOp(image, opTypes, args);
            } else
                return image;
        }
    }
}
