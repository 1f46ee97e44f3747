/*
 * Chains tiled ops over an image: a convolution by the option's matrix, a margin crop, a combine
 * of those two, scaling by the option's amount, and a final combine with the crop, which is
 * returned.
 */
package com.cytania.reader.pro.units;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.ConstantOp;
import com.cytania.reader.pro.op.ConvolveOp;
import com.cytania.reader.pro.op.CropOp;
import com.cytania.reader.pro.op.ImageArithmOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.UnsharpMaskOption;

public class UnsharpMaskUnit extends IProcUnit {
    @Override
    public TiledImage process(IProcOption option, TiledImage image) {
        // Any other IProcOption subtype throws ClassCastException here.
        UnsharpMaskOption opt = (UnsharpMaskOption) option;
        ConvolveOp convolveOp = new ConvolveOp(image, opt.matrix);

        ImageBounds bounds = image.getImageBounds();
        int x = opt.matrix.sizeX;
        int y = opt.matrix.sizeY;
        // The crop trims sizeX columns from each side and sizeY rows from top and bottom; for
        // example, width 100 with sizeX 3 gives x+3 and width 94.
        IRectangle bounds2 = new IRectangle(bounds.x + x, bounds.y + y, bounds.width-2*x, bounds.height-2*y);
        CropOp cropImageOp = new CropOp(image, bounds2);
        ImageArithmOp imageMinusConvImageOp = new ImageArithmOp(cropImageOp, convolveOp, 2);
        ConstantOp mulOp = new ConstantOp(imageMinusConvImageOp, 2, opt.amount);
        ImageArithmOp resultOp = new ImageArithmOp(cropImageOp, mulOp, 1);
        return resultOp;
    }
}
