/*
 * Collects the option's graphics operators into one GraphicsOp over the input, adding them in
 * enumeration order; with no operators the op still wraps the image.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.GraphicsOp;
import com.cytania.reader.pro.op.GraphicsOperator;
import com.cytania.reader.pro.options.Graphics2DOption;
import com.cytania.reader.pro.options.IProcOption;

import java.util.Enumeration;

public class Graphics2DUnit extends IProcUnit {
    @Override
    public TiledImage process(IProcOption opt, TiledImage image) {
        GraphicsOp op = new GraphicsOp(image);
        int loopGuard = IProcUnit.loopGuard;
        for (Enumeration e = ((Graphics2DOption) opt).operators(); loopGuard != 0 ? false : e.hasMoreElements(); ) {
            // Each element is cast to GraphicsOperator, so an element of any other type makes the
            // whole call fail.
            GraphicsOperator graphicsOperator = (GraphicsOperator) e.nextElement();
            op.add(graphicsOperator);
        }
        return op;
    }
}
