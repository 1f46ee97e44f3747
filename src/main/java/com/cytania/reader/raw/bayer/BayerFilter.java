/*
 * Turns single-channel sensor rows into RGB rows while sitting between an image producer and its
 * consumer. setDimensions builds the row pipeline, so it has to run before setPixels, which
 * converts each incoming row to chars and pushes it. processAction pops finished rows and hands
 * them to convertRow. convertRow maps each channel through a square-root table, packs the result
 * into opaque ARGB ints and sends them downstream with rising y values. imageComplete pushes blank
 * rows so that the rows still buffered come out. Subclasses decide which rows they can process.
 */
package com.cytania.reader.raw.bayer;

import com.cytania.reader.FilteredImageProducerAdapter;
import com.cytania.reader.ImageInfo;

import java.awt.event.ActionListener;
import java.awt.image.ColorModel;
import java.io.IOException;

public abstract class BayerFilter extends FilteredImageProducerAdapter {

    public static final int R = 0;
    public static final int G = 1;
    public static final int B = 2;

    int width;
    int height;
    int inputRowCount;
    int outputRowCount;
    int rgbRow[];
    int bitDepth;
    int lookupScale = 1;
    
    float sqrtTable[];
    RowPipeline pipeline;
    int rowIndex;
    int pushedRowCount;

    protected BayerFilter(int inputRowCount, int outputRowCount, int bitDepth, ActionListener listener) {
        super(listener);
        init(inputRowCount, outputRowCount, bitDepth);
    }

    protected BayerFilter(ImageInfo info, int inputRowCount, int outputRowCount, int bitDepth, ActionListener listener) {
        super(info, listener);
        init(inputRowCount, outputRowCount, bitDepth);
    }

    /**
     * The table has 2^bitDepth entries, and entry i holds sqrt(i * lookupScale). For bitDepth 12
     * that gives 4096 entries and lookupScale 16, and the last entry is sqrt(65520) ≈ 255.96,
     * which truncates to 255.
     */
    private void init(int inputRowCount, int outputRowCount, int bitDepth) {
        this.bitDepth = bitDepth;
        sqrtTable = new float[1 << bitDepth];
        lookupScale = sqrtTable.length >> 8;
        for (int i = 0; i < sqrtTable.length; i++) {
            sqrtTable[i] = (float) Math.sqrt(i * lookupScale);
        }
        this.inputRowCount = inputRowCount;
        this.outputRowCount = outputRowCount;
    }

    /**
     * The given model is ignored, because convertRow always emits packed ARGB ints in the default
     * RGB model.
     */
    public void setColorModel(ColorModel cm) {
        super.setColorModel(ColorModel.getRGBdefault());
    }

    protected int getXReduction() {
        return 0;
    }

    protected int getYReduction() {
        return 0;
    }

    public void setDimensions(int width, int height) {
        super.setDimensions(width, height);
        setDimensionsImpl(width, height);
        createPipeline(width);
    }

    protected void createPipeline(int width) {
        // The input side holds inputRowCount rows with one channel, and the output side holds
        // outputRowCount rows with three channels, indexed by R, G and B.
        pipeline = new FilterPipeline(this, new RowLayout(width, inputRowCount, 1), new RowLayout(width, outputRowCount, 3));
        pipeline.getActionManager().addActionListener(new ProcessActionListener(this));
    }

    /**
     * Converts the next output row of the pipeline and passes it on.
     */
    protected void processAction() {
        char row[][] = pipeline.popRow();
        if (rowIndex <= inputRowCount / 2) {
            // the row converted lags inputRowCount / 2 rows behind the row pushed: none to pass on yet
            return;
        }
        try {
            convertRow(row);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes empty rows behind the last one, so that the rows still in the pipeline are passed on.
     */
    public void imageComplete(int status) {
        // Pushes inputRowCount / 2 blank rows, which is one row for a three-row window. The null
        // check lets this run when setDimensions was never called.
        for (int i = 0; i < inputRowCount / 2 && pipeline != null; i++) {
            pipeline.pushRow(new char[1][width]);
        }
        super.imageComplete(status);
    }

    protected void setDimensionsImpl(int width, int height) {
        this.width = width;
        this.height = height;
        rgbRow = new int[this.width];
    }

    /**
     * Reads row y1 from index y1 * w, so the array must hold rows packed w apart starting at 0. x,
     * y, off and scansize are not used. Only the low 16 bits of each int are kept.
     */
    public void setPixels(int x, int y, int w, int h, ColorModel cm, int pixels[], int off, int scansize) {
        for (int y1 = 0; y1 < h; y1++) {
            char row[][] = new char[1][w];
            int idx = y1 * w;
            int rowlen = row[0].length;
            for (int x1 = 0; x1 < rowlen; x1++) {
                row[0][x1] = (char) (pixels[idx + x1] & 0xFFFF);
            }
            pipeline.pushRow(row);
        }
    }

    public void setPixels(int x, int y, int w, int h, ColorModel cm, byte pixels[], int off, int scansize) {
        for (int y1 = 0; y1 < h; y1++) {
            char row[][] = new char[1][w];
            int idx = y1 * w;
            int rowlen = row[0].length;
            for (int x1 = 0; x1 < rowlen; x1++) {
                // Masking with 0xFF keeps bytes above 127 from turning into negative values.
                row[0][x1] = (char) (pixels[idx + x1] & 0xFF);
            }
            pipeline.pushRow(row);
        }
    }

    protected abstract boolean processNextRow(int row);

    void convertRow(char[][] row) throws IOException {
        int r, g, b;
        for (int x = 0; x < rgbRow.length; x++) {
            // Math.min clamps any sample past the end of the table to its last entry. With a
            // 4096-entry table, a sample of 5000 reads entry 4095.
            r = (int) sqrtTable[Math.min(row[R][x], sqrtTable.length - 1)];
            g = (int) sqrtTable[Math.min(row[G][x], sqrtTable.length - 1)];
            b = (int) sqrtTable[Math.min(row[B][x], sqrtTable.length - 1)];
            // Alpha is set to 0xff, so every output pixel is opaque.
            rgbRow[x] = 0xff000000 | (b << 16) | (g << 8) | r;
        }
        // pushedRowCount gives each converted row the next y, starting at 0, so rows must arrive
        // in order.
        setPixelsImpl(0, pushedRowCount++, rgbRow.length, 1, ColorModel.getRGBdefault(), rgbRow, 0, rgbRow.length);
    }

    /**
     * This is the single point where converted rows leave the filter, so overriding it redirects
     * the output.
     */
    protected void setPixelsImpl(int x, int y, int w, int h, ColorModel cm, int pixels[], int off, int scansize) {
        super.setPixels(x, y, w, h, cm, pixels, off, scansize);
    }
}
