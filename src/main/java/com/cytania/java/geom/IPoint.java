/*
 * Forwards its coordinates to Point, so equality and hashing are Point's.
 */
package com.cytania.java.geom;

/**
 * The Point under the name the newer code uses.
 */
public class IPoint extends Point {

    public IPoint(int x, int y) {
        super(x, y);
    }
}
