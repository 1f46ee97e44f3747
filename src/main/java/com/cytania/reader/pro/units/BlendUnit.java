/*
 * Blends the input with a second image taken from the option's image-state unit, or with itself
 * when no state is set. The backdrop flag picks the argument order: when true the input goes first
 * and the state image second, otherwise the reverse. With no sourceOpacity the plain BlendOp
 * constructor is used; otherwise BlendOp.create also receives the source and backdrop opacities.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.BlendOp;
import com.cytania.reader.pro.options.BlendOption;
import com.cytania.reader.pro.options.IProcOption;

public class BlendUnit extends IProcUnit {
    @Override
    public TiledImage process(IProcOption option, TiledImage image) {
        BlendOption opt = (BlendOption) option;
        if (opt.imageStateOption != null) {
            if (opt.sourceOpacity == null) {
                if (opt.backdrop) {
                    return new BlendOp(opt.blendMode, image,
                            opt.imageStateOption.getUnit().getImage());
                } else {
                    return new BlendOp(opt.blendMode,
                            opt.imageStateOption.getUnit().getImage(), image);
                }
            } else {
                if (opt.backdrop) {
                    return BlendOp.create(opt.blendMode, image,
                            opt.imageStateOption.getUnit().getImage(),
                            opt.sourceOpacity, opt.backdropOpacity);
                } else {
                    return BlendOp.create(opt.blendMode,
                            opt.imageStateOption.getUnit().getImage(), image,
                            opt.sourceOpacity, opt.backdropOpacity);
                }
            }
        } else {
            // With no second image the input is blended with itself, and sourceOpacity still picks
            // between the plain constructor and create.
            if (opt.sourceOpacity == null) {
                return new BlendOp(opt.blendMode, image, image);
            } else {
                return BlendOp.create(opt.blendMode, image, image,
                        opt.sourceOpacity, opt.backdropOpacity);
            }
        }
    }
}
