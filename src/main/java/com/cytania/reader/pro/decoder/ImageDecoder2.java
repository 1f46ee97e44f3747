package com.cytania.reader.pro.decoder;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Debug;
import com.cytania.reader.tiff.type.Compression;
import com.cytania.reader.ImageReader;
import com.cytania.reader.tiff.HorizontalPredictor;
import com.cytania.reader.tiff.type.FillOrder;
import com.cytania.uio.blob.Blob;
import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Abstract ImageDecoder for tiled or stripped image data
 */
public abstract class ImageDecoder2 extends ImageDecoder {

    /**
     * TILE-WIDTH
     */ 
    public final int tileWidth;
    /**
     * TILE-HEIGHT
     */
    public final int tileHeight;

    /**
     * tile offsets
     */
    protected final int[] tileOffsets;
    /**
     * tile byte counts
     */
    protected final int[] tileByteCounts;

    /**
     * strip offsets
     */
    protected final int[] stripOffsets;
    /**
     * strip byte counts
     */
    protected final int[] stripByteCounts;
    /**
     * how many rows/lines are there in a strip
     */
    public final int rowsPerStrip;
    /*
     tiled image ?
     */

    public final boolean tiled;
    /*
    tiles across & down
    */

    /**
     * amount of tiles across
     */
    public final int tilesAcross;
    /**
     * amount of tiles down
     */
    public final int tilesDown;
    /**
     * how many strips does an image have ?
     */
    public final int stripsPerImage;
    /**
     * planar strip offsets: array element contains array of strip offsets for
     * each layer
     */
    protected final int[][] planarStripOffsets;
    /**
     * strips
     */
    public final Strip[] strips;
    /**
     * planar image ?
     */
    protected final boolean planar;

    /**
     * Horizontal predictor, applied to decompressed data
     */
    protected final HorizontalPredictor predictor;

    /**
     * compression
     */
    protected final Compression compression;
    /**
     * fill order
     */
    protected final FillOrder fillOrder;

    /**
     * options
     */
    protected final DecoderOptions options = createOptions();

    /**
     * error messages, stored scrambled
     */
    private static final String[] messages;

    public ImageDecoder2(ImageReader reader, int x, int y, int width, int height) {
        super(reader, x, y, width, height);

        this.tileWidth = options.tileWidth;
        this.tileHeight = options.tileHeight;
        this.tileOffsets = options.tileOffsets;
        this.tileByteCounts = options.tileByteCounts;
        this.stripOffsets = options.stripOffsets;
        this.stripByteCounts = options.stripByteCounts;
        this.rowsPerStrip = options.rowsPerStrip;
        this.tiled = options.tiled;
        this.tilesAcross = options.tilesAcross;
        this.tilesDown = options.tilesDown;
        this.stripsPerImage = options.stripsPerImage;
        this.planarStripOffsets = options.planarStripOffsets;
        this.strips = options.strips;
        this.planar = options.planar;
        this.predictor = options.predictor;
        this.compression = options.compression;
        this.fillOrder = options.fillOrder;

    }

    /**
     *
     * Creates Decoder options, that can be used to detect format specific
     * information
     *
     * @return {@code DecoderOptions} object
     */
    protected abstract DecoderOptions createOptions();

    /**
     * Creates a filter: {@code InputStream} that decodes compressed data.
     * nlines gives a hint on how many lines will be requested
     *
     * @param out compressed data
     * @param nlines number of lines
     * @return {@code InputStream} to decode some compressed data
     * @throws java.io.IOException
     */
    protected abstract InputStream createFilter(Blob out, int nlines) throws IOException;

    /**
     * Uncompress bytes
     *
     * @param blob data to decode/uncompress
     * @param length require amount of bytes
     * @param byteLengthPerLine line width passed to the predictor
     * @param lines number of lines
     * @return uncompressed bytes
     */
    protected byte[] decompress(Blob blob, int length, int byteLengthPerLine, int lines) {
        byte[] pixels = new byte[length];
        InputStream is = null;
        try {
            is = createFilter(blob, lines);
            try {
                IOutils.readFully2(is, pixels);
            } catch (Throwable t2) {
                Debug.error(t2);
            }
            if (predictor != null) {
                predictor.filter(pixels, byteLengthPerLine, lines);
            }
            IOutils.closeStream(is);
        } catch (IOException ex) {
        }
        return pixels;
    }

    protected Strip readStrip(int stripIndex, int scanline) {
        Blob blob = getStripBlob(stripIndex);
        int rows = stripIndex < stripByteCounts.length - 1 ? rowsPerStrip : height - (rowsPerStrip * stripIndex);
        int length = rows * scanline;
        byte[] rr = decompress(blob, length, imageWidth, rows);
        Strip strip = new Strip(stripIndex, stripIndex * rowsPerStrip, rr);
        addStrip(strip);
        return strip;
    }

    /**
     * Get a strip of chunky image data (rows stored next to each other not in
     * layers)
     *
     * Strip start row is stripIndex * rowsPerStrip
     *
     * @param stripIndex strip index
     * @return Strip with requested stripIndex
     */
    public Strip getStrip(int stripIndex) {
        for (int i = 0; i < strips.length; i++) {
            if (strips[i] != null) {
                if (strips[i].stripIndex == stripIndex) {
                    return strips[i];
                }
            }
        }
        return readStrip(stripIndex, getScanline());
    }

    /**
     * Add complete strip to strip array
     *
     * @param strip new strip
     */
    protected void addStrip(Strip strip) {
        Strip strip1 = strips[0];
        for (int i = 1; i < strips.length; i++) {
            Strip strip2 = strips[i];
            strips[i] = strip1;
            strip1 = strip2;
        }
        strips[0] = strip;
    }

    /**
     * Get strip index for a row (non planar only)
     *
     * @param row row
     * @return strip index for non planar image
     */
    protected int getStripIndex(int row) {
        return row / rowsPerStrip;
    }

    /**
     * Given planar image: get strip index for row and layer
     *
     * @param row row
     * @param layer layer
     * @return strip index
     */
    public int getStripIndex(int row, int layer) {
        return stripsPerImage * layer + row / rowsPerStrip;
    }

    @Override
    public int getTileWidth() {
        if (tiled) {
            return tileWidth;
        } else {
            return width;
        }
    }

    @Override
    public int getTileHeight() {
        if (tiled) {
            return tileHeight;
        } else {
            return 1;
        }
    }

    /**
     * handy function: get non planar tile index
     *
     * @param tileCol tile column
     * @param tileRow tile row
     * @return tile index
     */
    public int getTileIndex(int tileCol, int tileRow) {
        return tileRow * tilesAcross + tileCol;
    }

    /**
     * handy function: get planar tile index
     *
     * @param tileCol tile column
     * @param tileRow tile row
     * @param layer image layer
     * @return tile index
     */
    public int getTileIndexPlanar(int tileCol, int tileRow, int layer) {
        return layer * tilesAcross * tilesDown + tileRow * tilesAcross + tileCol;
    }

    /**
     * scanline length: row length of a tile or of the image
     *
     * @return scanline length
     */
    @Override
    public int getScanline() {
        if (tiled) {
            return getRowLength(tileWidth);
        } else {
            return getRowLength(imageWidth);
        }
    }

    protected byte[] readTile(int tileCol, int tileRow, int layer) {
        return readTile(getTileIndexPlanar(tileCol, tileRow, layer));
    }

    /**
     * Decode and get tile bytes
     *
     * @param tileCol tile column
     * @param tileRow tile row
     * @return decompressed tile bytes
     */
    protected byte[] readTile(int tileCol, int tileRow) {
        return readTile(getTileIndex(tileCol, tileRow));
    }

    /**
     * Decode and get tile bytes
     *
     * @param tileIndex tile index
     * @return decompressed tile bytes
     */
    protected byte[] readTile(int tileIndex) {
        int size = (tileWidth * tileHeight * pixelSize + 7) / 8;
        return decompress(getTileBlob(tileIndex), size, tileWidth, tileHeight);
    }

    /**
     * Get blob for tile index
     *
     * @param tileCol tile column
     * @param tileRow tile row
     * @return Blob
     */
    protected Blob getTileBlob(int tileCol, int tileRow) {
        return getTileBlob(getTileIndex(tileCol, tileRow));
    }

    /**
     * Get blob for tile index
     *
     * @param tileIndex tile index
     * @return Blob
     */
    protected abstract Blob getTileBlob(int tileIndex);

    /**
     * Get blob for strip index
     *
     * @param stripIndex strip index
     * @return Blob
     */
    protected abstract Blob getStripBlob(int stripIndex);

    /**
     * Get row of bytes
     *
     * If requested row is out of image bounds return line full of 0
     *
     * @param index row index (starting with 0)
     * @return row bytes
     */
    @Override
    protected byte[] getRow(int index) throws IOException {
        if (index >= 0 && index < height) {
            int stripIndex = getStripIndex(index);
            if (stripIndex >= 0) {
                Strip strip = getStrip(stripIndex);
                return strip.getRow(index, scanline);
            }
        }
        return new byte[scanline];
    }

    /*
     types of image-data-organisation:
     tiled or not
     planar: data is stored in layers
     */
    protected Object[] loadTiled(int startTile, int length, int x, int y) throws IOException {
        int type = getBPS_Type();
        if (type == 1) {
            int i = bitsPerSample[0];
            if (i > 8) {
                return DecoderUtils.readTiled_1S(this, startTile, length, x, y, i);
            } else {
                return DecoderUtils.readTiled_1B(this, startTile, length, x, y, bitsPerSample[0] != 1, i);
            }
        }

        if (type == 8) {
            return DecoderUtils.readTiled_8(this, startTile, length, x, y);
        }
        if (type == 16) {
            return DecoderUtils.readTiled_16(this, startTile, length, x, y);
        }
        if (type == 1555) {
            return DecoderUtils.readTiled_555(this, startTile, length, x, y, true);
        }
        if (type == 5551) {
            return DecoderUtils.readTiled_555(this, startTile, length, x, y, false);
        }

        return DecoderUtils.readTiledGeneric(this, startTile, length, x, y);
    }

    protected Object[] load(int startRow, int length, int x, int y) throws IOException {
        int type = getBPS_Type();
        if (type == 1) {
            int i = bitsPerSample[0];
            if (i > 8) {
                return DecoderUtils.read_1S(this, startRow, length, x, y, i);
            } else {
                return DecoderUtils.read_1B(this, startRow, length, x, y, i, false);
            }
        }
        if (type == 8) {
            return DecoderUtils.read_8(this, startRow, length, x, y);
        }
        if (type == 16) {
            return DecoderUtils.read_16(this, startRow, length, x, y);
        }
        if (type == 1555) {
            return DecoderUtils.read_1555(this, startRow, length, x, y);
        }
        if (type == 5551) {
            return DecoderUtils.read_5551(this, startRow, length, x, y);
        }

        return DecoderUtils.readGeneric(this, startRow, length, x, y);
    }

    @Override
    protected DecoderTile loadTile(int x, int y, int width, int height) throws IOException {
        Object[] o = null;
        if (planar) {
            if (tiled) {
                o = loadPlanarTiled(x, y, width, height);
            } else {
                o = loadPlanar(x, y, width, height);
            }
        } else {
            if (tiled) {
                o = loadTiled(x, y, width, height);
            } else {
                o = load(x, y, width, height);
            }
        }
        IRectangle roi = new IRectangle(x, y, width, height);
        return new DecoderTile(roi, o);
    }

    protected Object[] loadPlanarTiled(int x, int y, int w, int h) {
        int type = getBPS_Type();
        if (type == 1) {
            throw new RuntimeException(messages[0]);
        }
        if (type == 8) {
            return DecoderUtils.readPlanarTiled_8(this, x, y, w, h);
        }
        if (type == 16) {
            return DecoderUtils.readPlanarTiled_16(this, x, y, w, h);
        }
        if (type == 1555) {
            return DecoderUtils.readPlanarTiled_8(this, x, y, w, h);
        }
        if (type == 5551) {
            return DecoderUtils.readPlanarTiled_8(this, x, y, w, h);
        }

        return DecoderUtils.readPlanarTiledGeneric(this, x, y, w, h);
    }

    protected Object[] loadPlanar(int x, int y, int w, int h) {
        int type = getBPS_Type();
        if (type == 1) {
            throw new RuntimeException(messages[0]);
        }
        if (type == 8) {
            return DecoderUtils.readPlanar_8(this, x, y, w, h);
        }
        if (type == 16) {
            return DecoderUtils.readPlanar_16(this, x, y, w, h);
        }
        throw new RuntimeException(messages[1]);
    }

    /**
     * Holds decoded (chunky format) data of one image strip
     */
    public static class Strip {
        public int stripIndex;
        public int startRow;
        public byte[] rows;

        public Strip(int stripIndex, int startRow, byte[] rows) {
            this.stripIndex = stripIndex;
            this.startRow = startRow;
            this.rows = rows;
        }

        public byte[] getRow(int row, int length) {
            row -= startRow;
            byte[] ret = new byte[length];
            int off = row * length;
            int l = Math.min(ret.length, rows.length - off);
            if (l > 0) {
                try {
                    System.arraycopy(rows, off, ret, 0, l);
                } catch (Exception exception) {
                    Debug.error(exception);
                }
            }
            return ret;
        }
    }

    static {
        String[] decoded = new String[2];
        decoded[0] = unscramble("");
        decoded[1] = unscramble("");
        messages = decoded;
    }

    /**
     * Reverses the per-character XOR scrambling of a stored string
     */
    private static String unscramble(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
