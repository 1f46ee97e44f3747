/*
 * Gaussian blur per tile: a square kernel of side 2·radius+1 from Gaussian.createGaussianMatrix
 * drives a ConvolveOp run through IRasterOp, with insets of radius registered on every side.
 */
package com.cytania.reader.pro.op.jb;

import com.cytania.java.geom.Insets;
import com.cytania.reader.pro.filter.Gaussian;
import com.cytania.reader.pro.image.TiledImage;

import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

public class IGaussianFilterOp extends IRasterOp {
    int radius;
    Kernel kernel;

    public IGaussianFilterOp(TiledImage src, int radius) {
        super(src, createConvolveOp(createGaussianKernel(radius)));
        addInsets(new Insets(radius, radius, radius, radius));
        this.radius = radius;
        this.kernel = createGaussianKernel(radius);
    }

    /**
     * EDGE_NO_OP copies pixels within the kernel's reach of the raster border unchanged instead of
     * convolving them.
     */
    static ConvolveOp createConvolveOp(Kernel kernel) {
        return new ConvolveOp(kernel, ConvolveOp.EDGE_NO_OP, null);
    }

    private static Kernel createGaussianKernel(int radius) {
        float[] matrix = Gaussian.createGaussianMatrix(radius);
        // Kernel needs at least width times height values, for example 25 for radius 2, or it
        // throws IllegalArgumentException.
        return new Kernel(radius + radius + 1, radius + radius + 1, matrix);
    }
}
