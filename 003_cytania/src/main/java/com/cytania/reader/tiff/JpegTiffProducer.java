package com.cytania.reader.tiff;

import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.uio.RandomAccessRO;

import java.awt.event.ActionListener;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Reads JPEG compressed tiff data
 */
class JpegTiffProducer extends ImageProducerAdapter implements ImageConsumer {
    /**
     * width of ROI (Region of Intereset)
     */
    int regionWidth;
    /**
     * height of ROI (Region of Intereset)
     */
    int regionHeight;
    /**
     * Y coordinate of currently produced strip
     */
    int rowOffset;
    /**
     * index of currently produced strip
     */
    int currentStrip;
    /**
     * height of strip
     */
    int stripHeight;
    /**
     * first strip to produce
     */
    int firstStrip;
    /**
     * index of last strip to produce
     */
    int lastStrip;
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
    /**
     * Offsets to strip data
     */
    int[] stripOffsets;
    /**
     * Length of strip data
     */
    int[] stripByteCounts;
    /**
     * Image width
     */
    int imageWidth;
    /**
     * Image height
     */
    int imageHeight;
    /**
     * rows per strip
     */
    int rowsPerStrip;
    /**
     * tile width
     */
    int tileWidth;
    /**
     * tile height
     */
    int tileHeight;
    /**
     * tile offsets
     */
    int[] tileOffsets;
    /**
     * tile byte counts
     */
    int[] tileByteCounts;
    /**
     * is image tiled ?
     */
    boolean tiled;
    /**
     * band index
     */
    int bandIndex;
    /**
     * source image tiff file
     */
    RandomAccessRO input;
    /**
     * JPEG quantization and Huffman tables
     */
    byte[] jpegTables;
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
     * indicates if image was completely decoded
     */
    boolean complete;

    /**
     * Creates a new JpegTiffProducer
     *
     * @param input       tiff file to read data from
     * @param directory   corresponding Image File Directory
     * @param bandIndex   band index to produce
     * @param jpegTables  quantization and Huffman tables
     * @param actionEvent ActionListener
     * @throws IOException if I/O error occurs
     */
    JpegTiffProducer(RandomAccessRO input, ImageFileDirectory directory, int bandIndex, byte[] jpegTables,
                     ActionListener actionEvent) throws IOException {
        this.input = input;
        setListener(actionEvent);
        this.bandIndex = bandIndex;

        stripOffsets = directory.getStripOffsets();
        stripByteCounts = directory.getStripByteCount();
        imageWidth = directory.getImageWidth();
        imageHeight = directory.getImageHeight();
        rowsPerStrip = directory.getRowsPerStrip();
        this.jpegTables = jpegTables;

        if (stripOffsets == null) {
            tileWidth = directory.getTileWidth();
            tileHeight = directory.getTileHeight();
            tileOffsets = directory.getTileOffsets();
            tileByteCounts = directory.getTileByteCounts();
            tiled = true;
            tilesAcross = (imageWidth + tileWidth - 1) / tileWidth;
            tilesDown = (imageHeight + tileHeight - 1) / tileHeight;
            tileCount = tilesAcross * tilesDown;
        }
        model = ColorModel.getRGBdefault();
    }

    private byte[] readStrip(int stripIndex, RandomAccessRO input, byte[] jpegTables)
            throws IOException {
        if (stripIndex < 0 || stripIndex >= stripByteCounts.length || stripIndex >= stripOffsets.length) {
            throw new IOException("Strip index out of range: " + stripIndex);
        }
        return readBytes(stripByteCounts[stripIndex], input, stripOffsets[stripIndex], jpegTables);
    }

    private byte[] readTile(int tileCol, int tileRow, RandomAccessRO input, byte[] jpegTables)
            throws IOException {

        int idx = tileIndex(tileCol, tileRow);
        if (idx < 0 || idx >= tileByteCounts.length || idx >= tileOffsets.length) {
            throw new IOException("Tile index out of range: " + idx);
        }

        return readBytes(tileByteCounts[idx], input, tileOffsets[idx], jpegTables);
    }

    private byte[] readBytes(int length, RandomAccessRO input, int offset, byte[] jpegTables)
            throws IOException {
        if (length < 0 || offset < 0) {
            throw new IOException("Invalid data offset or length: " + offset + ", " + length);
        }
        byte[] bytes = new byte[length];
        input.seek(offset);
        input.readFully(bytes);
        /* Insert 'tables only' image (if any) into image data */
        if (jpegTables != null && jpegTables.length > 4) {
            ByteArrayOutputStream out = new ByteArrayOutputStream(
                    bytes.length + jpegTables.length - 4);
            int pos = -1;
            for (int i = 0; i < bytes.length - 1; i++) {
                if ((bytes[i] & 0xFF) == 0xFF && (bytes[i + 1] & 0xFF) == 0xC0) {
                    /* Insert jpegTables sections before this SOF segment */
                    pos = i;
                    break;
                }
            }
            if (pos < 0) {
                throw new IOException("SOF segment not found");
            }
            out.write(bytes, 0, pos);
            out.write(jpegTables, 2, jpegTables.length - 4); // без двух первых и последних
                                                                // байтов
            out.write(bytes, pos, bytes.length - pos);
            bytes = out.toByteArray();
        }
        return bytes;
    }

    public void startProduction(ImageConsumer ic) {
        addConsumer(ic);
        if (tiled) {
            computeTileRange();
            produceTiles();
        } else {
            computeStripRange();
            produceStrips();
        }
    }

    /**
     * computes first and last rows and columns
     */
    private void computeTileRange() {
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
     * computes first and last strips, row offset and region size
     */
    private void computeStripRange() {
        if (roi != null) {
            firstStrip = (roi.y - rowsPerStrip / 2) / rowsPerStrip;
            lastStrip = (roi.y + roi.height + rowsPerStrip / 2) / rowsPerStrip;
            rowOffset = firstStrip * rowsPerStrip;
            regionWidth = roi.width;
            regionHeight = roi.height;
        } else {
            firstStrip = 0;
            lastStrip = stripOffsets.length - 1;
            rowOffset = 0;
            regionWidth = imageWidth;
            regionHeight = imageHeight;
        }
    }

    private void produceStrips() {
        for (int i = firstStrip; i < stripOffsets.length; i++) {
            try {
                currentStrip = i;
                rowOffset += stripHeight;
                byte[] bytes = readStrip(i, input, jpegTables);
                new JpegReader(bytes).getProducer(0).startProduction(this);
                if (complete) {
                    super.imageComplete(IMAGEDONE);
                    return;
                }
            } catch (IOException e) {
                super.imageComplete(ERROR);
                e.printStackTrace();
            }
        }
    }

    private void produceTiles() {
        for (int i = firstTileRow; i < endTileRow; i++) {
            for (int j = firstTileCol; j < endTileCol; j++) {
                try {
                    byte[] bytes = readTile(j, i, input, jpegTables);
                    new JpegReader(bytes).getProducer(0).startProduction(this);
                    if (complete) {
                        super.imageComplete(IMAGEDONE);
                        break;
                    }
                } catch (IOException e) {
                    super.imageComplete(ERROR);
                    e.printStackTrace();
                }
            }
        }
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

    public void imageComplete(int i) {
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    protected void loadImage() throws IOException {
    }

    public void setColorModel(ColorModel colorModel) {
        if (currentStrip == firstStrip) {
            super.setColorModel(colorModel);
        }
    }

    public void setDimensions(int width, int height) {
        if (currentStrip == firstStrip) {
            super.setDimensions(regionWidth, regionHeight);
        }
        stripHeight = height;
    }

    public void setHints(int hintFlags) {
        if (currentStrip == firstStrip) {
            super.setHints(hintFlags);
        }
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off,
                          int scansize) {
        if (roi == null) {
            super.setPixels(x, y + rowOffset, w, h, model, pixels, off, scansize);
            if (y + rowOffset + h == imageHeight) {
                complete = true;
                super.imageComplete(IMAGEDONE);
            }
        } else {
            if (y + rowOffset >= roi.y) {
                y = (y + rowOffset) - roi.y;
                for (int i = 0; i < h; i++) {
                    if (y >= 0) {
                        if (y >= roi.height) {
                            complete = true;
                            super.imageComplete(IMAGEDONE);
                            return;
                        }
                        super.setPixels(x, y + i, roi.width, 1, model, pixels,
                                off + roi.x + i * scansize, scansize);
                    }
                }
            }
        }
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off,
                          int scansize) {
        if (channelToRead != -1) {
            extractChannel(pixels, off);
        }
        if (roi == null) {
            super.setPixels(x, y + rowOffset, w, h, model, pixels, off, scansize);
            if (y + rowOffset + h == imageHeight) {
                complete = true;
                super.imageComplete(IMAGEDONE);
            }
        } else {
            if (y + rowOffset >= roi.y) {
                y = (y + rowOffset) - roi.y;
                for (int i = 0; i < h; i++) {
                    if (y >= 0) {
                        if (y >= roi.height) {
                            complete = true;
                            super.imageComplete(IMAGEDONE);
                            return;
                        }
                        super.setPixels(x, y + i + roi.y, roi.width, 1, model, pixels,
                                off + roi.x + i * scansize, scansize);
                    }
                }
            }
        }
    }

    public void setProperties(Hashtable hashtable) {
        if (currentStrip == firstStrip) {
            super.setProperties(hashtable);
        }
    }
}
