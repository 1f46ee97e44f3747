/*
 * Adapts a DCTImage to the strip and tile decoding path of ImageDecoder2 by wrapping it in an
 * in-memory DCTFile, whose one reader supplies size and color info. Every strip and tile request
 * returns the same DctImageBlob, and its stream is read without any further filter. Reported sizes
 * are padded: width is getImageWidth * maxH * 8 and height is getImageHeight * maxV * 8.
 * DctReader.createDecoder builds a new decoder over the same DCTImage for each requested
 * rectangle.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.uio.blob.Blob;

import java.io.IOException;
import java.io.InputStream;

public class DCTImageDecoder extends ImageDecoder2 {
    DCTImage dctImage;
    DctImageBlob tile;

    public DCTImageDecoder(DCTImage dctImage, int x, int y, int width, int height) throws IOException {
        super(new DCTFile(dctImage).getImageReader(0), x, y, width, height);

        // Sets the flag on the passed DCTImage itself, so it remains set for any other code
        // sharing the same image.
        dctImage.decodeHelper.setDecode4decoder(true);
        this.dctImage = dctImage;
        tile = new DctImageBlob(dctImage);
    }

    @Override
    public int getTileWidth() {
        // One tile spans the whole padded width; with getImageWidth 40 and maxH 2 it is 40 * 2 * 8
        // = 640 pixels.
        return dctImage.getImageWidth() * dctImage.getMaxH() * 8;
    }

    @Override
    public int getTileHeight() {
        // Tile height is one band of maxV * 8 rows, for example 16 rows when maxV is 2.
        return dctImage.getMaxV() * 8;
    }

    @Override
    protected Blob getTileBlob(int col) {
        // The column index is ignored, so every tile maps to the same blob.
        return tile;
    }

    @Override
    protected InputStream createFilter(Blob blob, int decode) throws IOException {
        // No decoding filter is applied: the line-count argument is unused and the blob's stream
        // is returned as is.
        return blob.getInputStream();
    }

    /**
     * Called from ImageDecoder2's field initializer during super(...), before dctImage and tile
     * are assigned, so it may only use reader, which ImageDecoder has already set.
     */
    @Override
    protected DecoderOptions createOptions() {
        return new DecoderOptions.DCTDecoderOptions((DctReader) reader);
    }

    @Override
    protected Blob getStripBlob(int index) {
        return tile;
    }

    public static class DctReader extends ImageReader {
        DCTFile file;

        public DctReader(DCTFile file) {
            super(file.getImageInfo(0));
            this.file = file;
        }

        @Override
        public void close() {
        }

        @Override
        public int getEndian() {
            return 19789;
        }

        /**
         * Each requested rectangle gets a new decoder, which builds its own DCTFile and reader
         * around the same DCTImage.
         */
        @Override
        protected ImageDecoder createDecoder(IRectangle tile) throws IOException {
            return new DCTImageDecoder(file.dctImage, tile.x, tile.y, tile.width, tile.height);
        }
    }

    public static class DCTFile extends ImageFile {
        /**
         * strings[0] is the reported file type and strings[1] is passed into ImageInfo; both are
         * filled once by the static initializer below.
         */
        private final static String[] strings;

        // decodes the obfuscated string table
        static {
            String ss[] = new String[2];
            char c, ac[];
            int i;

            ac = "".toCharArray();
            i = 0;
            while (i < ac.length) {
                switch (i % 5) {
                    case 0:
                        c = 32;
                        break;

                    case 1:
                        c = 81;
                        break;

                    case 2:
                        c = 4;
                        break;

                    case 3:
                        c = 69;
                        break;

                    default:
                        c = 109;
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
                        c = 32;
                        break;

                    case 1:
                        c = 81;
                        break;

                    case 2:
                        c = 4;
                        break;

                    case 3:
                        c = 69;
                        break;

                    default:
                        c = 109;
                        break;
                }
                ac[i] = (char) (ac[i] ^ c);
                i++;
            }
            ss[1] = (new String(ac)).intern();

            strings = ss;
        }
        DCTImage dctImage;
        public final ImageInfo imageInfo;
        DctReader reader;

        public DCTFile(DCTImage dctImage) {
            this.dctImage = dctImage;
            // imageInfo must be built before the reader, because the DctReader constructor reads
            // it through getImageInfo(0).
            imageInfo = buildImageInfo();
            reader = new DctReader(this);
        }


        @Override
        public String getType() {
            return strings[0];
        }

        @Override
        public int getImageCount() {
            return 1;
        }

        @Override
        public int getThumbnailCount() {
            return 0;
        }

        @Override
        public ImageReader getImageReader(int layerIndex) {
            return reader;
        }

        @Override
        public ImageReader getThumbnailReader(int layerIndex) throws IOException {
            // There are no thumbnails, so null is returned for any index.
            return null;
        }

        @Override
        public ImageInfo getImageInfo(int layerIndex) {
            return imageInfo;
        }

        private ImageInfo buildImageInfo() {
            // Builds a single layer at the padded size and passes null for two of ImageInfo's
            // arguments.
            LayerInfo layerInfo = new LayerInfo(getPaddedWidth(), getPaddedHeight());
            LayerInfo[] li = new LayerInfo[]{layerInfo};
            return new ImageInfo(getColorInfo(), li, null, null, strings[1]);
        }

        private int getPaddedWidth() {
            return dctImage.getImageWidth() * dctImage.getMaxH() * 8;
        }

        private int getPaddedHeight() {
            return dctImage.getImageHeight() * dctImage.getMaxV() * 8;
        }

        public int getBitsPerPixel() {
            return 8;
        }

        public int getSamplesPerPixel() {
            return dctImage.getNf();
        }

        /**
         * Only 1, 3 or 4 components are supported. Any other count throws
         * IllegalArgumentException, which also reaches getColorInfo and, through buildImageInfo,
         * the DCTFile constructor.
         */
        public int[] getBitsPerSample() {
            switch (dctImage.getNf()) {
                case 1:
                    return new int[]{8};

                case 3:
                    return new int[]{8, 8, 8};

                case 4:
                    return new int[]{8, 8, 8, 8};
            }
            throw new IllegalArgumentException();
        }

        public ColorInfo getColorInfo() {
            ColorInfoBuilder colorInfoBuilder = new ColorInfoBuilder().setBitsPerSample(getBitsPerSample());
            // The color space is chosen by component count alone.
            switch (dctImage.getNf()) {
                case 1:
                    return colorInfoBuilder.setColorSpace(12).create();
                case 3:
                    return colorInfoBuilder.setColorSpace(2).create();
                case 4:
                    return colorInfoBuilder.setColorSpace(4).create();
            }
            throw new IllegalArgumentException();
        }
    }
}
