/*
 * Chooses and applies row filters that reverse TIFF horizontal prediction. getPredictor picks the
 * 8- or 16-bit implementation, and for any other sample size it returns the shared NULL_PREDICTOR.
 */
package com.cytania.reader.tiff;

abstract class Predictor {
    public abstract void filterRow(byte imagedata[], int off, int len);

    /**
     * Treats the whole array as one row.
     */
    public void filterRow(byte imagedata[]) {
        filterRow(imagedata, 0, imagedata.length);
    }

    public static Predictor getPredictor(int samplesPerPixel, int bitsPerSample) {
        if (bitsPerSample == 8) {
            return new HorizontalPredictor8(samplesPerPixel);
        }
        if (bitsPerSample == 16) {
            return new HorizontalPredictor16(samplesPerPixel);
        } else {
            return NULL_PREDICTOR;
        }
    }

    /**
     * A single shared instance handed out for every unsupported bit depth.
     */
    public static IdentityPredictor NULL_PREDICTOR = new IdentityPredictor();
}
