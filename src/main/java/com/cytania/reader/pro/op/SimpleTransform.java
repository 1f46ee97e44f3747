/*
 * Provides a fixed set of six orientation changes: the identity, three quarter-turn rotations and
 * two mirrors. These run without interpolation. The constructor is private, so these constants are
 * the only instances, and code in this package can read the int type code.
 */
package com.cytania.reader.pro.op;

/**
 * Simple transformation operations without unnecessary interpolation.
 */
public class SimpleTransform {

    public static final SimpleTransform IDENTITY = new SimpleTransform(0);
    public static final SimpleTransform ROTATE_90 = new SimpleTransform(1);
    public static final SimpleTransform ROTATE_180 = new SimpleTransform(2);
    public static final SimpleTransform ROTATE_270 = new SimpleTransform(3);
    public static final SimpleTransform HORIZONTAL_MIRROR = new SimpleTransform(4);
    public static final SimpleTransform VERTICAL_MIRROR = new SimpleTransform(5);
    
    final int type;

    private SimpleTransform(int type) {
        this.type = type;
    }
}
