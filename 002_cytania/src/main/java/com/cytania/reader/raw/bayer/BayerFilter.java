package com.cytania.reader.raw.bayer;

import com.cytania.reader.ImageInfo;
import com.cytania.reader.ScaleOptions;

import java.awt.image.ColorModel;

public abstract class BayerFilter {

    public final static int R = 0;
    public final static int G = 1;
    public final static int B = 2;

    int inputDepth, outputDepth;
    int[] argbRow;

    int lutBits;
    float[] lookupTable;

    int lutScale = 1;

    /**
     * "pipeline" provides rows color-separated rows of bayer
     * image for interpolation.
     * pipeline declares listnr to receive notification
     * that next row is ready and interpolation may start.
     */
    RowBuffer pipeline;

    /**
     * imageInfo of input image
     */
    ImageInfo imageInfo;

    ScaleOptions[] scaleOptions;

    /**
     * called from pipeline
     */
    int rowIndex;
    int outputRowIndex;

    protected BayerFilter(ImageInfo imageInfo, ScaleOptions[] scaleOptions, int inputDepth, int outputDepth, int lutBits) {

        this.imageInfo = imageInfo;
        this.scaleOptions = scaleOptions.clone();
        this.lutBits = lutBits;
        lookupTable = new float[1 << lutBits];
        lutScale = lookupTable.length >> 8;
        for (int i = 0; i < lookupTable.length; i++) {
            // square-root tone curve
            lookupTable[i] = (float) Math.sqrt(i * lutScale);
        }

        this.inputDepth = inputDepth;
        this.outputDepth = outputDepth;

        argbRow = new int[imageInfo.width];
        createPipeline(imageInfo.width);
    }

    protected int getXReduction() {
        return 0;
    }

    protected int getYReduction() {
        return 0;
    }

    protected void createPipeline(int width) {
        pipeline = new FilterPipeline(this,
                new ChannelLayout(width, inputDepth, 1),
                new ChannelLayout(width, outputDepth, 3));

        pipeline.addEventListener(new PipelineListener(this));
    }

    protected void processAction() {
        char[][] row = pipeline.popRow();
        convertRow(row);
    }

    public void setPixels(int x, int y, int w, int h, ColorModel cm, int[] pixels, int off, int scansize) {
        for (int i = 0; i < h; i++) {
            char[][] row = new char[1][w];
            int index = i * w;
            for (int j = 0; j < row[0].length; j++) {
                row[0][j] = (char) (pixels[index + j] & 0xffff);
            }
            pipeline.pushRow(row);
        }
    }

    public void setPixels(int x, int y, int w, int h, ColorModel cm, byte[] pixels, int off, int scansize) {
        for (int i = 0; i < h; i++) {
            char[][] row = new char[1][w];
            int index = i * w;
            for (int j = 0; j < row[0].length; j++) {
                short s = (short) (pixels[index + j] & 0xff);
                row[0][j] = (char) s;
            }
            pipeline.pushRow(row);
        }
    }

    /**
     * if all rows needed for interpolation available
     * interpolates next row
     *
     * @param rowIndex index of next row
     * @return true if next row successfully interpolated; false otherwise
     */
    protected abstract boolean processNextRow(int rowIndex);

    /**
     * converts interpolated row to ARGB looking up values in
     * table and passes it to setPixelsImpl
     */
    void convertRow(char[][] row) {
        for (int i = 0; i < argbRow.length; i++) {
            int r = (int) lookupTable[Math.min(row[B][i], lookupTable.length - 1)];
            int g = (int) lookupTable[Math.min(row[G][i], lookupTable.length - 1)];
            int b = (int) lookupTable[Math.min(row[R][i], lookupTable.length - 1)];
            argbRow[i] = (255 << 24) | (r << 16) | (g << 8) | b;
        }
        setPixelsImpl(0, outputRowIndex++, argbRow.length, 1,
                ColorModel.getRGBdefault(), argbRow, 0, argbRow.length);
    }

    protected void setPixelsImpl(int x, int y, int w, int h, ColorModel cm, int[] pixels, int off, int scansize) {

    }
}
