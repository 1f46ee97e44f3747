/*
 * Builds square grids of Gaussian weights and holds coefficients, a fixed symmetric 7 by 7 table.
 * createKernel fills a GaussianKernel cell by cell, createGaussianMatrix returns that kernel's
 * values, and main prints a radius 2 grid followed by the sums of the computed grid and of the
 * table.
 */
package com.cytania.reader.pro;

public class Gaussian {

    static final float[] coefficients = {
            0.00000067F, 0.00002292F, 0.00019117F, 0.00038771F, 0.00019117F, 0.00002292F, 0.00000067F,
            0.00002292F, 0.00078633F, 0.00655965F, 0.01330373F, 0.00655965F, 0.00078633F, 0.00002292F,
            0.00019117F, 0.00655965F, 0.05472157F, 0.11098164F, 0.05472157F, 0.00655965F, 0.00019117F,
            0.00038771F, 0.01330373F, 0.11098164F, 0.22508352F, 0.11098164F, 0.01330373F, 0.00038771F,
            0.00019117F, 0.00655965F, 0.05472157F, 0.11098164F, 0.05472157F, 0.00655965F, 0.00019117F,
            0.00002292F, 0.00078633F, 0.00655965F, 0.01330373F, 0.00655965F, 0.00078633F, 0.00002292F,
            0.00000067F, 0.00002292F, 0.00019117F, 0.00038771F, 0.00019117F, 0.00002292F, 0.00000067F,
    };

    /**
     * Covers offsets from -radius to radius on both axes, so radius 2 gives 25 cells; each weight
     * depends only on the squared distance from the centre.
     */
    static GaussianKernel createKernel(int radius) {
        GaussianKernel kernel = new GaussianKernel(radius);
        for (int y = -radius; y <= radius; y++) {
            for (int x = -radius; x <= radius; x++) {
                double distance = x * x + y * y;
                // fixed sigma, independent of the radius
                double value = Math.pow(Math.E, -distance / 1.4142135783376326) / 4.44288298831244;
                kernel.setValue(x, y, new Double(value));
            }
        }

        return kernel;
    }

    public static float[] createGaussianMatrix(int size) {
        // The size argument is used as the radius, so size 3 yields a 7 by 7 grid.
        return createKernel(size).values;
    }

    static float sum(float[] values) {
        float sum = 0;
        for (int i = 0; i < values.length; i++) {
            sum += values[i];
        }
        return sum;
    }

    public static void main(String[] args) {
        GaussianKernel gk = createKernel(2);
        gk.printGrid();
        System.out.println(sum(gk.values));
        System.out.println(sum(coefficients));

    }
}
