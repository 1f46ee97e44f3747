/*
 * Stores converted pixels for display in a flat width*y+x layout, with one subclass per storage
 * form: a bit per pixel, a byte per pixel, or a packed int per pixel. Subclass arrays are sized
 * from width and height in field initializers, which Java runs after super(info) returns.
 */
package com.cytania.reader.pro;

import com.cytania.uio.ByteArray;
import com.cytania.uio.ByteArrayIO;

public abstract class DisplayTile {
    int width, height;
    TileInfo info;

    DisplayTile(TileInfo info) {
        this.info = info;
    }

    public abstract void setPixel(int x, int y, int[] sample);

    public static class Binary extends DisplayTile {

        ByteArray bits = new ByteArray(new byte[width * height / 8]);

        public Binary(TileInfo info) {
            super(info);
        }

        public void setPixel(int x, int y, int[] sample) {
            seekPixel(x, y);
            ByteArrayIO.write(bits, sample[0], 1);
        }

        /**
         * Example: width 10 and pixel (3, 2) give bit 23, that is byte 2, bit 7.
         */
        private void seekPixel(int x, int y) {
            int pos = width * y + x;
            ByteArrayIO.seek(bits, pos >> 3, pos & 7);
        }
    }


    public static class Gray extends DisplayTile {

        public Gray(TileInfo info) {
            super(info);
        }

        byte[] grayPixels = new byte[width * height];


        public void setPixel(int x, int y, int[] sample) {
            grayPixels[width * y + x] = (byte) sample[0];
        }

    }

    public static class RGB extends DisplayTile {
        int[] rgbPixels = new int[width * height];

        public RGB(TileInfo info) {
            super(info);
        }

        /**
         * Packs the low byte of each sample behind a leading 0xFF, so samples 0x12, 0x34, 0x56
         * give 0xFF123456.
         */
        public void setPixel(int x, int y, int[] sample) {
            int c = 0xFF;
            for (int i = 0; i < sample.length; i++) {
                c = c << 8 | sample[i] & 0xFF;
            }
            rgbPixels[width * y + x] = c;
        }
    }
}
