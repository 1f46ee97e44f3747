package com.cytania.reader.tiff;

/**
 * Base class for the horizontal predictor
 *
 */
public abstract class HorizontalPredictor {

    /**
     * Apply this filter to decoder byte array at offset 0 with length
     * bytes.length
     */
    public void filterRow(byte[] bytes) {
        filterRow(bytes, 0, bytes.length);
    }

    /**
     * Apply this filter to byte array.
     *
     * @param elements byte array for the filter data
     * @param off      offset of the first element in the <code>elements</code>
     *                 array
     * @param length   number of elements to filter in the <code>elements</code>
     *                 array
     */
    public abstract void filterRow(byte[] elements, int off, int length);

    /**
     * Apply this filter to whole image data.
     */
    public abstract void filter(byte[] bytes, int off, int len);

    /**
     * Returns horizontal predictor based on samplePerPixel and bitsPerSample
     * values. Returns NULL_PREDICTOR if no predictor is defined for the
     * bitsPerSample value.
     */
    public static HorizontalPredictor getPredictor(int samplesPerPixel, int bitsPerSample) {
        if (bitsPerSample == 8)
            return new HorizontalDifference(samplesPerPixel);
        else if (bitsPerSample == 16)
            return new Horizontal16Predictor(samplesPerPixel);
        else return NULL_PREDICTOR;
    }

    public static HorizontalPredictor NULL_PREDICTOR = new NoPredictor();
}
