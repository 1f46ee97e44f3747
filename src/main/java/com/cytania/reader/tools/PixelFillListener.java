/*
 * Scatters each loaded region into full-image channel arrays shared with the caller, who sees the
 * result in its own data array.
 */
package com.cytania.reader.tools;

import com.cytania.java.geom.IRectangle;

/**
 * Copies the pixels of LoadEvents (one plane, or one array a channel) into the channel arrays of
 * a whole image of the given width; a channel array is created on its first pixels.
 */
class PixelFillListener extends LoadListener {
    final int width;
    final byte[][] data;
    final int imageSize;

    PixelFillListener(int width, byte[][] data, int imageSize) {
        this.width = width;
        this.data = data;
        this.imageSize = imageSize;
    }

    public void loading(LoadEvent event) {
        IRectangle r = event.getRegion();
        Object d = event.getData();
        // A single byte[] counts as one plane. Planes beyond data.length are dropped, and channels
        // the event has no plane for are left untouched.
        byte[][] planes = d instanceof byte[][] ? (byte[][]) d : new byte[][]{(byte[]) d};
        for (int c = 0; c < planes.length && c < data.length; c++) {
            if (data[c] == null) {
                data[c] = new byte[imageSize];
            }
            for (int row = 0; row < r.height; row++) {
                // Source rows are packed at stride r.width and target rows at stride width; with
                // width 100 and a region at x=10, y=2, w=4, source row 1 lands at 310..313.
                System.arraycopy(planes[c], row * r.width, data[c], (r.y + row) * width + r.x, r.width);
            }
        }
    }

    public void status(LoadEvent event) {
    }
}
