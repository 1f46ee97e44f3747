/*
 * Scales each sample by a float factor and caps it at max, with no lower bound.
 */
package com.cytania.reader.pro.image;

class Multiplier extends SampleMapper {
    float scale;
    int max;

    public Multiplier(float scale, int max) {
        this.scale = scale;
        this.max = max;
    }

    @Override
    int apply(int sample) {
        // Multiplies in float and truncates toward zero, so 10 * 1.25 = 12.5 yields 12.
        return (int) Math.min(sample * scale, max);
    }

    @Override
    float apply(float sample) {
        return Math.min(sample * scale, max);
    }

    @Override
    double apply(double sample) {
        return Math.min(sample * scale, max);
    }
}
