/*
 * Wraps one fixed Boolean value as an OptionHolder; null is accepted unchecked.
 */
package com.cytania.reader;

/**
 * Boolean option holder
 */
class BooleanOption extends OptionHolder {
    final Boolean value;

    public BooleanOption(Boolean value) {
        this.value = value;
    }
}
