/*
 * Callbacks through which a decoder reports image dimensions, tile size, color info, each tile's
 * bytes and completion.
 */
package com.cytania.reader.pro;

import com.cytania.reader.ColorInfo;

public interface DecoderListener {

    public void setDimensions(int width, int height);

    public void setTileSize(int tileWidth, int tileHeight);

    public void setColorInfo(ColorInfo info);

    public void tileReady(int x, int y, byte[] tile);
    public void finished(Exception e);
}
