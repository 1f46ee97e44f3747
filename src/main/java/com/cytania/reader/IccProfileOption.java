/*
 * Holds an ICC_Profile value as one option of an ImageProcOptions.
 */
package com.cytania.reader;

import java.awt.color.ICC_Profile;

/**
 * ICC_Profile option holder
 */
class IccProfileOption extends OptionHolder {
    final ICC_Profile value;

    public IccProfileOption(ICC_Profile value) {
        this.value = value;
    }
}
