/*
 * Holds an Integer value as one option of an ImageProcOptions.
 */
package com.cytania.reader;

/**
 * Integer option holder
 */
class IntegerOption extends OptionHolder {
    final Integer value;

    public IntegerOption(Integer value) {
        this.value = value;
    }
}
