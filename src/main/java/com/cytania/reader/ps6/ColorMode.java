/*
 * Integer codes for image colour modes as stored in the file; the values 5 and 6 have no constant
 * here.
 */
package com.cytania.reader.ps6;

public class ColorMode {

    public static final int BITMAP = 0;
    public static final int GRAYSCALE = 1;
    public static final int INDEXED = 2;
    public static final int RGB = 3;
    public static final int CMYK = 4;
    // Multichannel mode images:
    public static final int MULTICHANNEL = 7;
    public static final int DUOTONE = 8;
    public static final int LAB = 9;
}
