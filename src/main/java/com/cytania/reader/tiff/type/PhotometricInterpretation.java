/*
 * Maps PhotometricInterpretation codes to instances. The get lookup returns the shared constants
 * for the nine known codes and a new object for any other code.
 */
package com.cytania.reader.tiff.type;

/**
 * Value of the PhotometricInterpretation tag (262). The constants are the instances the
 * directory getters hand out, so they can be compared by identity.
 */
public class PhotometricInterpretation {
    public static final PhotometricInterpretation PI_WHITE_IS_ZERO = new PhotometricInterpretation(0);
    public static final PhotometricInterpretation PI_BLACK_IS_ZERO = new PhotometricInterpretation(1);
    public static final PhotometricInterpretation PI_RGB = new PhotometricInterpretation(2);
    public static final PhotometricInterpretation PI_PALETTE = new PhotometricInterpretation(3);
    public static final PhotometricInterpretation PI_TRANSPARENCY_MASK = new PhotometricInterpretation(4);
    public static final PhotometricInterpretation PI_CMYK = new PhotometricInterpretation(5);
    public static final PhotometricInterpretation PI_YCBCR = new PhotometricInterpretation(6);
    public static final PhotometricInterpretation PI_CIELAB = new PhotometricInterpretation(8);
    public static final PhotometricInterpretation PI_CFA = new PhotometricInterpretation(32803);

    /**
     * Holds every constant get may return.
     */
    private static final PhotometricInterpretation[] ALL = {PI_WHITE_IS_ZERO, PI_BLACK_IS_ZERO, PI_RGB, PI_PALETTE,
            PI_TRANSPARENCY_MASK, PI_CMYK, PI_YCBCR, PI_CIELAB, PI_CFA};

    public final int value;

    public PhotometricInterpretation(int value) {
        this.value = value;
    }

    /**
     * A linear search over ALL: get(2) == PI_RGB holds, but get(7) returns a fresh object on each
     * call, so unknown codes must be compared with equals.
     */
    public static PhotometricInterpretation get(int value) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].value == value) {
                return ALL[i];
            }
        }
        return new PhotometricInterpretation(value);
    }

    /**
     * Tests the number rather than identity, so it works for any instance with value 0, not only
     * PI_WHITE_IS_ZERO.
     */
    public static boolean whiteIsZero(PhotometricInterpretation pi) {
        return pi.value == 0;
    }

    public boolean equals(Object o) {
        return o instanceof PhotometricInterpretation && ((PhotometricInterpretation) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
