package com.cytania.reader.tiff.type;

/**
 * Value of the ResolutionUnit field.
 */
public class ResolutionUnit {
    public static final ResolutionUnit NONE = new ResolutionUnit(1);
    public static final ResolutionUnit INCHES = new ResolutionUnit(2);
    public static final ResolutionUnit CENTIMETERS = new ResolutionUnit(3);

    public final int value;

    public ResolutionUnit(int value) {
        this.value = value;
    }

    public boolean equals(Object o) {
        return o instanceof ResolutionUnit && ((ResolutionUnit) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
