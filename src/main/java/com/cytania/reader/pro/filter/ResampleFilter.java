/*
 * Base for one-dimensional resampling kernels. compute gives the weight at distance x.
 */
package com.cytania.reader.pro.filter;

public abstract class ResampleFilter {
    public final float radius;
    public static boolean enabled;

    protected ResampleFilter(float radius) {
        this.radius = radius;
    }

    public abstract double compute(double x);
}
