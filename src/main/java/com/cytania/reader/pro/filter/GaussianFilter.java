/*
 * Blurs ARGB pixel arrays with a square Gaussian kernel of side 2*radius+1 taken from
 * Gaussian.createGaussianMatrix. filter splits the pixels into four byte planes, alpha included,
 * convolves each plane independently through filterChannel and convolvePixel, and packs the
 * results back. The constructor builds the kernel once and also prints its sum.
 */
package com.cytania.reader.pro.filter;

public class GaussianFilter {

    int radius;
    float[] kernel;

    public GaussianFilter(int radius) {
        this.radius = radius;
        kernel = Gaussian.createGaussianMatrix(radius);
        float sum = 0;
        for (int i = 0; i < kernel.length; i++) {
            sum += kernel[i];
        }
        System.out.println(sum);
    }

    public static void main(String[] args) {
        new GaussianFilter(3);
    }

    public int[][] filter(int size, int[][] data) {
        byte[][][] channels = FUtils.splitChannels(data);
        byte[][][] result = new byte[channels.length][][];
        for (int i = 0; i < channels.length; i++) {
            result[i] = filterChannel(channels[i]);
        }
        return FUtils.restore4_Channels(result);
    }

    @SuppressWarnings({"ForLoopReplaceableByForEach"})
    byte[][] filterChannel(byte[][] chan) {
        int h = chan.length;
        int w = chan[0].length;
        byte[][] result = new byte[h][w];

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The cast keeps the low 8 bits of the rounded sum. restore4_Channels reads them
                // back as 0 to 255 through & 0xff.
                result[y][x] = (byte) convolvePixel(y, x, w, h, chan);
            }
        }

        return result;
    }

    /**
     * Mirroring reflects a coordinate only once, so radius must be below the plane's width and
     * height. Example with w 5: j -2 becomes 2 and j 6 becomes 3, while j -1 becomes 1 and j 5
     * becomes 4, so the two edges reflect differently.
     */
    private int convolvePixel(int y, int x, int w, int h, byte[][] chan) {
        float sum = 0;
        for (int ky = -radius; ky <= radius; ky++) {
            for (int kx = -radius; kx <= radius; kx++) {
                int i = y + ky;
                int j = x + kx;
                // mirror coordinates that fall outside the channel
                if (j < 0) {
                    j = -j;
                } else if (j >= w) {
                    int d = j - w;
                    j = w - d - 1;
                }
                if (i < 0) {
                    i = -i;
                } else if (i >= h) {
                    int d = i - h;
                    i = h - d - 1;
                }
                int kxCenter = radius;
                int kyCenter = radius;
                // Row-major kernel index with the same layout as WeightMatrix. For radius 1,
                // offset kx 1, ky -1 gives 0*3 + 2 = 2.
                int kIndex = (ky + kyCenter) * (radius + radius + 1) + kx + kxCenter;
                // Each weighted term is added to the float sum without truncation.
                sum += kernel[kIndex] * (chan[i][j] & 0xff);
            }
        }
        return Math.round(sum);
    }
}
