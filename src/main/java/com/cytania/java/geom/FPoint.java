/*
 * Immutable float coordinate pair, used as a corner by FRectangle.
 */
package com.cytania.java.geom;

public class FPoint {
    public final float x, y;

    public FPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
