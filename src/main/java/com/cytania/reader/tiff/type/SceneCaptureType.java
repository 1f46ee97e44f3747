/*
 * Wraps the SceneCaptureType value as a value object compared by its short.
 */
package com.cytania.reader.tiff.type;

/**
 * Value of the Exif field SceneCaptureType.
 */
public class SceneCaptureType {
    public final short value;

    public SceneCaptureType(int value) {
        // The cast keeps the low 16 bits, so 65536 is stored as 0.
        this.value = (short) value;
    }

    public boolean equals(Object o) {
        return o instanceof SceneCaptureType && ((SceneCaptureType) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
