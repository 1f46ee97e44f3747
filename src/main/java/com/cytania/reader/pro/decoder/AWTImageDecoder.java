/*
 * Adapts an in-memory AWT image to the ImageDecoder pipeline. AWTImageReader wraps an Image,
 * drawing any non-BufferedImage into a TYPE_INT_BGR copy, and reports 8-bit ARGB colour info for a
 * single layer. Its decoders read pixels through the image's raster and colour model: loadTile
 * fills four byte planes placed by colour indices looked up by name, and getRow returns
 * interleaved RGB bytes. Tiles are one row tall and as wide as the decoder.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.LayerInfo;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.io.IOException;

public class AWTImageDecoder extends ImageDecoder {
    private final static String[] strings;

    // decodes the obfuscated string table
    static {
        // Each of the four table entries is restored the same way, by XORing its chars with one of
        // five keys picked by position mod 5.
        String ss[] = new String[4];
        char c, ac[];
        int i;

        ac = "".toCharArray();
        i = 0;
        while (i < ac.length) {
            switch (i % 5) {
                case 0:
                    c = 56;
                    break;

                case 1:
                    c = 57;
                    break;

                case 2:
                    c = 37;
                    break;

                case 3:
                    c = 52;
                    break;

                default:
                    c = 106;
                    break;
            }
            ac[i] = (char) (ac[i] ^ c);
            i++;
        }
        ss[0] = (new String(ac)).intern();

        ac = "".toCharArray();
        i = 0;
        while (i < ac.length) {
            switch (i % 5) {
                case 0:
                    c = 56;
                    break;

                case 1:
                    c = 57;
                    break;

                case 2:
                    c = 37;
                    break;

                case 3:
                    c = 52;
                    break;

                default:
                    c = 106;
                    break;
            }
            ac[i] = (char) (ac[i] ^ c);
            i++;
        }
        ss[1] = (new String(ac)).intern();

        ac = "".toCharArray();
        i = 0;
        while (i < ac.length) {
            switch (i % 5) {
                case 0:
                    c = 56;
                    break;

                case 1:
                    c = 57;
                    break;

                case 2:
                    c = 37;
                    break;

                case 3:
                    c = 52;
                    break;

                default:
                    c = 106;
                    break;
            }
            ac[i] = (char) (ac[i] ^ c);
            i++;
        }
        ss[2] = (new String(ac)).intern();

        ac = "".toCharArray();
        i = 0;
        while (i < ac.length) {
            switch (i % 5) {
                case 0:
                    c = 56;
                    break;

                case 1:
                    c = 57;
                    break;

                case 2:
                    c = 37;
                    break;

                case 3:
                    c = 52;
                    break;

                default:
                    c = 106;
                    break;
            }
            ac[i] = (char) (ac[i] ^ c);
            i++;
        }
        ss[3] = (new String(ac)).intern();

        strings = ss;
    }

    BufferedImage image;
    Raster raster;
    ColorModel colorModel;
    /**
     * Reusable element buffer for getDataElements, shared by every pixel read of this decoder.
     */
    Object pixelData;

    public AWTImageDecoder(AWTImageReader imageReader, int x, int y, int w, int h) {
        super(imageReader, x, y, w, h);
        image = imageReader.image;
        raster = image.getRaster();
        // pixelData is still null here, so the raster allocates a buffer of the right type and
        // size, which later calls reuse.
        pixelData = raster.getDataElements(0, 0, pixelData);
        colorModel = image.getColorModel();
    }

    @Override
    public int getTileWidth() {
        // A tile spans the decoder's full width and a single row.
        return width;
    }

    @Override
    public int getTileHeight() {
        return 1;
    }

    @Override
    protected DecoderTile loadTile(int x0, int y0, int w0, int h0) throws IOException {

        // Four planes of w0 * h0 bytes; which plane holds which colour follows the looked-up
        // indices, not a fixed order.
        byte[][] p = new byte[4][w0 * h0];

        // Each lookup must succeed; a -1 index would make the plane store below throw
        // ArrayIndexOutOfBoundsException.
        int redIndex = colorInfo.getColorIndex(strings[2]);
        int greenIndex = colorInfo.getColorIndex(strings[0]);
        int blueIndex = colorInfo.getColorIndex(strings[1]);
        int alphaIndex = colorInfo.getColorIndex(strings[3]);

        // Stops at the image edge, so a tile that hangs past it keeps zeros in the bytes it does
        // not cover; example: imageWidth 100, x0 96, w0 8 fills only x 0 to 3 of each row.
        for (int y = 0; y < h0 && y0 + y < imageHeight; y++) {

            for (int x = 0; x < w0 && x0 + x < imageWidth; x++) {
                // Fills the shared buffer in place; the colour model then turns it into 0 to 255
                // components whatever the raster's storage type.
                raster.getDataElements(x0 + x, y0 + y, pixelData);
                int red = colorModel.getRed(pixelData);
                int green = colorModel.getGreen(pixelData);
                int blue = colorModel.getBlue(pixelData);
                int alpha = colorModel.getAlpha(pixelData);

                // pos is relative to the tile, with a row stride of w0.
                int pos = x + y * w0;
                p[redIndex][pos] = (byte) red;
                p[greenIndex][pos] = (byte) green;
                p[blueIndex][pos] = (byte) blue;
                p[alphaIndex][pos] = (byte) alpha;
            }
        }

        return new DecoderTile(new IRectangle(x0, y0, w0, h0), p);
    }

    @Override
    protected byte[] getRow(int y) throws IOException {
        // Three bytes per pixel in red, green, blue order with alpha dropped; example: width 4
        // gives 12 bytes.
        byte[] d = new byte[width * 3];
        int pos = 0;
        for (int x = 0; x < width; x++) {
            raster.getDataElements(x, y, pixelData);
            int red = colorModel.getRed(pixelData);
            int green = colorModel.getGreen(pixelData);
            int blue = colorModel.getBlue(pixelData);

            d[pos++] = (byte) red;
            d[pos++] = (byte) green;
            d[pos++] = (byte) blue;
        }
        return d;
    }

    public static class AWTImageReader extends ImageReader {
        BufferedImage image;

        public AWTImageReader(Image image) {
            // createImageInfo runs on the given image before any copy, so its width and height
            // must already be known.
            super(createImageInfo(image));
            if (image instanceof BufferedImage) {
                this.image = (BufferedImage) image;
            } else {
                // getWidth(null) and getHeight(null) return -1 while the image is not loaded, and
                // the BufferedImage constructor rejects that.
                this.image = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_BGR);
                this.image.createGraphics().drawImage(image, 0, 0, null);
            }
        }

        private static ImageInfo createImageInfo(Image image) {
            LayerInfo layerInfo[] = new LayerInfo[1];
            layerInfo[0] = new LayerInfo(image.getWidth(null), image.getHeight(null));
            // Colour info is always 8-bit ARGB, so loadTile also fills an alpha plane for images
            // without alpha.
            ColorInfo colorInfo = ColorInfo.getARGB(8);
            return new ImageInfo(colorInfo, layerInfo);
        }

        @Override
        protected ImageDecoder createDecoder(IRectangle tile) throws IOException {
            return new AWTImageDecoder(this, tile.x, tile.y, tile.width, tile.height);
        }

        @Override
        public int getEndian() {
            // Fixed value, the same one PPMReader.getEndian returns.
            return 19789;
        }
    }
}
