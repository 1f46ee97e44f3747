/*
 * Converts decoded image tiles into one flat pixel buffer covering a requested region, then wraps
 * that buffer as an AWT Image or Raster with a matching ColorModel. The static create method picks
 * a subclass by the color space number in ColorInfo, and the base constructor calls that
 * subclass's create() to allocate bdata, sdata or idata sized from the bounds. Callers pass each
 * tile to setTile, which shifts the tile's pixels by the region origin and drops any that fall
 * outside the region. getImage, getRaster and getColorModel each build their object once and cache
 * it, so later setTile calls do not rebuild an image or raster that already exists.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.tools.ImageUtils;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;

/**
 * Utility class to convert image tiles to an image like AWT ImageProducer or BufferedImage
 *
 */
abstract class CreateImage {

    /**
     * Each of these constants is restored by decode when the class loads.
     */
    private static final String UNSUPPORTED_COLOR_SPACE_MESSAGE = decode("", 44, 39, 93, 42, 84);
    private static final String PROPERTY_PREFIX = decode("", 44, 39, 93, 42, 84);
    private static final String PROPERTY_NAME = decode("", 44, 39, 93, 42, 84);

    /**
     * A subclass's create() normally fills only one of these arrays, and getArray returns the
     * first non-null one in the order bdata, sdata, idata.
     */
    protected byte[] bdata;
    protected short[] sdata;
    protected int[] idata;
    /**
     * Not final because IndexedToRGB may replace it with a shorter region when the pixel count
     * overflows an int.
     */
    ImageBounds bounds;
    /**
     * Position of the region's top-left pixel in whole-image coordinates, subtracted from tile
     * coordinates to get buffer coordinates.
     */
    final int originX;
    final int originY;
    final ColorInfo info;
    private Image image;
    private Raster raster;
    private ColorModel colorModel;
    int[] indexes;

    /**
     * Restores a string constant by XOR-ing each character with the key, cycling through the key.
     */
    private static String decode(String masked, int... key) {
        // Each character is XORed with key[i % key.length], so a five-value key repeats every five
        // characters; the result is interned so equal constants share one instance.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    /**
     * Returns the number of pixels covered by the given bounds.
     */
    private static int pixelCount(ImageBounds b) {
        // Multiplying in long keeps the product from wrapping: 50000x50000 is 2.5 billion, which
        // exceeds Integer.MAX_VALUE and is rejected instead of turning into a negative array size;
        // a zero width or height passes and gives 0.
        long size = (long) b.width * b.height;
        if (b.width < 0 || b.height < 0 || size > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Image too large: " + b.width + "x" + b.height);
        }
        return (int) size;
    }

    public static CreateImage create(ColorInfo info, ImageBounds bounds) {
        int colorSpace = info.colorSpace;
        switch (colorSpace) {
            case 1:
                return new CreateImage.BinaryTo8(info, bounds);
            case 8:
                return new CreateImage.GrayTo8(info, bounds);
            case 9:
                return new CreateImage.RGB(info, bounds);
            case 12:
                // Color space 12 becomes GrayTo8 when checkSystemProperty returns true and Gray
                // otherwise; Indexed is never chosen here.
                if (checkSystemProperty()) {
                    return new CreateImage.GrayTo8(info, bounds);
                }
                return new CreateImage.Gray(info, bounds);
            case 13:
                return new CreateImage.IndexedToRGB(info, bounds);
            default:
                throw new RuntimeException(UNSUPPORTED_COLOR_SPACE_MESSAGE + colorSpace);
        }
    }

    CreateImage(ColorInfo info, ImageBounds bounds) {
        this(info, ColorInfo.getIndexes(info.colorSpace, info), bounds);
    }

    /**
     * create() runs inside this constructor, before subclass field initializers and constructor
     * bodies, so a subclass create() may rely only on info and bounds, and any field it assigns
     * must have no initializer or the initializer would reset it afterwards.
     */
    CreateImage(ColorInfo info, int[] index, ImageBounds bounds) {
        this.info = info;
        this.indexes = index;
        this.bounds = bounds;
        // Example: minTileX 3, tileWidth 256 and tileOffsetX 0 give originX 768.
        this.originX = bounds.minTileX * bounds.tileWidth + bounds.tileOffsetX;
        this.originY = bounds.minTileY * bounds.tileHeight + bounds.tileOffsetY;
        create();
    }

    protected abstract void create();

    protected abstract int getScanline();

    protected abstract ColorModel createColorModel();

    /**
     * Generic path that reads every pixel through tile.getPixel; a tile at x 768 with originX 512
     * writes its column 0 to buffer column 256, and pixels outside the region are skipped, which
     * clips tiles overlapping its edge.
     */
    protected void copy(TileInfo tile) {
        int tileX = tile.x;
        int tileY = tile.y;
        int[] pixel = new int[tile.getChannelCount()];
        for (int y = 0; y < tile.height; y++) {
            for (int x = 0; x < tile.width; x++) {
                tile.getPixel(x, y, pixel);
                int x2 = x + tileX - originX;
                int y2 = y + tileY - originY;
                if (x2 < 0 || y2 < 0 || x2 >= bounds.width || y2 >= bounds.height) {
                    continue;
                }
                setPixel(x2, y2, pixel);
            }
        }
    }

    /**
     * x and y are already region-relative and inside bounds when copy calls this.
     */
    public abstract void setPixel(int x, int y, int[] pixel);

    protected void createImage() {
        // getScanline gives array elements per row, which differs from the width only for Gray's
        // packed rows.
        image = ImageUtils.createImage(getArray(), getColorModel(), bounds.width, bounds.height, getScanline());
    }

    protected void createRaster() {
        // The cast requires a byte buffer, which only the subclasses that allocate bdata provide.
        raster = ImageUtils.createRaster((byte[]) getArray(), getColorModel(), bounds.width, bounds.height);
    }

    public void setTile(TileInfo tile) {
        copy(tile);
    }

    public Image getImage() {
        if (image == null) {
            createImage();
        }
        return image;
    }

    public Raster getRaster() {
        if (raster == null) {
            createRaster();
        }
        return raster;
    }

    public ColorModel getColorModel() {
        if (colorModel == null) {
            colorModel = createColorModel();
        }
        return colorModel;
    }

    public Object getArray() {
        if (bdata != null) {
            return bdata;
        }
        if (sdata != null) {
            return sdata;
        }
        return idata;
    }

    static final boolean checkSystemProperty() {
        // Returns whether the property's value starts with PROPERTY_PREFIX.
        String name = System.getProperty(PROPERTY_NAME);
        if (name.startsWith(PROPERTY_PREFIX)) {
            return true;
        } else {
            return false;
        }
    }

    public static class RGB extends CreateImage {
        /**
         * Looked up in ColorInfo in order for the red, green, blue and alpha sample indexes.
         */
        private static final String[] CHANNEL_NAMES = {
                decode("", 80, 98, 35, 8, 31),
                decode("", 80, 98, 35, 8, 31),
                decode("", 80, 98, 35, 8, 31),
                decode("", 80, 98, 35, 8, 31)};

        final boolean hasAlpha;
        final int[] bitsPerSample;
        final int[] masks;
        int redIndex;
        int greenIndex;
        int blueIndex;
        int alphaIndex;
        int redShift;
        int greenShift;
        int pixelBits;

        public RGB(ColorInfo info, ImageBounds region) {
            super(info, region);
            hasAlpha = info.hasAlpha();
            bitsPerSample = info.getBitsPerSample();
            masks = info.getMasks();
            redIndex = info.getColorIndex(CHANNEL_NAMES[0]);
            greenIndex = info.getColorIndex(CHANNEL_NAMES[1]);
            blueIndex = info.getColorIndex(CHANNEL_NAMES[2]);
            alphaIndex = info.getColorIndex(CHANNEL_NAMES[3]);
            // Blue occupies the low bits, green sits above red's width and red above red plus
            // green; with 8 bits each that gives shifts 16 and 8 and pixelBits 24.
            pixelBits = bitsPerSample[redIndex] + bitsPerSample[greenIndex] + bitsPerSample[blueIndex];
            redShift = bitsPerSample[redIndex] + bitsPerSample[greenIndex];
            greenShift = bitsPerSample[redIndex];
        }

        protected void create() {
            idata = new int[pixelCount(bounds)];
        }

        public void setPixel(int x, int y, int[] pixel) {
            // Without alpha, 255 << 24 yields 0xFF000000, an opaque pixel; samples are ORed
            // unmasked, so each must already fit its bit width.
            int alpha = 255 << pixelBits;
            int argb = (hasAlpha ? (pixel[alphaIndex] << pixelBits) : alpha)
                    | (pixel[redIndex] << redShift)
                    | (pixel[greenIndex] << greenShift)
                    | (pixel[blueIndex]);
            idata[y * bounds.width + x] = argb;
        }

        protected ColorModel createColorModel() {
            if (hasAlpha) {
                // The masks from ColorInfo must line up with the shifts used in setPixel for the
                // model to read the packed values correctly.
                return new DirectColorModel(info.bitsPerPixel, masks[redIndex], masks[greenIndex], masks[blueIndex], masks[alphaIndex]);
            } else {
                return new DirectColorModel(info.bitsPerPixel, masks[redIndex], masks[greenIndex], masks[blueIndex]);
            }
        }

        protected int getScanline() {
            return bounds.width;
        }
    }

    public static class Gray extends CreateImage {
        private static final String BITS_PER_SAMPLE_MESSAGE = decode("", 86, 106, 33, 69, 117);

        private final static int[] masks8 = {0xFF};
        private final static int[] masks4 = {0xF0, 0x0F};
        private final static int[] masks2 = {};
        private final static int[] masks1 = {};

        /**
         * Indexed by bit depth, so only depths 1, 2, 4 and 8 have entries.
         */
        private static final int[][] masksByDepth = new int[][]{
                null,
                masks1,
                masks2,
                null,
                masks4,
                null,
                null,
                null,
                masks8};
        /**
         * Entry d is 2^d - 1, the largest sample at that depth, e.g. 0x0F for 4 bits.
         */
        private final static int[] sampleMaxByDepth = new int[]{0, 0x01, 0x03, 0x07, 0x0F, 0x1F, 0x3F, 0x7F, 0xFF};
        final int bitsPerSample;
        final int samplesPerByte;
        private final int[] mask;
        private final int sampleMax;
        private final int[] shifts;

        public Gray(ColorInfo info, ImageBounds bounds) {
            super(info, bounds);
            // A depth of 7 is handled as 8; any depth other than 1, 2, 4, 7 or 8 throws.
            bitsPerSample = bitDepthOf(info);
            // Gives 1, 2, 4 or 8 samples per byte for depths 8, 4, 2 and 1.
            samplesPerByte = 8 / bitsPerSample;
            mask = masksByDepth[bitsPerSample];
            sampleMax = sampleMaxByDepth[bitsPerSample];
            shifts = new int[9];
            for (int i = 0; i < shifts.length; i++) {
                shifts[i] = i * bitsPerSample;
            }
        }

        private int bitDepthOf(ColorInfo info) {
            int bits = info.getBitsPerSample(0);
            switch (bits) {
                case 1:
                case 2:
                case 4:
                case 8:
                    return bits;
                case 7:
                    return 8;
                default:
                    throw new RuntimeException(BITS_PER_SAMPLE_MESSAGE + bits);
            }
        }

        protected void create() {
            bdata = new byte[pixelCount(bounds)];
        }

        public void setPixel(int x, int y, int[] pixel) {
            int index = y * bounds.width + x;
            int byteIndex = index / samplesPerByte;
            int pixelIndex = index & (samplesPerByte - 1);
            // The byte is index / samplesPerByte and the slot is index & (samplesPerByte - 1),
            // which works because samplesPerByte is a power of two; at depth 4, index 5 goes to
            // byte 2, slot 1, shift 4, keeping the bits under mask[1] and ORing the sample in
            // above them.
            bdata[byteIndex] = (byte) ((bdata[byteIndex] & mask[pixelIndex]) | ((pixel[0] & sampleMax) << shifts[pixelIndex]));
        }

        protected void copy(TileInfo tile) {
            int offx = tile.x - originX;
            int offy = tile.y - originY;
            byte[] data;
            // Channel 0 of the unpacked tile is indexed as one byte per pixel, row-major with the
            // tile width as stride.
            TileInfo unpacked = tile.unpack(1);
            int index = 0;
            int rows = tile.height;
            int cols = tile.width;
            data = unpacked.getChannelData(0, false);
            int maxy = 0;
            // When a tile spans the full region width its rows are contiguous in both arrays, so a
            // single arraycopy at row offy suffices, trimmed to the buffer end; width 1000 and
            // offy 200 start it at offset 200000.
            if (cols == bounds.width) {
                if (offy >= 0 && offy < bounds.height) {
                    maxy = offy * bounds.width;
                    System.arraycopy(data, 0, bdata, maxy, Math.min(data.length, bdata.length - maxy));
                }
                // The per-pixel loop runs in addition only when TiledImageOp.traceEnabled is set,
                // writing the same pixels again with clipping.
                if (TiledImageOp.traceEnabled)
                    for (; index < rows; index++) {
                        maxy = index + offy;
                        if (maxy < 0 || maxy >= bounds.height) {
                            continue;
                        }
                        for (int x = 0; x < cols; x++) {
                            int sx = x + offx;
                            int src = index * cols + x;
                            if (sx < 0 || sx >= bounds.width || src >= data.length) {
                                continue;
                            }
                            byte b = data[src];
                            int dx = (maxy * bounds.width + sx);
                            bdata[dx] = b;
                        }
                    }
            } else {
                // Narrower tiles are copied pixel by pixel, skipping rows and columns outside the
                // region and sources past the data.
                for (; index < rows; index++) {
                    maxy = index + offy;
                    if (maxy < 0 || maxy >= bounds.height) {
                        continue;
                    }
                    for (int x = 0; x < cols; x++) {
                        int sx = x + offx;
                        int src = index * cols + x;
                        if (sx < 0 || sx >= bounds.width || src >= data.length) {
                            continue;
                        }
                        byte b = data[src];
                        int dx = (maxy * bounds.width + sx);
                        bdata[dx] = b;
                    }
                }
            }
        }

        protected ColorModel createColorModel() {
            // whiteIsZero reverses the ramp so that index 0 shows as white and 255 as black.
            if (info.whiteIsZero) {
                byte[] r = new byte[256];
                for (int i = 0; i < r.length; i++) {
                    r[i] = (byte) (255 - i);
                }
                return new IndexColorModel(8, r.length, r, r, r);
            } else {
                byte[] r = new byte[256];
                for (int i = 0; i < r.length; i++) {
                    r[i] = (byte) i;
                }
                return new IndexColorModel(8, r.length, r, r, r);
            }
        }

        protected int getScanline() {
            // Bytes per packed row, rounded up: a width of 10 at 1 bit gives (10 + 7) / 8 = 2.
            return (bounds.width * bitsPerSample + 7) / 8;
        }
    }

    public static class GrayTo8 extends CreateImage {
        public GrayTo8(ColorInfo info, ImageBounds bounds) {
            super(info, bounds);
        }

        protected void create() {
            bdata = new byte[pixelCount(bounds)];
        }

        public void setPixel(int x, int y, int[] pixel) {
            // Only the low 8 bits of the sample are kept.
            bdata[y * bounds.width + x] = (byte) pixel[0];
        }

        protected ColorModel createColorModel() {
            byte[] r = new byte[256];
            for (int i = 0; i < r.length; i++) {
                r[i] = (byte) i;
            }
            return new IndexColorModel(8, r.length, r, r, r);
        }

        protected int getScanline() {
            return bounds.width;
        }
    }

    public static class IndexedToRGB extends CreateImage {
        ColorTable colorTable;

        public IndexedToRGB(ColorInfo info, ImageBounds bounds) {
            super(info, bounds);
        }

        protected void create() {
            colorTable = info.colorTable;
            int arraySize = bounds.width * bounds.height;
            // A width times height product that wraps negative is handled by reducing the height
            // to Integer.MAX_VALUE / width rows and replacing bounds; 50000x50000 keeps 42949
            // rows, so later indexing and image size use the shorter region.
            if (arraySize < 0) {
                int h = Integer.MAX_VALUE / bounds.width;
                arraySize = bounds.width * h;
                bounds = new ImageBounds(bounds.x, bounds.y, bounds.width, h, bounds.tileWidth, bounds.tileHeight);
            }
            idata = new int[arraySize];
        }

        public void setPixel(int x, int y, int[] pixel) {
            // The sample is a color table index, stored as the table's packed RGB value, which the
            // default RGB model reads.
            idata[y * bounds.width + x] = colorTable.getRGB(pixel[0]);
        }

        protected ColorModel createColorModel() {
            return ColorModel.getRGBdefault();
        }

        protected int getScanline() {
            return bounds.width;
        }
    }

    public static class Indexed extends Gray {
        ColorTable colorTable;

        public Indexed(ColorInfo info, ImageBounds bounds) {
            super(info, bounds);
        }

        protected void create() {
            colorTable = info.colorTable;
            // The buffer holds pixels times depth / 8 bytes, e.g. 1000 pixels at 4 bits need 500;
            // bitDepthOf is called directly because Gray's bitsPerSample is still 0 while create
            // runs.
            bdata = new byte[(int) ((long) pixelCount(bounds) * super.bitDepthOf(info) / 8)];
        }

        protected ColorModel createColorModel() {
            int bits = colorTable.getBitsPerSample();
            // size is the number of table entries; 16-bit entries keep their high byte, so 0xABCD
            // becomes 0xAB, and any other depth leaves the arrays all zero.
            int size = colorTable.getDataSize() / colorTable.getSamplesPerPixel();
            byte[] r = new byte[size];
            byte[] g = new byte[size];
            byte[] b = new byte[size];

            if (bits == 8) {
                for (int i = 0; i < size; i++) {
                    r[i] = (byte) colorTable.getRed(i);
                    g[i] = (byte) colorTable.getGreen(i);
                    b[i] = (byte) colorTable.getBlue(i);
                }
            } else if (bits == 16) {
                for (int i = 0; i < size; i++) {
                    r[i] = (byte) ((colorTable.getRed(i) >> 8) & 0xFF);
                    g[i] = (byte) ((colorTable.getGreen(i) >> 8) & 0xFF);
                    b[i] = (byte) ((colorTable.getBlue(i) >> 8) & 0xFF);
                }
            }
            return new IndexColorModel(colorTable.bits, size, r, g, b);
        }
    }

    public static class BinaryTo8 extends CreateImage {
        byte[] palette;
        byte[][] lookupTable;
        private static final String ILLEGAL_COLOR_SPACE_MESSAGE = decode("", 11, 4, 44, 75, 42);

        byte[][] buildLookupTable() {
            // Row b holds the 8 output bytes for packed byte b, most significant bit first,
            // because bit j goes to position 7 - j; for 0x80 position 0 gets palette[1] and the
            // rest palette[0].
            byte[][] table = new byte[256][8];
            for (int i = 0; i < table.length; i++) {
                byte[] bits = table[i];
                for (int j = 0; j < 8; j++) {
                    int value = (i >> j) & 0x01;
                    bits[7 - j] = palette[value];
                }
            }
            return table;
        }

        public BinaryTo8(ColorInfo info, ImageBounds bounds) {
            super(info, bounds);
        }

        protected void create() {
            palette = new byte[2];
            bdata = new byte[pixelCount(bounds)];
            // Only color space 1 is accepted; whiteIsZero maps bit 0 to 255, and traceEnabled
            // switches back to the normal mapping where bit 0 is 0.
            switch (info.colorSpace) {
                case 1:
                    if (info.whiteIsZero) {
                        palette[0] = (byte) 255;
                        palette[1] = (byte) 0;
                        if (TiledImageOp.traceEnabled) {
                            palette[0] = (byte) 0;
                            palette[1] = (byte) 255;
                        }
                    } else {
                        palette[0] = (byte) 0;
                        palette[1] = (byte) 255;
                    }
                    break;
                default:
                    throw new IllegalArgumentException(ILLEGAL_COLOR_SPACE_MESSAGE + info.colorSpace);
            }
            lookupTable = buildLookupTable();
        }

        protected void copy(TileInfo tile) {
            int offx = tile.x;
            int offy = tile.y;
            // Tile data is packed one bit per pixel with rows padded to whole bytes, so cols
            // counts bytes per row: a width of 10 needs 2.
            int cols = (tile.width + 7) / 8;
            byte[] data = tile.getByteData();
            for (int y = 0; y < tile.height; y++) {
                int maxy = y + offy - originY;
                if (maxy < 0 || maxy >= bounds.height) {
                    continue;
                }
                for (int x = 0; x < cols; x++) {
                    int src = y * cols + x;
                    if (src >= data.length) {
                        break;
                    }
                    int b = data[src] & 0xFF;
                    // dx is the destination column of this byte's first pixel; the loop advances
                    // dx and i together, skips negative columns and stops at the region width, so
                    // dx = -3 writes only i = 3 to 7.
                    int dx = offx + x * 8 - originX;
                    int dest = maxy * bounds.width + dx;
                    byte[] data8 = lookupTable[b];
                    for (int i = 0, length = Math.min(dx + 8, bounds.width); dx < length; dx++, i++) {
                        if (dx >= 0) {
                            bdata[dest + i] = data8[i];
                        }
                    }
                }
            }
        }

        public void setPixel(int x, int y, int[] pixel) {
            int index = y * bounds.width + x;
            // pixel[0] must be 0 or 1 to index the two-entry palette.
            bdata[index] = palette[pixel[0]];
        }

        protected ColorModel createColorModel() {
            // A plain gray ramp suffices because the palette has already turned every bit into 0
            // or 255.
            byte[] r = new byte[256];
            for (int i = 0; i < r.length; i++) {
                r[i] = (byte) i;
            }
            return new IndexColorModel(8, r.length, r, r, r);
        }

        protected int getScanline() {
            return bounds.width;
        }
    }
}
