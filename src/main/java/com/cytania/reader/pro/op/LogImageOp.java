package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class LogImageOp extends SingleSourceImageOp {
    /**
     * Any value of zero or less selects the natural-log branch in buildTables.
     */
    int logBase = -1;
    float[][] logTables;

    public LogImageOp(TiledImage parent) {
        super(parent);
    }

    public LogImageOp(TiledImage parent, int logBase) {
        super(parent);
        this.logBase = logBase;
        buildTables();
    }

    private void buildTables() {
        int[] bps = colorInfo.getBitsPerSample();
        logTables = new float[colorInfo.samplesPerPixel][];
        for (int s = 0; s < logTables.length; s++) {
            int max = 1 << bps[s];
            logTables[s] = new float[max];
            if (logBase > 0) {
                // Dividing by the log of max scales the table so that log(max) maps to max.
                double logMaxCol1 = Math.log(max) / Math.log(logBase);
                for (int i = 0; i < logTables[s].length; i++) {
                    double log = Math.log(i) / Math.log(logBase);
                    // With 8 bits, max is 256 and i = 16 gives log16 / log256 = 0.5, times 256 =
                    // 128. The base cancels in this ratio.
                    log = log / logMaxCol1 * max;
                    // i = 0 gives negative infinity and i = 1 gives 0, so both become 0.
                    if (log < 0) {
                        log = 0;
                    }
                    logTables[s][i] = (float) (log);
                }
            } else {
                double logMax = Math.log(max);
                for (int i = 0; i < logTables[s].length; i++) {
                    double log = Math.log(i);
                    // The top entry, 255, gives 256 × ln255 / ln256, about 255.8, so results can
                    // exceed the integer range of the channel by a fraction.
                    log = log / logMax * max;
                    if (log < 0) {
                        log = 0;
                    }
                    logTables[s][i] = (float) (log);
                }
            }
        }
    }

    @Override
    public TileInfo createTile(TileInfo[] srcArr, int tileX, int tileY) {
        TileInfo src = srcArr[0];
        TileInfo dst = createEmptyTile(tileX, tileY);
        int[] in = new int[colorInfo.samplesPerPixel];
        float[] out = new float[colorInfo.samplesPerPixel];
        for (int y = 0; y < src.height; y++) {
            for (int x = 0; x < src.width; x++) {
                src.getPixel(x, y, in);
                for (int s = 0; s < out.length; s++) {
                    out[s] = logTables[s][in[s]];
                }
                dst.setPixel(x, y, out);
            }
        }
        return dst;
    }

    @Override
    protected ChannelInfo createChannel(String name, int bits, int pos, int index) {
        return new ChannelInfo.Float(name, bits, pos, index);
    }
}
