/*
 * Wraps the FileSource byte as a value object compared by its byte.
 */
package com.cytania.reader.tiff.type;

/**
 * Value of the FileSource field (3 = digital still camera).
 */
public class FileSource {
    public final byte value;

    public FileSource(int value) {
        // The cast keeps the low 8 bits, so 259 is stored as 3 and equals a FileSource of 3.
        this.value = (byte) value;
    }

    public boolean equals(Object o) {
        return o instanceof FileSource && ((FileSource) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
