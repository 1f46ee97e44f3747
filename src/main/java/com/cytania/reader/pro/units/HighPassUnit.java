/*
 * Builds a high-pass chain from three image ops. The source is low-pass filtered, and the source
 * is also cropped inward by the option's matrix size. The crop and the low-pass image are then
 * combined by an arithmetic op of type 2.
 */
package com.cytania.reader.pro.units;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.CropOp;
import com.cytania.reader.pro.op.ImageArithmOp;
import com.cytania.reader.pro.op.LowPassOp;
import com.cytania.reader.pro.options.HighPassOption;
import com.cytania.reader.pro.options.IProcOption;

public class HighPassUnit extends IProcUnit {

    public TiledImage process(IProcOption option, TiledImage source) {
        HighPassOption hopt = (HighPassOption) option;
        // The alpha is fixed at 0.2 here; the option supplies only the matrix size used for the
        // crop inset.
        LowPassOp lowPass = new LowPassOp(source, 0.2);
        ImageBounds b = source.getImageBounds();
        int sx = hopt.matrix.sizeX;
        int sy = hopt.matrix.sizeY;
        // Insets by sx on each side horizontally and by sy on each side vertically; a 100x80 image
        // at 0,0 with a 3x2 matrix gives x=3, y=2, width 94, height 76.
        IRectangle r = new IRectangle(
                b.x + sx, b.y + sy, b.width - 2 * sx, b.height - 2 * sy);
        CropOp crop = new CropOp(source, r);
        ImageArithmOp sub = new ImageArithmOp(crop, lowPass,
                2);
        return sub;
    }
}
