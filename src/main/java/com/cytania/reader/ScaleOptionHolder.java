/*
 * Wraps a ScaleOptions value in an OptionHolder, keeping it in a final field.
 */
package com.cytania.reader;

/**
 * Scale option holder
 */
class ScaleOptionHolder extends OptionHolder {
    final ScaleOptions scaleOption;

    public ScaleOptionHolder(ScaleOptions scaleOption) {
        this.scaleOption = scaleOption;
    }
}
