/*
 * Wraps the SceneType byte as a value object compared by its byte.
 */
package com.cytania.reader.tiff.type;

/**
 * Value of the SceneType field (1 = directly photographed).
 */
public class SceneType {
    public final byte value;

    public SceneType(int value) {
        // The cast keeps the low 8 bits, so 257 is stored as 1.
        this.value = (byte) value;
    }

    public boolean equals(Object o) {
        return o instanceof SceneType && ((SceneType) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
