/*
 * A FilterWindow backed by floats. set stores a weight at a window offset through index, valueAt
 * boxes it back, and Gaussian reads weights directly.
 */
package com.cytania.reader.pro.filter;

class WeightMatrix extends FilterWindow {
    float[] weights;

    public WeightMatrix(int size) {
        super(size);
        weights = new float[w * h];
    }

    void set(int x, int y, Number value) {
        int index = index(x, y);
        weights[index] = value.floatValue();
    }

    @Override
    Number valueAt(int x, int y) {
        int index = index(x, y);
        return new Float(weights[index]);
    }
}
