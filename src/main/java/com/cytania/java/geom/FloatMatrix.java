/*
 * Stores Matrix cells as floats in one row-major array indexed y * width + x.
 */
package com.cytania.java.geom;

public class FloatMatrix extends Matrix {
    final float[] values;

    /**
     * A square matrix of radius size.
     */
    public FloatMatrix(int size) {
        super(size, size);
        values = new float[width * height];
    }

    public FloatMatrix(IDimension d) {
        super(d);
        values = new float[width * height];
    }

    public Number get(int x, int y) {
        // Allocates a new Float on every call; getFloat reads the same cell without boxing.
        return new Float(values[y * width + x]);
    }

    public float getFloat(int x, int y) {
        return values[y * width + x];
    }

    public void set(int x, int y, Number value) {
        values[y * width + x] = value.floatValue();
    }

    public float getMaxValue() {
        // Needs at least one cell; an IDimension of zero width or height leaves values empty, and
        // this throws.
        float max = values[0];
        for (int i = 1; i < values.length; i++) {
            max = Math.max(max, values[i]);
        }
        return max;
    }

    /**
     * The values as rows: [y][x].
     */
    public float[][] get2dMatrix() {
        float[][] m = new float[height][width];
        for (int y = 0; y < height; y++) {
            // Rows are copied, so changes to the returned arrays do not touch the matrix.
            System.arraycopy(values, y * width, m[y], 0, width);
        }
        return m;
    }
}
