/*
 * Shifts each sample by a fixed offset, then clamps it into the range from min to max.
 */
package com.cytania.reader.pro.image;

class Adder extends SampleMapper {
    int offset, max, min;


    public Adder(int offset, int max, int min) {
        this.offset = offset;
        this.max = max;
        this.min = min;
    }

    @Override
    int apply(int sample) {
        // Clamps to max before min, so if min exceeds max every result is min.
        return Math.max(Math.min(sample + offset, max), min);
    }

    @Override
    float apply(float sample) {
        return Math.max(Math.min(sample + offset, max), min);
    }

    @Override
    double apply(double sample) {
        return Math.max(Math.min(sample + offset, max), min);
    }
}
