/*
 * Decodes BMP pixel data in tiles that are one row high and span the full image width. getRow and
 * loadTile both go through readRow. readRow maps the requested row to its stored position
 * according to the bitmap's orientation. It then reads the row at a fixed stride or, for RLE8 and
 * RLE4 data, from a per-row offset looked up after rleScanner.scanRows. Rows of 16-bit pixels have
 * their bytes swapped before use. main and showImage mirror one image, stamp a second onto it and
 * show the result in a Swing window.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.bmp.BitmapInfoHeader;
import com.cytania.reader.bmp.BmpReader;
import com.cytania.reader.pro.DisplayPanel;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.IndexedToRgbOp;
import com.cytania.reader.pro.op.LoadOp2;
import com.cytania.reader.pro.op.RubberStampOp;
import com.cytania.reader.pro.op.SimpleTransformOp;
import com.cytania.reader.pro.options.RubberStampOption;
import com.cytania.reader.pro.options.SimpleTransformOption;
import com.cytania.reader.tiff.type.Orientation;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.Sys;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.RLE4InputStream;
import com.cytania.uio.io.RLE8InputStream;
import com.cytania.uio.io.RLEInputStream;
import com.cytania.uio.io.UnexpectedEOFException;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class BmpDecoder extends ImageDecoder {

    RandomAccessInput stream;
    boolean compressed;
    long rowOffsets[];
    long rowSizes[];
    byte rowCache[];
    RleRowScanner rleScanner;

    public BmpDecoder(BmpReader reader, int x, int y, int maxTileWidth, int maxTileHeight) throws IOException {
        super(reader, x, y, maxTileWidth, maxTileHeight);
        // bmp data starts at offset_to_bits, little endian ('II')
        stream = reader.getInput().createInputChild(reader.getOffsetToBits(),
                0L, 18761, false);

        // 1 - RLE8, 2 - RLE4
        compressed = reader.getCompression() == 1
                || reader.getCompression() == 2;
        if (compressed) {
            int imageHeight = reader.imageInfo.height;
            // Both arrays are indexed by stored row number, and readRow looks them up after
            // scanRows.
            rowOffsets = new long[imageHeight];
            rowSizes = new long[imageHeight];
            rleScanner = new RleRowScanner(this, reader.getCompression());
        }
    }

    @Override
    public int getTileWidth() {
        return width;
    }

    @Override
    public int getTileHeight() {
        return 1;
    }

    @Override
    protected DecoderTile loadTile(int x, int y, int w, int h) throws IOException {
        // The byte count per row is rounded up: w = 5 at 4 bits per pixel is 20 bits, which needs
        // 3 bytes. The h rows are packed back to back into one buffer.
        int length = (w * pixelSize + 7) / 8;
        byte[] data = new byte[length * h];
        for (int i = 0; i < h; i++) {
            System.arraycopy(getRow(y + i), 0, data, i * length, length);
        }
        return new DecoderTile(new IRectangle(x, y, w, h), new byte[][]{data});
    }

    /**
     * Returns the row with the given image coordinate.
     */
    @Override
    protected byte[] getRow(int row) throws IOException {
        // The image coordinate is made relative to the decoder origin here, because readRow adds y
        // back before flipping.
        byte[] data = readRow(row - y);
        if (colorInfo.bitsPerPixel == 16) {
            swapBytes(data);
        }
        return data;
    }

    /**
     * Maps a logical row (0 = top of image) to the stored row
     * according to the orientation of the bitmap.
     */
    private int flipRow(int logicalRow) {
        Orientation ori = ((BmpReader) reader).getOrientation();
        if (ori == Orientation.BOTTOM_LEFT) {
            // A bottom-up bitmap stores the last image row first. With imageHeight 100, logical
            // row 0 maps to stored row 99.
            return imageHeight - 1 - logicalRow;
        } else if (ori == Orientation.TOP_LEFT) {
            return logicalRow;
        }
        // Any orientation other than bottom-left or top-left is rejected with an unchecked
        // exception.
        throw new RuntimeException(strings[4]);
    }

    @Override
    protected int getRowLength(int row) {
        return BitmapInfoHeader.getRowLength(row, pixelSize);
    }

    protected byte[] readRow(int row) throws IOException {
        int nrow = flipRow(row + y);
        int rowlength = ((BmpReader) reader).getRowLength();
        byte[] data = new byte[rowlength];
        if (compressed) {
            rleScanner.scanRows(nrow);
            // A row with a recorded size of zero is not read, so it stays all zero in data.
            if (nrow >= 0 && rowSizes[nrow] > 0) {
                long offset = rowOffsets[nrow];
                stream.seek(offset);
                InputStream in = stream.createInputStream(offset);
                if (((BmpReader) reader).getCompression() == 1) {
                    readRleLine(new RLE8InputStream(in), data);
                } else if (((BmpReader) reader).getCompression() == 2) {
                    readRleLine(new RLE4InputStream(new BitInputStream(in)), data);
                }
            }
        } else {
            if (nrow >= 0) {
                // The long cast keeps the product from overflowing int for large images.
                long offset = (long) nrow * rowlength;
                stream.seek(offset);
                stream.readFully(data);
            }
        }
        return extractRoi(data);
    }

    private void readRleLine(RLEInputStream in, byte[] buffer) throws IOException {
        // An end-of-line or a premature end of data stops the copy and is only logged. The unread
        // tail of buffer keeps its zero bytes.
        try {
            IOutils.readFully(in, buffer);
        } catch (RLEInputStream.EndOfLineException ex) {
            Debug.print(ex);
        } catch (UnexpectedEOFException ex) {
            Debug.print(ex);
        }
    }


    public void clean() {
        rowCache = null;
    }

    protected void finalize() throws Throwable {
        reader = null;
        stream = null;
    }

    public static void main(String[] args) throws IOException {
        // strings[0] is the path of the picture to mirror, strings[1] is the path of the brush
        // image, and strings[2] later becomes the window title.
        String pictureName = strings[0];
        String imageName = strings[1];
        Sys.out.println(pictureName);
        IOParameterBlock pb = new IOParameterBlock(imageName);
        LoadOp2 brush = new LoadOp2(pb, 0, null);

        IOParameterBlock pb1 = new IOParameterBlock(pictureName);
        LoadOp2 picture = new LoadOp2(pb1, 0, null);

        // mirror picture
        SimpleTransformOp mirrored = new SimpleTransformOp(picture, new SimpleTransformOption(SimpleTransformOption.HORIZONTAL_MIRROR));
        // apply brush
        RubberStampOp rs = new RubberStampOp(mirrored, new RubberStampOption(brush, 25, 25));
        showImage(rs, strings[2]);
    }

    private static void showImage(TiledImage image, String title) {
        // An image with a colour table is converted to RGB before it is handed to the display
        // panel.
        if (image.getColorInfo().colorTable != null) {
            image = new IndexedToRgbOp(image);
        }
        DisplayPanel dp = new DisplayPanel(image);
        JFrame f = new JFrame(title);
        JScrollPane sp = new JScrollPane(dp);

        f.getContentPane().add(sp);
        f.addWindowListener(new ExitOnWindowCloseAdapter());
        f.pack();
        f.show();
    }

    private static String[] strings;

    static {
        // The table is filled once, when the class loads. Entry 4 supplies the message for an
        // unsupported orientation.
        strings = new String[5];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
    }

    // strings are stored XOR-masked with a five-value key
    private static String decode(String s) {
        char[] c = s.toCharArray();
        for (int i = 0; i < c.length; i++) {
            c[i] ^= (i % 5 == 0 ? 20 : (i % 5 == 1 ? 57
                    : (i % 5 == 2 ? 7 : (i % 5 == 3 ? 35 : 125))));
        }
        // The result is interned, so equal decoded texts share one String instance.
        return new String(c).intern();
    }
}
