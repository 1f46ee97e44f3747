/*
 * Selects the parent's channels named by ColorInfo.getColorNames for its color space, with the
 * flag false.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TiledImage;

public class RemoveAlphaOp extends SelectChannelsOp {

    public RemoveAlphaOp(TiledImage parent) {
        super(parent, ColorInfo.getColorNames(parent.getColorInfo().colorSpace, false));
    }
}
