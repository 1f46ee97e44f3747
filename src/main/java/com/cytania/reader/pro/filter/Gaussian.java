/*
 * Builds Gaussian weight matrices. buildMatrix samples the two-dimensional normal density with
 * unit standard deviation at every integer offset within the radius and stores each value in a
 * WeightMatrix. createGaussianMatrix returns that matrix's flat weights array for GaussianFilter.
 * main prints a radius-10 matrix and two sums.
 */
package com.cytania.reader.pro.filter;

public class Gaussian {
    static WeightMatrix buildMatrix(int radius) {
        WeightMatrix wm = new WeightMatrix(radius);

        for (int y = -radius; y <= radius; y++) {
            for (int x = -radius; x <= radius; x++) {
                // The weight is e^(-(x²+y²)/2) / (2π), about 0.1592 at the centre and about 0.0965
                // at (1,0). The values are not rescaled afterwards, so their total is simply what
                // the sampled points add up to.
                double exp = Math.pow(Math.E, -(double) (x * x + y * y) / 2.0);
                double a = 2 * Math.PI;
                exp /= a * 1;
                wm.set(x, y, new Double(exp));
            }
        }

        return wm;
    }

    public static float[] createGaussianMatrix(int radius) {
        return buildMatrix(radius).weights;
    }

    static float sum(float[] matrix) {
        float sum = 0f;
        for (int i = 0; i < matrix.length; i++) {
            sum += matrix[i];
        }
        return sum;
    }

    public static void main(String[] args) {
        WeightMatrix matrix = buildMatrix(10);
        matrix.print();
        System.out.println(sum(matrix.weights));
        System.out.println(sum(sampleTable));
    }

    /**
     * A fixed 7x7 table of weights. main prints its sum next to the sum of the computed matrix.
     */
    static final float[] sampleTable = new float[]{
            0.00000067f, 0.00002292f, 0.00019117f, 0.00038771f, 0.00019117f, 0.00002292f, 0.00000067f,
            0.00002292f, 0.00078633f, 0.00655965f, 0.01330373f, 0.00655965f, 0.00078633f, 0.00002292f,
            0.00019117f, 0.00655965f, 0.05472157f, 0.11098164f, 0.05472157f, 0.00655965f, 0.00019117f,
            0.00038771f, 0.01330373f, 0.11098164f, 0.22508352f, 0.11098164f, 0.01330373f, 0.00038771f,
            0.00019117f, 0.00655965f, 0.05472157f, 0.11098164f, 0.05472157f, 0.00655965f, 0.00019117f,
            0.00002292f, 0.00078633f, 0.00655965f, 0.01330373f, 0.00655965f, 0.00078633f, 0.00002292f,
            0.00000067f, 0.00002292f, 0.00019117f, 0.00038771f, 0.00019117f, 0.00002292f, 0.00000067f,
    };
}
