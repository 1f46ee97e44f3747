/*
 * Reflects each sample about a fixed value; with value 255, sample 55 becomes 200.
 */
package com.cytania.reader.pro.image;

class Inverter extends SampleMapper {
    int value;

    public Inverter(int value) {
        this.value = value;
    }

    @Override
    int apply(int sample) {
        return value - sample;
    }

    @Override
    float apply(float sample) {
        return value - sample;
    }

    @Override
    double apply(double sample) {
        return value - sample;
    }
}
