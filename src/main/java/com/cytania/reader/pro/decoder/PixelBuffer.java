/*
 * Holds pixels as separate byte planes together with their color model. A byte array is stored as
 * one plane. Packed int pixels are split into red, green and blue planes, plus a fourth alpha
 * plane when the model has alpha. set overwrites a run of planes from packed ints.
 */
package com.cytania.reader.pro.decoder;

import java.awt.image.ColorModel;

class PixelBuffer {
    ColorModel colorModel;

    byte[][] planes;

    public PixelBuffer(int ix, int iy, int width, int height, ColorModel colorModel, byte[] data, int imageWidth, int imageHeight) {
        this.colorModel = colorModel;
        this.planes = new byte[][]{data};
    }

    public PixelBuffer(int ix, int iy, int width, int height, ColorModel colorModel, int[] pixels, int imageWidth, int imageHeight) {
        this.colorModel = colorModel;
        this.planes = convertToPlanes(pixels);
    }

    /**
     * Copies into each plane starting at index ix; arraycopy throws if a plane lacks room for ix
     * plus pixels.length.
     */
    public void set(int ix, int[] pixels) {
        byte[][] planes = convertToPlanes(pixels);
        for (int p = 0; p < planes.length; p++) {
            System.arraycopy(planes[p], 0, this.planes[p], ix, pixels.length);
        }
    }

    private byte[][] convertToPlanes(int[] pixels) {

        // For example, 0x80FF4010 gives red 0xFF, green 0x40, blue 0x10 and alpha 0x80 in plane 3.
        if (colorModel.hasAlpha()) {
            byte[][] planes = new byte[4][pixels.length];
            for (int k = 0; k < pixels.length; k++) {
                int col = pixels[k];
                planes[0][k] = (byte) ((col >> 16) & 0xff);
                planes[1][k] = (byte) ((col >> 8) & 0xff);
                planes[2][k] = (byte) ((col >> 0) & 0xff);

                planes[3][k] = (byte) ((col >> 24) & 0xff);
            }
            return planes;
        } else {
            byte[][] planes = new byte[3][pixels.length];
            for (int k = 0; k < pixels.length; k++) {
                int col = pixels[k];
                planes[0][k] = (byte) ((col >> 16) & 0xff);
                planes[1][k] = (byte) ((col >> 8) & 0xff);
                planes[2][k] = (byte) ((col >> 0) & 0xff);
            }
            return planes;
        }
    }


}
