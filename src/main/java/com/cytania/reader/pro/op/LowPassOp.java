package com.cytania.reader.pro.op;

import com.cytania.java.geom.Insets;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class LowPassOp extends SingleSourceImageOp {
    final double alpha;
    public LowPassOp(TiledImage source1, double rc, double dt) {
        super(source1);
        // Only this constructor requests a one-pixel border around each source tile.
        addInsets(new Insets(1, 1, 1, 1));
        // For rc = 3 and dt = 1, alpha = 0.75, so each output keeps three quarters of the step
        // toward the new sample.
        this.alpha = rc / (rc + dt);
    }
    public LowPassOp(TiledImage source1, double alpha) {
        super(source1);
        this.alpha = alpha;
    }

    @Override
    public TileInfo createTile(TileInfo[] srcArr, int tileX, int tileY) {
        TileInfo srcA = srcArr[0];
        TileInfo dst = createEmptyTile(tileX, tileY);
        int h = srcA.height;
        int w = srcA.width;

        int channelCount = colorInfo.samplesPerPixel;

        int[] pixel = new int[channelCount];
        int[] out = new int[channelCount];
        // horizontal pass from the source into the destination
        for (int y = 0; y < h; y++) {
            // The first column is copied unchanged to seed each row's filter.
            srcA.getPixel(0, y, pixel);
            dst.setPixel(0, y, pixel);
            for (int x = 1; x < w; x++) {
                dst.getPixel(x-1, y, out);
                srcA.getPixel(x, y, pixel);
                for (int c = 0; c < channelCount; c++) {
                    // The cast truncates toward zero. With previous 100, current 200 and alpha
                    // 0.75, the output is 175.
                    out[c] = (int) (out[c] + alpha * (pixel[c] - out[c]));
                }
                dst.setPixel(x, y, out);
            }
        }

        // vertical pass in place on the destination
        for (int x = 0; x < w; x++) {
            // Starting at y = 1 leaves the first row as the horizontal pass produced it.
            for (int y = 1; y < h; y++) {
                // Both reads come from dst, so each pixel blends with the row above, which is
                // already filtered.
                dst.getPixel(x, y-1, pixel);
                dst.getPixel(x, y, out);
                for (int c = 0; c < channelCount; c++) {
                    out[c] = (int) (out[c] + alpha * (pixel[c] - out[c]));
                }
                dst.setPixel(x, y, out);
            }
        }
        return dst;
    }

}
