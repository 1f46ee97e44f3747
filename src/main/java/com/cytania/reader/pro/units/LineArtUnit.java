/*
 * Produces a banded line-art image. The source is convolved with the option's matrix and also
 * cropped inward by the matrix size. The crop and the convolution are combined by arithmetic type
 * 2, then passed to a ConstantOp. The result is clipped into three value bands and finally
 * inverted.
 */
package com.cytania.reader.pro.units;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.ClipValuesOp;
import com.cytania.reader.pro.op.ConstantOp;
import com.cytania.reader.pro.op.ConvolveOp;
import com.cytania.reader.pro.op.CropOp;
import com.cytania.reader.pro.op.ImageArithmOp;
import com.cytania.reader.pro.op.InvertOp;
import com.cytania.reader.pro.op.ReplaceRange;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.LineArtOption;

public class LineArtUnit extends IProcUnit {

    public TiledImage process(IProcOption option, TiledImage source) {
        LineArtOption opt = (LineArtOption) option;
        ConvolveOp convolve = new ConvolveOp(source, opt.matrix);
        ImageBounds b = source.getImageBounds();
        int sx = opt.matrix.sizeX;
        int sy = opt.matrix.sizeY;
        // Same inset rule as the high-pass unit: a 3x3 matrix on a 200x100 image at 0,0 leaves a
        // 194x94 crop starting at 3,3.
        IRectangle r = new IRectangle(
                b.x + sx, b.y + sy, b.width - 2 * sx, b.height - 2 * sy);
        CropOp crop = new CropOp(source, r);
        // The crop is the first operand and the convolution the second, so swapping them changes
        // the result of type 2.
        ImageArithmOp sub = new ImageArithmOp(crop, convolve,
                2);
        // Applies type 2 with the constant 50.0 to the combined image before clipping, so the band
        // limits act on shifted values.
        ConstantOp constant = new ConstantOp(sub, 2, 50.0F);
        ReplaceRange ranges[] = new ReplaceRange[]{
            new ReplaceRange(0, 100, 100), // set all values below 100 to 100
            new ReplaceRange(100, 150, 150), // set all values from range 100-150 to 150
            new ReplaceRange(150, 255, 255) // set all values above 150 to 255
        };
        ClipValuesOp clip = new ClipValuesOp(constant, ranges);
        // Inversion runs last, so the three clipped band values are inverted together.
        InvertOp invert = new InvertOp(clip);
        return invert;
    }
}
