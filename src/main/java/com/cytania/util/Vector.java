package com.cytania.util;

/**
 * The com.cytania.java.util.Vector under the name the older code imports.
 */
public class Vector extends com.cytania.java.util.Vector {

    public Vector() {
        super();
    }

    public Vector(int size) {
        super(size);
    }

    public Vector(Object[] array) {
        super(array);
    }
}
