package com.cytania.reader.tiff;

import com.cytania.reader.ImageProducerAdapter;
import com.cytania.uio.RandomAccessRO;

import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * Reads data from tiff file (except JPEG), decodes it and sends raw pixels to
 * valid ImageConsumer.
 */
class TiffImageReader extends ImageProducerAdapter {
    /**
     * byte order
     */
    protected int byteOrder;
    /**
     * image width
     */
    protected int imageWidth;
    /**
     * image height
     */
    protected int imageHeight;
    /**
     * width of tile
     */
    protected int tileWidth;
    /**
     * height of tile
     */
    protected int tileHeight;
    /**
     * Offsets to tile data
     */
    protected int[] tileOffsets;
    /**
     * Length of tile data
     */
    protected int[] tileByteCounts;
    /**
     * Offsets to strip data
     */
    protected int[] stripOffsets;
    int[] stripByteCounts;
    /**
     * rows per strip (where strip is data area of image width and this height)
     */
    protected int rowsPerStrip;
    /**
     * Image file
     */
    protected RandomAccessRO in;
    /**
     * buffer for pixels that were read from tiff file (used if DataBuffer is
     * integer)
     */
    int[] intBuffer;
    /**
     * buffer for pixels that were read from tiff file (used if DataBuffer is
     * byte)
     */
    byte[] byteBuffer;
    /*
     * pixel convertor that will convert image data to pixels
     */
    PixelConverter converter;
    /**
     * bits per pixel
     */
    protected int bpp;
    /**
     * bits per sample
     */
    protected int bips;
    /**
     * samples per pixel
     */
    protected int samplesPerPixel;
    /**
     * bits per pixel
     */
    protected int bipp;

    /**
     * Corresponding Image File Directory
     */
    ImageFileDirectory directory;

    /**
     * image is written in tiles
     */
    boolean tiled;

    /**
     * number of horizontal tiles
     */
    int tilesAcross;
    /**
     * number of vertical tiles
     */
    int tilesDown;
    /**
     * total number of tiles
     */
    int tileCount;

    /**
     * index of first tile (column)
     */
    int firstTileCol;
    /**
     * index of end tile (column)
     */
    int endTileCol;
    /**
     * index of first tile (row)
     */
    int firstTileRow;
    /**
     * index of end tile (row)
     */
    int endTileRow;

    private static String errorMessage;

    static {
        char[] chars = "".toCharArray();
        // decode
        for (int n = 0; n < chars.length; n++)
            chars[n] ^= (n % 5 == 0 ? 0x47 : n % 5 == 1 ? 0x37 : n % 5 == 2 ? 0x3F : n % 5 == 3 ? 0x76 : 0x7C);
        // intern
        errorMessage = new String(chars).intern();
    }

    /**
     * Creates a new TiffImageReader that can produce ImageProducer
     *
     * @param in          tiff file to read data from
     * @param d           corresponding Image File Directory
     * @param byteOrder   byte order (Big endian or Little endian)
     * @param actionEvent ActionListener
     */
    public TiffImageReader(RandomAccessRO in, ImageFileDirectory d, int byteOrder,
                           ActionListener actionEvent) {
        setListener(actionEvent);
        this.in = in;

        directory = d;

        imageWidth = d.getImageWidth();
        imageHeight = d.getImageHeight();
        rowsPerStrip = d.getRowsPerStrip();
        stripOffsets = d.getStripOffsets();

        tileWidth = d.getTileWidth();
        tileHeight = d.getTileHeight();
        tileOffsets = d.getTileOffsets();
        tileByteCounts = d.getTileByteCounts();
        stripByteCounts = d.getStripByteCount();
        if (stripOffsets != null && tileWidth == 0) {
            if (rowsPerStrip == 0) {
                rowsPerStrip = imageHeight / stripOffsets.length;
            }
        } else {
            tiled = true;
            tilesAcross = (imageWidth + tileWidth - 1) / tileWidth;
            tilesDown = (imageHeight + tileHeight - 1) / tileHeight;
            tileCount = tilesAcross * tilesDown;
            if (tileOffsets == null) {
                tileOffsets = stripOffsets;
            }
            if (tileByteCounts == null) {
                tileByteCounts = stripByteCounts;
            }
        }
        this.byteOrder = byteOrder;

        bips = d.getBitsPerSample()[0];
        samplesPerPixel = d.getSamplesPerPixel();

        bipp = samplesPerPixel * bips;

        // ask for alpha-capable converter for this channel value
        if (channelToRead == 120) {
            PixelConverterFactory.useAlpha = true;
        }
        converter = PixelConverterFactory.createPixelConverter(
                d.getPhotometricInterpretation(), byteOrder, bipp,
                bips, d.getColorMap());

        // restore
        PixelConverterFactory.useAlpha = false;
        IFDEntry e_samples = d.getEntry(IFDEntryMeta.EXTRA_SAMPLES);
        if (e_samples != null) {
            if (converter instanceof AlphaPixelConverter) {
                ((AlphaPixelConverter) converter).extraSamples = (int) e_samples.getValueOffset();
            }
        }
        this.model = converter.getColorModel();
    }

    /**
     * Returns image width
     *
     * @return image width
     */
    public int getWidth() {
        return imageWidth;
    }

    /**
     * Returns image height
     *
     * @return image height
     */
    public int getHeight() {
        return imageHeight;
    }

    /**
     * starts loading image or region
     */
    protected void loadImage() throws IOException {
        if (tiled) {
            loadTiled();
        } else {
            loadStripped();
        }
    }

    /**
     * load image where pixels are stored in strips
     *
     * @throws IOException if I/O error occurs
     */
    protected void loadStripped() throws IOException {
        int startRow = roi == null ? 0 : roi.y;
        int rows = roi == null ? imageHeight : roi.height;
        readRows(startRow, rows);
    }

    /**
     * reads rows from strip
     *
     * @param startRow index of first row
     * @param rows     number of rows to read
     * @throws IOException if I/O error occurs
     */
    protected void readRows(int startRow, int rows) throws IOException {
        for (int i = 0; i < rows; i++) {
            byte[] data = readRow(i + startRow);
            sendRow(i, data);
        }
    }

    /**
     * load image where pixels are stored in tiles
     *
     * @throws IOException if I/O error occurs
     */
    protected void loadTiled() throws IOException {
        tileInit();
        readTiles();
    }

    /**
     * reads tiles
     *
     * @throws IOException if I/O error occurs
     */
    protected void readTiles() throws IOException {
        for (int i = firstTileRow; i < endTileRow; i++) {
            for (int j = firstTileCol; j < endTileCol; j++) {
                byte[] bytes = readTile(j, i);
                decodeTile(j, i, bytes);
            }
        }
    }

    /**
     * computes first and stop tiles
     */
    protected void tileInit() {
        if (roi != null) {
            firstTileCol = roi.x / tileWidth;
            int width = roi.x + roi.width;
            endTileCol = width / tileWidth;
            if ((width % tileWidth) != 0) {
                endTileCol++;
            }

            firstTileRow = roi.y / tileHeight;
            int height = roi.y + roi.height;
            endTileRow = height / tileHeight;
            if ((height % tileHeight) != 0) {
                endTileRow++;
            }
        } else {
            firstTileCol = 0;
            endTileCol = tilesAcross;
            firstTileRow = 0;
            endTileRow = tilesDown;
        }
    }

    /**
     * decodes pixels from tile data
     *
     * @param col  tile column index
     * @param row  tile row index
     * @param data tile data
     */
    private void decodeTile(int col, int row, byte[] data) {
        int pixelsPerTile = tileWidth * tileHeight;
        if (converter != null) {
            if (converter instanceof BytePixelConverter) {
                if (byteBuffer == null) {
                    byteBuffer = new byte[pixelsPerTile];
                }
                byteBuffer = converter.convert(byteBuffer, 0, data, pixelsPerTile);
                int x = tileXOffset(col);
                int y = tileYOffset(row);

                sendTile(byteBuffer, x, y, tileWidth, tileHeight);
            } else {
                if (intBuffer == null) {
                    intBuffer = new int[pixelsPerTile];
                }
                intBuffer = converter.convert(intBuffer, 0, data, pixelsPerTile);
                int x = tileXOffset(col);
                int y = tileYOffset(row);
                if (channelToRead != -1) {
                    sendTile(extractChannel(intBuffer, 0), x, y, tileWidth,
                            tileHeight);
                } else {
                    sendTile(intBuffer, x, y, tileWidth, tileHeight);
                }
            }
        } else {
            throw new RuntimeException(errorMessage);
        }

    }

    /**
     * sends tile with bytes
     *
     * @param bytes  decoded bytes
     * @param xTile  x coordinate
     * @param yTile  y coordinate
     * @param width  tile width
     * @param height tile height
     */
    protected void sendTile(byte[] bytes, int xTile, int yTile, int width, int height) {
        int imageWidth = roi == null ? this.imageWidth : roi.x + roi.width;
        int imageHeight = roi == null ? this.imageHeight : roi.y + roi.height;

        // if last tile is smaller than tileWidth x tileHeight
        if ((xTile + width) > imageWidth) {
            width -= (xTile + width) - imageWidth;
        }
        if ((yTile + height) > imageHeight) {
            height -= (yTile + height) - imageHeight;
        }
        setPixels(xTile, yTile, width, height, model, bytes, 0, tileWidth);
    }

    /**
     * sends tile with ints
     *
     * @param ints   decoded ints
     * @param xTile  x coordinate
     * @param yTile  y coordinate
     * @param width  tile width
     * @param height tile height
     */
    protected void sendTile(int[] ints, int xTile, int yTile, int width, int height) {
        int imageWidth = roi == null ? this.imageWidth : roi.x + roi.width;
        int imageHeight = roi == null ? this.imageHeight : roi.y + roi.height;

        // if last tile is smaller than tileWidth x tileHeight
        if ((xTile + width) > imageWidth) {
            width -= (xTile + width) - imageWidth;
        }
        if ((yTile + height) > imageHeight) {
            height -= (yTile + height) - imageHeight;
        }
        setPixels(xTile, yTile, width, height, model, ints, 0, tileWidth);
    }

    /**
     * reads tile data
     *
     * @param col index of tile coloumn
     * @param row index of tile row
     * @return bytes read from input
     * @throws IOException if I/O error occurs
     */
    protected byte[] readTile(int col, int row) throws IOException {
        int idx = tileIndex(col, row);
        if (idx < 0 || idx >= tileByteCounts.length || idx >= tileOffsets.length) {
            throw new IOException("Tile index out of range: " + idx);
        }
        int length = tileByteCounts[idx];
        int offset = tileOffsets[idx];
        if (length < 0 || offset < 0) {
            throw new IOException("Invalid tile offset or length: " + offset + ", " + length);
        }
        byte[] bytes = new byte[length];
        in.seek(offset);
        in.readFully(bytes);
        return bytes;
    }

    /**
     * Returns index of tile for tile column {@code col} and tile row {@code row}
     *
     * @param col tile column index
     * @param row tile row index
     * @return index of tile
     */
    int tileIndex(int col, int row) {
        return row * tilesAcross + col;
    }

    /**
     * x-coordinate of upper left corner of tile in column {@code col}
     *
     * @param col tile column index
     * @return x-coordinate of upper left corner of tile
     */
    int tileXOffset(int col) {
        return col * tileWidth;
    }

    /**
     * y-coordinate of upper left corner of tile in row {@code row}
     *
     * @param row tile row index
     * @return y-coordinate of upper left corner of tile
     */
    int tileYOffset(int row) {
        return row * tileHeight;
    }

    /**
     * decodes row from strip
     *
     * @param y    row index
     * @param data row data
     */
    protected void sendRow(int y, byte[] data) {
        int w = roi == null ? imageWidth : roi.width;
        if (converter != null) {
            if (converter instanceof BytePixelConverter) {
                if (byteBuffer == null) {
                    byteBuffer = new byte[w];
                }
                byteBuffer = converter.convert(byteBuffer, 0, data, w);
                sendRows(byteBuffer, y, w, 1);
            } else {
                if (intBuffer == null) {
                    intBuffer = new int[w];
                }
                intBuffer = converter.convert(intBuffer, 0, data, w);
                if (channelToRead != -1) {
                    sendRows(extractChannel(intBuffer, 0), y, w, 1);
                } else {
                    sendRows(intBuffer, y, w, 1);
                }
            }
        } else {
            throw new RuntimeException(errorMessage);
        }
    }

    /**
     * reads row data from strip
     *
     * @param y y coordinate
     * @return row data
     * @throws IOException if I/O error occurs
     */
    protected byte[] readRow(int y) throws IOException {
        byte[] data;
        long offset;
        int stripNo;

        // !!! bpp < 8 !!!
        if (bipp < 8) {
            stripNo = y / rowsPerStrip;
            if (stripNo < 0 || stripNo >= stripOffsets.length) {
                throw new IOException("Strip index out of range: " + stripNo);
            }
            int w = roi == null ? imageWidth : roi.width + 7;
            data = new byte[w * bipp / 8];
            offset = (long) stripOffsets[stripNo] + ((y - (stripNo * rowsPerStrip)) * ((imageWidth * bipp + 7) / 8 * 8) / 8);
            if (roi != null) {
                offset += roi.x * bipp / 8;
            }
            in.seek(offset);
            in.readFully(data);
        } else {
            stripNo = y / rowsPerStrip;
            if (stripNo < 0 || stripNo >= stripOffsets.length) {
                throw new IOException("Strip index out of range: " + stripNo);
            }
            int width = roi == null ? imageWidth : roi.width;
            data = new byte[width * bipp / 8];
            offset = (long) stripOffsets[stripNo] + ((y - (stripNo * rowsPerStrip)) * imageWidth * bipp / 8);
            if (roi != null) {
                offset += roi.x * bipp / 8;
            }
            in.seek(offset);
            in.readFully(data);
        }
        return data;
    }

    /**
     * sends rows (ints) to registered ImageConsumers
     *
     * @param pixels data
     * @param y      y coordinate
     * @param width  pixels per row
     * @param rows   number of rows
     */
    protected void sendRows(int[] pixels, int y, int width, int rows) {
        try {
            for (int i = 0; i < rows; i++) {

                setPixels(0, y + i, width, 1, model, pixels, i * width, width);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * sends rows (bytes) to registered ImageConsumers
     *
     * @param pixels data
     * @param y      y coordinate
     * @param width  pixels per row
     * @param rows   number of rows
     */
    protected void sendRows(byte[] pixels, int y, int width, int rows) {
        try {
            for (int i = 0; i < rows; i++) {

                if (y + i >= imageHeight) {
					/* row lies beyond image height - ignore */
                    return;
                }
                setPixels(0, y + i, width, 1, model, pixels, i * width, width);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
