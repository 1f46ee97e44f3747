/*
 * Abstract pixel source that subclasses implement, which writes one pixel into a caller-supplied
 * array per readNextPixel call.
 */
package com.cytania.reader.pro.image;

public abstract class PixelReader {

    public abstract boolean hasMorePixels();

    public abstract void readNextPixel(int[] dest);

}
