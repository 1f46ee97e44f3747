package com.cytania.reader.png;

public class PngConstants {
    /**
     * Any other value may be assigned and will have no meaning.
     */
    public static final int IMAGE_TYPE_UNSPECIFIED = 0;
    public static final int IMAGE_TYPE_PNG = 1;
    public static final int IMAGE_TYPE_JNG = 2;

    /**
     * Replace the indicated rectangle in the previous image
     */
    public static final int DELTA_TYPE_REPLACE = 0;
    /**
     * Add the red, green, blue, and alpha values of every pixel, modulo 256, to
     * the values of the corresponding pixel in the previous image
     */
    public static final int DELTA_TYPE_PIXEL_ADD = 1;
    /**
     * Add only the alpha values of every pixel, modulo 256, to the alpha values
     * of the corresponding pixel in the previous image
     */
    public static final int DELTA_TYPE_ALPHA_ADD = 2;
    /**
     * Add only the R, G, and B values of every pixel, to the R, G, and B values
     * of the corresponding pixel in the previous image. in the case of a JNG
     * delta, this also means that the signed green and blue alphas are added.
     */
    public static final int DELTA_TYPE_COLOR_ADD = 3;
    /**
     * Overwrite every pixel of the image, but do not reset unwritten parts of
     * the image to black and transparent
     */
    public static final int DELTA_TYPE_PIXEL_REPLACE = 4;
    /**
     * Overwrite the alpha value of every pixel, but do not change R, G, B
     * values
     */
    public static final int DELTA_TYPE_ALPHA_REPLACE = 5;
    /**
     * Overwrite the R, G, and B values of every pixel, but do not change alpha
     * values. The case of a change is specifically indicated for JNG deltas.
     */
    public static final int DELTA_TYPE_COLOR_REPLACE = 6;
    /**
     * freeze - don't change the image, leave as is until next FRAM chunk
     */
    public static final int DELTA_TYPE_NO_CHANGE = 7;
}
