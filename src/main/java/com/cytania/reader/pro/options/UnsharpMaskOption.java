/*
 * Holds a Matrix and a float amount in final fields, storing the given Matrix reference as passed,
 * and creates a new UnsharpMaskUnit on each createUnit call.
 */
package com.cytania.reader.pro.options;

import com.cytania.java.geom.Matrix;
import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.UnsharpMaskUnit;

/**
 * Unsharp Mask options
 */
public class UnsharpMaskOption extends IProcOption {
        
    public final Matrix matrix;
    public final float amount;
        
    public UnsharpMaskOption(Matrix matrix, float amount) {
        this.matrix = matrix;
        this.amount = amount;
    }

    public IProcUnit createUnit() {
        return new UnsharpMaskUnit();
    }
}
