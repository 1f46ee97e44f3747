/*
 * Reverses the PNG row filters in place, one row at a time. Each byte is rebuilt from its filtered
 * value plus a prediction taken from the byte bpp positions to the left and from the previous,
 * already unfiltered row. Sums use unsigned values and are cut back to a byte, so they wrap modulo
 * 256.
 */
package com.cytania.reader.png;

/**
 * <p/>
 * Contains utility methods to unfilter rows of bytes
 */
class PngFilters {

    public static final int NONE = 0;
    public static final int SUB = 1;
    public static final int UP = 2;
    public static final int AVERAGE = 3;
    public static final int PAETH = 4;

    static void unfilterSub(byte[] buffer, int bpp)
    {
        // The loop starts at bpp because the first pixel has no left neighbour. Working left to
        // right means buffer[i - bpp] is already rebuilt. Example: 200 + 100 = 300, which stores
        // 44.
        for (int i = bpp; i < buffer.length; i++) {
            buffer[i] = (byte) ((buffer[i] & 0xff) + (buffer[i - bpp] & 0xff));
        }
    }

    static void unfilterUp(byte[] buffer, byte[] up)
    {
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = (byte) ((buffer[i] & 0xff) + (up[i] & 0xff));
        }
    }

    static void unfilterAverage(byte[] buffer, byte[] up, int bpp)
    {
        for (int i = 0; i < bpp; i++) {
            // With no left neighbour the left value counts as 0, so only half of the upper byte is
            // added.
            buffer[i] = (byte) ((buffer[i] & 0xff) + (up[i] & 0xff) / 2);
        }

        for (int i = bpp; i < buffer.length; i++) {
            buffer[i] = (byte) ((buffer[i] & 0xff) + ((buffer[i - bpp] & 0xff) + (up[i] & 0xff)) / 2);
        }
    }

    static void unfilterPaeth(byte[] buffer, byte[] prev, int bpp)
    {
        for (int i = 0; i < bpp; i++) {
            // For the first pixel, left and upper-left are both 0, and in that case paethPredictor
            // returns the upper byte, so the upper byte is added directly.
            buffer[i] = (byte) ((buffer[i] & 0xff) + (prev[i] & 0xff));
        }

        for (int i = bpp; i < buffer.length; i++) {
            buffer[i] = (byte) ((buffer[i] & 0xff) + paethPredictor((buffer[i - bpp] & 0xff), (prev[i] & 0xff), (prev[i - bpp] & 0xff)));
        }
    }

    static int paethPredictor(int a, int b, int c)
    {
        int p = a + b - c;
        int pa = Math.abs(p - a);
        int pb = Math.abs(p - b);
        int pc = Math.abs(p - c);

        // Ties go to a, then b, then c. Example: a=10, b=20, c=15 gives p=15, pa=5, pb=5 and pc=0,
        // so c is returned.
        if (pa <= pb) {
            if (pa <= pc)
                return a;
            else
                return c;
        } else {
            if (pb <= pc)
                return b;
            else
                return c;
        }
    }
}
