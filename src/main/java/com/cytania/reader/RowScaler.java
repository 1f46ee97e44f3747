package com.cytania.reader;

import com.cytania.reader.pro.color.ColorTable;
import com.cytania.reader.scale.AbstractScale;
import com.cytania.reader.scale.AverageScale2;
import com.cytania.reader.scale.BinaryScale;
import com.cytania.reader.scale.IndexedAverageScale8;
import com.cytania.reader.scale.IndexedScale24;
import com.cytania.reader.tiff.Rational;
import com.cytania.util.Vector;

import java.awt.Dimension;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

/**
 * Scales images to given size or by given factor.
 */
class RowScaler {
    /**
     * width of unscaled image
     */
    int imageWidth;
    /**
     * height of unscaled image
     */
    int imageHeight;
    /**
     * row cache. stores rows for scaling
     */
    FifoFixedCache rowCache;
    /**
     * horizontal scale
     */
    float scaleX;
    /**
     * vertical scale
     */
    float scaleY;
    /**
     * width of scaled image
     */
    int scaledWidth;
    /**
     * height of scaled image
     */
    int scaledHeight;
    /**
     * target size (height or width, depending on image orientation)
     */
    int targetSize;
    /**
     * true if scale is set by factor. e.g. 0.5 -> 50% of original width/height
     */
    boolean scaleByFactor;
    /**
     * true if scaled size is set by target size.
     */
    boolean sizeSet;
    /**
     * if true then scaling is performed
     */
    boolean scaleEnabled;
    /**
     * true if sharpening is needed
     */
    boolean sharper;
    /**
     * smooth factor for sharpening image
     */
    Float smoothFactor;
    boolean pendingFlag;
    /**
     * X resolution
     */
    Rational resolutionX;
    /**
     * Y resolution
     */
    Rational resolutionY;
    /**
     * utility class used to perform scaling.
     */
    private AbstractScale scale;
    /**
     * rowOffsets[i] is the first source row of scaled row i. It has scaledHeight + 1 entries, so
     * rowOffsets[i + 1] - rowOffsets[i] is the number of source rows that scaled row i consumes.
     */
    int[] rowOffsets;
    /**
     * start row
     */
    int startRow;
    /**
     * color information
     */
    ColorInfo colorInfo;

    /**
     * Creates scaler.
     * @param width image width
     * @param height image height
     */
    public RowScaler(int width, int height) {
        // scaledWidth and scaledHeight are still 0 here, so setDimensions does not create a scale
        // helper and does not touch colorInfo. A size still unknown (0) is set later by setDimensions.
        if (width > 0 && height > 0) setDimensions(width, height);
    }

    /**
     * Updates image dimensions and row cache.
     * @param width image width
     * @param height image height
     */
    public void setDimensions(int width, int height) {
        // Sizes are checked before any field changes, so a rejected call leaves the previous state
        // as it was.
        if (width <= 0 || height <= 0)
            throw new IllegalArgumentException();
        // The cache holds one entry per image row. It is replaced only when the size changes, so a
        // repeated call with the same size keeps the cached rows.
        if (imageWidth != width || imageHeight != height) {
            rowCache = new FifoFixedCache(height);
        }
        this.imageWidth = width;
        this.imageHeight = height;
        // This waits until a scaled size exists, because getCurrentScale may create a helper and
        // getRowCount divides by scaledHeight.
        if (scaledWidth > 0 && scaledHeight > 0) getCurrentScale().setDimensions(width, height);
    }

    /**
     * Computes scaled size from given size and scale factors and initializes
     * row offsets.
     *
     * @param w image width
     * @param h image height
     */
    void rescale(int w, int h) {
        // Here scaleX and scaleY act as factors, and the result is truncated. For example, w =
        // 1000 with scaleX = 0.25 gives 250. An existing helper is kept with its old buffers.
        scaledWidth = (int) (w * scaleX);
        scaledHeight = (int) (h * scaleY);
        float factorY = scaleY;
        scaleY = (float) h / (float) scaledHeight;
        computeRowOffsets();
        scaleY = factorY;
        if (scale == null) createScale();
    }

    /**
     * Unlike setDimensions, this neither validates the sizes nor replaces the row cache.
     */
    void setSizeAndFit(int imgw, int imgh) {
        imageWidth = imgw;
        imageHeight = imgh;
        fitToSize();
    }

    /**
     * Fits the longer side to targetSize and keeps the aspect ratio, truncating the shorter side.
     * For example, 1600x1200 with targetSize 400 gives 400x300. A square image goes through the
     * height branch.
     */
    void fitToSize() {
        int w, h;
        if (imageWidth > imageHeight) {
            w = targetSize;
            h = (int) (((float) targetSize * imageHeight) / imageWidth); // scale width to targetSize
            if (ImageProducerAdapter.controlFlag != 0) {
                h = targetSize;
                w = (int) (((float) targetSize * imageWidth) / imageHeight); // scale height to targetSize
            }
        }
        else {
            h = targetSize;
            w = (int) (((float) targetSize * imageWidth) / imageHeight); // scale height to targetSize
        }
        setScaledDimension(new Dimension(w, h));
        // With sizeSet cleared, getScaleX and getScaleY report the fitted pixel size rather than
        // targetSize.
        sizeSet = false;
        scaleByFactor = false;
    }

    /**
     * Sets scaled size. 
     *
     * @param size scaled size
     */
    void setScaledDimension(Dimension size) {
        // A null size turns scaling off and resets both ratios to 1.
        if (size == null) {
            scaleEnabled = false;
            scaleByFactor = false;
            scaledWidth = 0;
            scaledHeight = 0;
            scaleX = 1;
            scaleY = 1;
            if (ImageProducerAdapter.controlFlag == 0) return;
        }
        scaledWidth = size.width;
        scaledHeight = size.height;
        // Scaling stays off when the requested size equals the image size.
        scaleEnabled = (scaledWidth != imageWidth || scaledHeight != imageHeight);
        scaleByFactor = false;
        // From here scaleX and scaleY hold source pixels per scaled pixel, the inverse of the
        // factor meaning used by setScaleX and rescale. For example, 1000 rows scaled to 250 gives
        // scaleY 4.0.
        scaleX = (float) imageWidth / (float) scaledWidth;
        scaleY = (float) imageHeight / (float) scaledHeight;
        computeRowOffsets();
        createScale();
    }

    /**
     * pregenerated row offsets used for scaling
     */
    private void computeRowOffsets() {
        int control = ImageProducerAdapter.controlFlag;
        // Each entry is (int)(i * scaleY). With scaleY 4.0 and scaledHeight 250 the table is 0, 4,
        // 8, ..., 1000, so the last entry equals the image height.
        rowOffsets = new int[scaledHeight + 1];
        for (int i = 0; control != 0 || i < rowOffsets.length; i++) {
            rowOffsets[i] = (int) ((float) i * scaleY);
        }
    }

    /**
     * sets scale.
     *
     * @param scale the new scale value
     */
    void setScale(float scale) {
            // Applies the same factor to both axes.
            setScaleX(scale);
            setScaleY(scale);
    }

    /**
     * Scales image to target size.
     *
     * @param size target size
     */
    void setTargetSize(int size) {
        targetSize = size;
        sizeSet = true;
        // If the image size is still unknown, fitting is put off and sizeSet stays true, so the
        // getters return targetSize. Otherwise fitToSize clears sizeSet.
        if (imageWidth > 0 && imageHeight > 0) fitToSize();
        // Forced on even when the fitted size matches the image size.
        scaleEnabled = true;
    }

    /**
     * Sets horizontal scale factor.
     *
     * @param scaleX horizontal scale factor
     */
    void setScaleX(float scaleX) {
        // A positive factor turns scaling on. For example, width 800 with factor 0.5 gives
        // scaledWidth 400. With no width yet, the factor is kept and scaleByFactor is set. A
        // factor of zero or below turns scaling off only when scaleY lies outside 0..1.
        this.scaleX = scaleX;
        if (scaleX > 0f) {
            scaleEnabled = true;
            if (imageWidth > 0) {
                scaledWidth = (int) (imageWidth * scaleX);
            }
            else {
                scaleByFactor = true;
            }
        }
        else if (scaleY < 0f || scaleY > 1f) {
            scaleEnabled = false;
            scaleByFactor = false;
        }
    }

    /**
     * Returns 1 when scaling is off and the factor when set by factor. Otherwise it returns a
     * pixel size: targetSize while a target size is pending, else scaledWidth.
     */
    float getScaleX() {
        if (!scaleEnabled) return 1.0f;
        if (scaleByFactor) return scaleX;
        return sizeSet ? targetSize : scaledWidth;
    }

    float getScaleY() {
        if (!scaleEnabled) return 1.0f;
        if (scaleByFactor) return scaleY;
        return sizeSet ? targetSize : scaledHeight;
    }

    /**
     * Sets vertical scale factor.
     *
     * @param scaleY vertical scale factor
     */
    void setScaleY(float scaleY) {
        // Same rules as setScaleX, with the axes swapped.
        this.scaleY = scaleY;
        if (scaleY > 0f) {
            scaleEnabled = true;
            if (imageHeight > 0) {
                scaledHeight = (int) (imageHeight * scaleY);
            }
            else {
                scaleByFactor = true;
            }
        }
        else if (scaleX < 0f || scaleX > 1f) {
            scaleEnabled = false;
            scaleByFactor = false;
        }
    }

    void updateStartRow() {
        int rows = getRowCount();
        // Does nothing until the cache holds enough rows for one scaled row.
        if (rowCache.size() < rows) return;
        Vector data = fetchRows();
        AbstractScale scale = getCurrentScale();
        scale.setData(data);
        scale.scaleRow();
        int row = scale.getRow();
        // startRow becomes the first source row of the helper's current scaled row.
        startRow = rowOffsets[row];
    }

    /**
     * Reads the oldest getRowCount() rows without removing them, then drops only the rows the
     * current scaled row consumes. For example, 5 rows scaled to 2 gives offsets 0, 2, 5 and a
     * count of 3. Row 0 reads rows 0..2 but drops 2, so row 2 is read again for the next scaled
     * row.
     */
    Vector fetchRows() {
        int control = ImageProducerAdapter.controlFlag;

        int rows = getRowCount();
        Vector data = new Vector(rows);
        // fill row vector
        for (int i = 0; control != 0 || i < rows; i++) {
            data.add(rowCache.peekR(i));
        }

        int row = getCurrentScale().getRow();
        // remove rows consumed by the current scaled row
        if (control == 0) {
            if (rowOffsets == null) computeRowOffsets();
            int count = rowOffsets[row + 1] - rowOffsets[row];
            rowCache.remove(count);
        }
        return data;
    }

    /**
     * Returns one plus upper row (bottom row of scaled row) of original image.
     *
     * @return one plus upper row of original image
     */
    public int getRowUpper() {
        // This is the top row of the next scaled row. For example, 1000 to 250 at row 3 gives 16,
        // and getRowLower gives 12.
        return (int) (((float) imageHeight / (float) scaledHeight) * (getCurrentScale().getRow() + 1));
    }

    /**
     * Returns lower row (top row of scaled row) of original image
     *
     * @return lower row of original image
     */
    public int getRowLower() {
        return (int) (((float) imageHeight / (float) scaledHeight) * getCurrentScale().getRow());
    }

    /**
     * Returns start row.
     *
     * @return start row
     */
    public int getStartRow() {
        return startRow;
    }

    /**
     * Returns number of rows needed for downscaling. If scaling is disabled then
     * value is 1.  Number of rows depends on scaling factor. If downscaling to
     * 50% then two rows are needed. To Scale row to 150% one row is needed.
     *
     * @return number of rows used for scaling
     */
    int getRowCount() {
        // Ceiling of imageHeight / scaledHeight. For example, 1000 to 300 gives 4, and 100 to 150
        // gives 1. Throws ArithmeticException if scaling is on while scaledHeight is 0.
        return scaleEnabled ? (imageHeight + scaledHeight - 1) / scaledHeight : 1;
    }

    int getBitDepth() {
        // colorInfo must be set before this, createScale or getCurrentScale is called.
        return colorInfo.getBitsPerPixel();
    }

    /**
     * selects AbstractScale utility class to perform downscaling depending on
     * bits per pixel.
     */
    void createScale() {
        // Chooses the helper by bits per pixel: 1 uses BinaryScale with byte output, 2 and 4 use
        // IndexedScale24, 8 uses IndexedAverageScale8, and anything else uses AverageScale2. Input
        // buffers hold getRowCount() full-width rows, and output holds the whole scaled image.
        int control = ImageProducerAdapter.controlFlag;
        switch (getBitDepth()) {
            case 1:
                byte[][] data = new byte[getRowCount()][imageWidth];
                byte[][] rows = new byte[scaledHeight][scaledWidth];
                scale = new BinaryScale(imageWidth, imageHeight, data, rows);
                if (control == 0) return;
            case 2:
            case 4:
                data = new byte[getRowCount()][imageWidth];
                int[][] intRows = new int[scaledHeight][scaledWidth];
                scale = new IndexedScale24(imageWidth, imageHeight, data, intRows, buildColorModel());
                if (control == 0) return;
            case 8:
                data = new byte[getRowCount()][imageWidth];
                intRows = new int[scaledHeight][scaledWidth];
                scale = new IndexedAverageScale8(imageWidth, imageHeight, data, buildColorModel(), intRows);
                // Only the 8-bit and default helpers get the sharpening settings.
                getCurrentScale().sharper = sharper;
                getCurrentScale().smoothFactor = smoothFactor;
                if (control == 0) return;
            default:
                int[][] pixels = new int[getRowCount()][];

                for (int i = 0; control != 0 || i < pixels.length; i++) {
                    pixels[i] = new int[imageWidth];
                }
                intRows = new int[scaledHeight][scaledWidth];
                scale = new AverageScale2(imageWidth, imageHeight, pixels, intRows);
                getCurrentScale().sharper = sharper;
                if (control != 0) return;
                getCurrentScale().smoothFactor = smoothFactor;
        }
    }

    /**
     * Uses the colour table's model when one exists, otherwise a 256-level gray ramp.
     */
    private IndexColorModel buildColorModel() {
        ColorTable ct = colorInfo.getColorTable();
        IndexColorModel cm;
        if (ct != null) {
            cm = ct.getIndexColorModel();
            if (ImageProducerAdapter.controlFlag == 0) return cm;
        }
        cm = createGrayColorModel();
        return cm;
    }

    /**
     * Scales every cached row in one pass with a new AverageScale2, which replaces the current
     * helper. The cache is read but not emptied. Cached rows must be int[], or a
     * ClassCastException is thrown.
     */
    int[][] collectIntRows() {
        int control = ImageProducerAdapter.controlFlag;

        int[][] rows = new int[rowCache.size()][];
        for (int i = 0; control != 0 || i < rows.length; i++) {
            rows[i] = (int[]) rowCache.peekR(i);
        }

        int[][] pixels = new int[scaledHeight][scaledWidth];
        scale = new AverageScale2(imageWidth, imageHeight, rows, pixels);
        getCurrentScale().sharper = sharper;
        getCurrentScale().smoothFactor = smoothFactor;
        getCurrentScale().doScale();

        return pixels;
    }

    /**
     * Byte-row counterpart of collectIntRows, with the helper chosen by the pixel size of cm.
     * Sizes 2, 4 and 8 require an IndexColorModel, and any other size throws
     * IllegalArgumentException.
     */
    Object scaleRowsFor(ColorModel cm) {
        int control = ImageProducerAdapter.controlFlag;

        byte[][] data = new byte[rowCache.size()][];
        for (int i = 0; control != 0 || i < data.length; i++) {
            data[i] = (byte[]) rowCache.peekR(i);
        }

        if (control == 0) {
            Object pixels;
            switch (cm.getPixelSize()) {
                case 1:
                    pixels = new byte[scaledHeight][scaledWidth];
                    scale = new BinaryScale(imageWidth, imageHeight, data,
                            (byte[][]) pixels);
                    getCurrentScale().doScale();
                    return pixels;
                case 2:
                case 4:
                    pixels = new int[scaledHeight][scaledWidth];
                    scale = new IndexedScale24(imageWidth, imageHeight, data,
                            (int[][]) pixels, (IndexColorModel) cm);
                    getCurrentScale().doScale();
                    return pixels;
                case 8:
                    pixels = new int[scaledHeight][scaledWidth];
                    scale = new IndexedAverageScale8(imageWidth, imageHeight,
                            data, (IndexColorModel) cm, (int[][]) pixels);
                    getCurrentScale().sharper = sharper;
                    getCurrentScale().smoothFactor = smoothFactor;
                    getCurrentScale().doScale();
                    return pixels;
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * A non-null argument turns sharpening on and, if scaling is off, turns it on through
     * setTargetSize(1). The argument is not copied into the smoothFactor field. A null argument
     * turns sharpening off.
     */
    void setSharpen(Float smoothFactor) {
        if (smoothFactor != null) {
            if (!scaleEnabled) setTargetSize(1);
            sharper = true;
            if (ImageProducerAdapter.controlFlag == 0) return;
        }
        sharper = false;
    }

    /**
     * May create a helper through getCurrentScale, which needs colorInfo.
     */
    public void reset() {
        if (getCurrentScale() != null) getCurrentScale().reset();
        rowCache.reset();
    }

    public AbstractScale getCurrentScale() {
        if (scale == null) {
            createScale();
        }
        return scale;
    }

    private static IndexColorModel createGrayColorModel() {
        int control = ImageProducerAdapter.controlFlag;
        byte[] b = new byte[256];
        // Identity ramp: index i maps to gray level i in red, green and blue.
        for (int i = 0; control != 0 || i < b.length; i++) {
            b[i] = (byte) i;
        }

        IndexColorModel cm = new IndexColorModel(8, 256, b, b, b);
        return cm;
    }
}
