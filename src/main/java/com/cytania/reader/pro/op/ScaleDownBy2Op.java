/*
 * Halves an image in both dimensions by averaging each 2×2 block of a source tile into one output
 * pixel. Width, height and tile size are halved with integer division, so a width of 101 becomes
 * 50, while x and y stay unchanged.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class ScaleDownBy2Op extends SingleSourceImageOp {
    public ScaleDownBy2Op(TiledImage im) {
        super(im, halveBounds(im.getImageBounds()));
    }

    private static ImageBounds halveBounds(ImageBounds b) {
        return new ImageBounds(b.x, b.y, b.width/2, b.height/2, b.tileWidth/2, b.tileHeight/2);
    }

    @Override
    public TileInfo createTile(TileInfo[] sources, int tileX, int tileY) {
        TileInfo tile = createEmptyTile(tileX, tileY);
        TileInfo source = sources[0];
        int[] out = new int[colorInfo.samplesPerPixel];
        int[] buffer = new int[colorInfo.samplesPerPixel];

        for (int y = 0; y < tile.height; y++) {
            int y2 = y + y;
            for (int x = 0; x < tile.width; x++) {
                // Output pixel (x, y) is built from the source block whose top-left corner is (2x,
                // 2y).
                accumulateBlock(source, x + x, y2, buffer, out);
                // store averaged block in output tile
                tile.setPixel(x, y, out);
            }
        }
        return tile;
    }

    /**
     * Sums four pixels into out and shifts right by 2, a truncating divide by four. When the lower
     * or lower-right pixel lies outside the source, its read is skipped and the last pixel read is
     * added again. On the bottom row with a = 10 and b = 20, this gives (10+20+20+20) >> 2 = 17.
     */
    void accumulateBlock(TileInfo source, int x, int y, int buffer[], int out[]) {
        source.getPixel(x, y, buffer);
        for(int i = 0; i < buffer.length; i++) {
            out[i] = buffer[i];
        }
        source.getPixel(x + 1, y, buffer);
        for (int i = 0; i < buffer.length; i++) {
            out[i] += buffer[i];
        }
        if(y+1<source.height) {
            source.getPixel(x, y + 1, buffer);
        }
        for (int i = 0; i < buffer.length; i++) {
            out[i] += buffer[i];
        }
        if(x+1<source.width && y+1<source.height) {
            source.getPixel(x + 1, y + 1, buffer);
        }
        for (int i = 0; i < buffer.length; i++) {
            out[i] += buffer[i];
        }
        for(int i = 0; i < buffer.length; i++) {
            out[i] >>= 2;
        }
    }
}
