package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class ImageArithmOp extends MultiSourceImageOp {
    public final static int TYPE_ADD = 0x1;
    public final static int TYPE_SUB = 0x2;
    int operation;

    TiledImage other;
    public ImageArithmOp(TiledImage source1, TiledImage source2, int operation) {
        super(source1);
        registerSource(source2);
        other = source2;
        this.operation = operation;
    }

    @Override
    public TileInfo createTile(TileInfo[] srcArr, int tileX, int tileY) {
        TileInfo dst = createEmptyTile(tileX, tileY);
        TileInfo srcA = srcArr[0];
        TileInfo srcB = srcArr[1];
        // a is reused for every pixel and also holds the result that is written to dst.
        int[] a = new int[colorInfo.samplesPerPixel];
        int[] b = new int[colorInfo.samplesPerPixel];
        int[] max = colorInfo.getMaxValues();
        if (operation == TYPE_ADD) {
            // The loops cover dst's size, so both sources are read at the destination's
            // coordinates.
            for (int y = 0; y < dst.height; y++) {
                for (int x = 0; x < dst.width; x++) {
                    srcA.getPixel(x, y, a);
                    srcB.getPixel(x, y, b);
                    for (int s = 0; s < a.length; s++) {
                        // a[s] is updated in place and the sum copied to tmp. For example, 200 +
                        // 100 with max 255 gives 300, clamped to 255.
                        int tmp = a[s] += b[s];
                        if (tmp > max[s]) {
                            a[s] = max[s];
                        } else {
                            a[s] = tmp;
                        }
                    }
                    dst.setPixel(x, y, a);
                }
            }
        } else if (operation == TYPE_SUB) {
            for (int y = 0; y < dst.height; y++) {
                for (int x = 0; x < dst.width; x++) {
                    srcA.getPixel(x, y, a);
                    srcB.getPixel(x, y, b);
                    for (int s = 0; s < a.length; s++) {
                        // A negative difference is clamped, so 50 - 80 becomes 0.
                        int tmp = a[s] -= b[s];
                        if (tmp < 0) {
                            a[s] = 0;
                        } else {
                            a[s] = tmp;
                        }
                    }
                    dst.setPixel(x, y, a);
                }
            }
        }
        return dst;
    }
}
