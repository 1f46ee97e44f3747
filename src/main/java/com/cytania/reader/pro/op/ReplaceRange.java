package com.cytania.reader.pro.op;

public class ReplaceRange {

    public final int min;

    public final int max;

    public final int replace;

    /**
     * 
     * @param min
     *            minimum value
     * @param max
     *            maximum value
     * @param replace
     *            sample value for pixels that are in a given range
     */
    public ReplaceRange(int min, int max, int replace) {
        this.min = min;
        this.max = max;
        this.replace = replace;
    }
}
