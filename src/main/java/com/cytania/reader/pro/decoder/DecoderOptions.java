/*
 * Holds the layout a decoder needs for one image: compression, fill order, predictor, strip or
 * tile geometry and the offsets and byte counts of each chunk. The base constructor takes the
 * sample count from the reader's color info, and each nested subclass fills the rest from its own
 * reader. The TIFF variant picks strip or tile layout from the directory tags, splits planar strip
 * offsets per sample and sizes the strips array, while BMP, PNG and JPEG treat the whole image as
 * one full-height strip.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.reader.tiff.type.Compression;
import com.cytania.reader.ImageReader;
import com.cytania.reader.bmp.BmpReader;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.png.PngReader;
import com.cytania.reader.tiff.HorizontalPredictor;
import com.cytania.reader.tiff.IFDReader;
import com.cytania.reader.tiff.ImageFileDirectory;
import com.cytania.reader.tiff.type.FillOrder;
import com.cytania.reader.tiff.type.PlanarConfiguration;

public abstract class DecoderOptions {
    ImageReader imageReader;

    int samplesPerPixel;
    protected int tileWidth;
    protected int tileHeight;
    /**
     * Empty rather than null by default, so formats without chunk tables still have arrays; the
     * TIFF constructor replaces them with whatever the directory returns.
     */
    protected int[] tileOffsets = new int[0];
    protected int[] tileByteCounts = new int[0];
    protected int[] stripOffsets = new int[0];
    protected int[] stripByteCounts = new int[0];
    public int rowsPerStrip;
    public boolean tiled;
    public int tilesAcross;
    public int tilesDown;
    public int stripsPerImage;
    /**
     * Filled only for planar TIFF strips: the first index is the sample plane, the second the
     * strip within that plane.
     */
    protected int[][] planarStripOffsets;
    public ImageDecoder2.Strip[] strips;

    // planar or chunky
    boolean planar;

    protected HorizontalPredictor predictor;
    protected Compression compression;
    protected FillOrder fillOrder;


    public DecoderOptions(ImageReader imageReader) {
        this.imageReader = imageReader;
        samplesPerPixel = imageReader.imageInfo.colorInfo.samplesPerPixel;
    }

    public static class TiffDecoderOptions extends DecoderOptions {
        public final ImageFileDirectory ifd;

        public TiffDecoderOptions(IFDReader reader) {
            super(reader);
            final int height = reader.imageInfo.height;
            final int width = reader.imageInfo.width;
            ifd = reader.ifd;
            compression = ifd.get.compression();
            fillOrder = ifd.get.fillOrder();
            rowsPerStrip = ifd.get.rowsPerStrip();

            stripOffsets = ifd.get.stripOffsets();
            tileWidth = ifd.get.tileWidth();
            tileHeight = ifd.get.tileHeight();
            tileOffsets = ifd.get.tileOffsets();

            tileByteCounts = ifd.get.tileByteCounts();
            stripByteCounts = ifd.get.stripByteCounts();
            // Strip layout is used when strip offsets exist and no tile width is set; a missing
            // rows-per-strip is estimated from the strip count (height 1000 with 4 offsets gives
            // 250) and never drops below 1, so the later divisions by it are safe.
            if ((stripOffsets != null) && (tileWidth == 0)) {
                if (rowsPerStrip <= 0)
                    rowsPerStrip = Math.max(1, stripOffsets.length > 0 ? reader.imageInfo.height / stripOffsets.length : reader.imageInfo.height);
                tilesAcross = 1;
                // Strip images count one tile across and one tile row per pixel row.
                tilesDown = height;
            } else {
                tiled = true;
                if (tileWidth <= 0 || tileHeight <= 0)
                    throw new IllegalArgumentException("Invalid tile size: " + tileWidth + "x" + tileHeight);
                // Ceiling division so a partial tile at the right or bottom edge still counts:
                // width 1000 with 256-pixel tiles gives (1000 + 255) / 256 = 4.
                tilesAcross = (width + tileWidth - 1) / tileWidth;
                tilesDown = (height + tileHeight - 1) / tileHeight;
                // Without tile tables, the strip tables are reused as tile offsets and byte
                // counts.
                if (tileOffsets == null)
                    tileOffsets = stripOffsets;

                if (tileByteCounts == null)
                    tileByteCounts = stripByteCounts;
            }
            if (!tiled) {
                // planar or chunky
                stripsPerImage = (height + rowsPerStrip - 1) / rowsPerStrip;
                if (ifd.get.planarConfiguration() == PlanarConfiguration.PC_FORMAT_PLANAR) {
                    // Planar offsets list every strip of sample 0, then every strip of sample 1,
                    // and so on, so samplesPerPixel * stripsPerImage entries are needed (3 samples
                    // and 4 strips need 12); the product is taken as long so it cannot overflow
                    // before the comparison.
                    if (samplesPerPixel < 0 || (long) samplesPerPixel * stripsPerImage > stripOffsets.length)
                        throw new IllegalArgumentException("Not enough strip offsets for planar image");
                    planarStripOffsets = new int[samplesPerPixel][stripsPerImage];
                    int n = 0;
                    planar = true;
                    for (int j = 0; j < samplesPerPixel; j++) {
                        for (int i = 0; i < stripsPerImage; i++) {
                            planarStripOffsets[j][i] = stripOffsets[n++];
                        }
                    }
                }
            }
            // A predictor is made only for tag value 2; a planar plane holds one sample, so it
            // then works on 1 sample instead of samplesPerPixel, using the bit depth of sample 0.
            predictor = ifd.get.horizontalPredictor() == 2 ? HorizontalPredictor.getPredictor(planar ? 1 : samplesPerPixel, reader.imageInfo.colorInfo.getBitsPerSample(0)) : null;
            if (!tiled) {
                // About one slot per ten strips, clamped to 1..10: height 1000 with 8 rows per
                // strip gives 125 / 10 = 12, capped to 10, while 100 rows with 50 per strip gives
                // 0, raised to 1.
                strips = new ImageDecoder2.Strip[Math.min(10, Math.max(1, (height / rowsPerStrip) / 10))];
                if (strips.length == 0) {
                    strips = new ImageDecoder2.Strip[1];
                }
            }
        }
    }

    public static class BmpDecoderOptions extends DecoderOptions {
        private static final String compressionName;

        static {
            // each character is XOR-ed with a key cycling over five values
            char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 71;
                        break;
                    case 1:
                        key = 55;
                        break;
                    case 2:
                        key = 118;
                        break;
                    case 3:
                        key = 63;
                        break;
                    default:
                        key = 101;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            compressionName = new String(chars).intern();
        }

        public BmpDecoderOptions(BmpReader reader) {
            super(reader);
            compression = Compression.get(reader.getCompression());
            // The whole image is one strip of full height, with a single slot in strips.
            rowsPerStrip = reader.imageInfo.height;
            tilesAcross = 1;
            tilesDown = reader.imageInfo.height;
            strips = new ImageDecoder2.Strip[1];
        }
    }

    public static class PngDecoderOptions extends DecoderOptions {

        public PngDecoderOptions(PngReader reader) {
            super(reader);
            compression = Compression.PNG_DEFLATE;
            rowsPerStrip = reader.imageInfo.height;
            tilesAcross = 1;
            tilesDown = reader.imageInfo.height;
            strips = new ImageDecoder2.Strip[1];
        }
    }

    public static class PpmDecoderOptions extends DecoderOptions {

        public PpmDecoderOptions(PngReader reader) {
            super(reader);
            compression = Compression.PNG_DEFLATE;
            rowsPerStrip = reader.imageInfo.height;
            tilesAcross = 1;
            tilesDown = reader.imageInfo.height;
        }
    }

    public static class DCTDecoderOptions extends DecoderOptions {
        public DCTDecoderOptions(DCTImageDecoder.DctReader reader) {
            super(reader);
            rowsPerStrip = reader.imageInfo.height;
            tilesAcross = 1;
            tilesDown = reader.imageInfo.height;
            compression = Compression.TIFF_UNCOMPRESSED;
            strips = new ImageDecoder2.Strip[1];
        }
    }

    public static class JpegDecoderOptions extends DecoderOptions {

        public JpegDecoderOptions(JpegReader reader) {
            super(reader);
            rowsPerStrip = reader.imageInfo.height;
            tilesAcross = 1;
            tilesDown = reader.imageInfo.height;
            compression = Compression.TIFF_JPEG;
            strips = new ImageDecoder2.Strip[1];
        }
    }
}
