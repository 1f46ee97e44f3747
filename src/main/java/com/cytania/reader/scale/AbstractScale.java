package com.cytania.reader.scale;

import com.cytania.util.Vector;

/**
 * Base state shared by the scalers: source and destination sizes, plus the destination-to-source
 * ratios and the sampling tile size that subclasses set in setDimensions. It also holds a row
 * cursor that scaleRow advances and reset returns to zero.
 */
public abstract class AbstractScale {
    protected int srcWidth, srcHeight;
    protected int dstWidth, dstHeight;
    protected int row;
    public boolean sharper;

    /**
     * ratio of destination size to source size
     */
    protected float scaleX, scaleY;
    /**
     * tile size
     */
    protected int tw, th;

    public Float smoothFactor;

    public static boolean sanityChecks = false;

    public abstract void setDimensions(int srcWidth, int srcHeight);

    public abstract void setData(Vector data);

    public abstract void doScale();

    public void reset() {
        row = 0;
    }

    public void finish() {
    }

    public abstract void scaleRow();

    public abstract Object getDestination();

    public int getRow() {
        return row;
    }
}
