/*
 * Lanczos kernel with three lobes: sinc(x)·sinc(x/3) inside (-3, 3) and zero outside.
 */
package com.cytania.reader.pro.filter;

public class LanczosFilter3 extends ResampleFilter {

    public LanczosFilter3() {
        super(3f);
    }

    /**
     * sin(πx)/(πx), the normalised sinc.
     */
    private final double sinc(double x) {
        return Math.sin(Math.PI * x) / (Math.PI * x);
    }

    @Override
    public final double compute(double x) {
        // Zero is handled first because sinc(0) would compute 0/0. Example: compute(1.5) ≈ -0.2122
        // × 0.6366 ≈ -0.135.
        if (x == 0)
            return 1.0;
        else if (x <= -radius || x >= radius)
            return 0.0;
        else
            return sinc(x) * sinc(x / radius);
    }
}
