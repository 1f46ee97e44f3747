/*
 * Pairs an image rectangle with the array of decoded data objects for it, both fixed at
 * construction.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.java.geom.IRectangle;

public class DecoderTile {
    public final IRectangle bounds;
    public final Object[] data;

    public DecoderTile(IRectangle bounds, Object[] data) {
        this.bounds = bounds;
        this.data = data;
    }
}
