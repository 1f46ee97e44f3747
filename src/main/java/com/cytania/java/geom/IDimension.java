/*
 * Adds nothing to Dimension; both constructors pass their arguments straight through.
 */
package com.cytania.java.geom;

/**
 * The Dimension under the name the newer code uses.
 */
public class IDimension extends Dimension {

    public IDimension(Dimension d) {
        super(d);
    }

    public IDimension(int width, int height) {
        super(width, height);
    }
}
