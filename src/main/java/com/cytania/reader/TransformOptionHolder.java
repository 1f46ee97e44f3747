/*
 * Wraps a SimpleTransformOption in an OptionHolder subclass, holding it in a final field set once
 * by the constructor.
 */
package com.cytania.reader;

import com.cytania.reader.pro.options.SimpleTransformOption;

/**
 * Transform option holder
 */
class TransformOptionHolder extends OptionHolder {
    final SimpleTransformOption transformOption;

    public TransformOptionHolder(SimpleTransformOption transformOption) {
        this.transformOption = transformOption;
    }
}
