/*
 * Reads image data stored as strips or tiles. Each block is located by its offset and byte count,
 * read fully from the file, decoded by the StripDecoder and then sliced into rows. loadImage picks
 * the tiled or stripped path. The stripped path converts each row to packed ints through converter
 * and passes it to sendRows, either for the whole image or only for the rows and columns inside
 * roi. The decoder gets a horizontal predictor only when the directory's predictor tag is 2.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.Sys;

import java.awt.event.ActionListener;
import java.io.IOException;

class TiffStripReader extends TiffImageReader {

    /**
     * Built once in the constructor and shared by strip and tile reads; its width is tileWidth for
     * tiled images and imageWidth otherwise.
     */
    StripDecoder stripDecoder;

    private static String errorMessage;

    // decodes the obfuscated message text
    static {
        char[] chars = "".toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int mask;
            switch (n % 5) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 83;
                    break;
                default:
                    mask = 17;
                    break;
            }
            chars[n] = (char) (chars[n] ^ mask);
        }
        errorMessage = new String(chars).intern();
    }

    public TiffStripReader(RandomAccessRO in, ImageFileDirectory directory,
                           int index, ActionListener al) {
        super(in, directory, index, al);

        // Stays null unless the predictor tag equals 2, in which case the first bits-per-sample
        // entry picks the 8-bit, 16-bit or fallback filter.
        Predictor p = null;
        if (directory.getPredictor() == 2) {
            p = Predictor.getPredictor(directory.getSamplesPerPixel(),
                    directory.getBitsPerSample()[0]
            );
        }
        stripDecoder = new StripDecoder(p, tiled ? tileWidth : imageWidth);
    }

    byte[] readStrip(int index) throws IOException {
        // the last strip may hold fewer rows
        int h = index != stripOffsets.length - 1 ? rowsPerStrip : imageHeight - (stripOffsets.length - 1) * rowsPerStrip;
        // A negative remainder, which occurs when there are more strips than the height needs, is
        // clamped to one row.
        if (h < 0) h = 1;
        // The first + adds the two ints numerically before any string joining begins.
        Sys.out.println(directory.getImageHeight() + h + " " + imageHeight + " " + stripOffsets.length + " " + rowsPerStrip);

        // The product is formed in long so that bufferSize can reject sizes beyond the int range.
        byte[] scanline = new byte[bufferSize((long) imageWidth * (bipp / 8) * h)];

        // Row width rounds bits up to whole bytes: 10 pixels at 1 bit give (10+7)/8 = 2 bytes.
        int byteWidth = (imageWidth * bipp + 7) / 8;
        // Offsets and byte counts come from separate arrays whose lengths can differ, so a missing
        // count becomes an IOException.
        if (index >= stripByteCounts.length) {
            throw new IOException("missing strip byte count: " + index);
        }
        byte[] buf = readBlock(stripOffsets[index], stripByteCounts[index]);

        stripDecoder.decodeStrip(scanline, bipp, byteWidth, buf, h);
        return scanline;
    }

    private byte[] readBlock(long offset, int count) throws IOException {
        // Rejects negative values and blocks extending past the end of the file before seeking, so
        // a bad offset or count surfaces as an IOException.
        if (count < 0 || offset < 0 || offset + count > in.length()) {
            throw new IOException("data block outside of file: " + offset + " " + count);
        }
        in.seek(offset);
        byte[] buf = new byte[count];
        in.readFully(buf);
        return buf;
    }

    /**
     * Narrows a computed size to int, throwing for negatives or values above Integer.MAX_VALUE.
     */
    private static int bufferSize(long size) throws IOException {
        if (size < 0 || size > Integer.MAX_VALUE) {
            throw new IOException("invalid image dimensions");
        }
        return (int) size;
    }

    /**
     * A tile is decoded as tileHeight full rows, tileWidth pixels wide.
     */
    protected byte[] readTile(int tx, int ty) throws IOException {
        byte[] scanline = new byte[bufferSize((long) tileWidth * tileHeight * (bipp / 8))];
        int byteWidth = (tileWidth * bipp + 7) / 8;
        // tileIndex's result is bounds-checked against both tile arrays before either is read.
        int index = tileIndex(tx, ty);
        if (index < 0 || index >= tileOffsets.length || index >= tileByteCounts.length) {
            throw new IOException("missing tile: " + index);
        }
        byte[] buf = readBlock(tileOffsets[index], tileByteCounts[index]);

        stripDecoder.decodeStrip(scanline, bipp, byteWidth, buf, tileHeight);
        return scanline;
    }

    protected void loadImage() throws IOException {
        if (tiled) {
            loadTiled();
        } else {
            loadStripped();
        }
    }

    protected void loadStripped() throws IOException {
        // Whole image: k numbers rows across all strips, and rows beyond imageHeight are not sent.
        if (roi == null) {
            int k = 0;
            for (int i = 0; i < stripOffsets.length; i++) {
                byte[] scanline = readStrip(i);
                int h = i != stripOffsets.length - 1 ? rowsPerStrip : imageHeight - (stripOffsets.length - 1) * rowsPerStrip;
                for (int j = 0; j < h; j++) {
                    int byteWidth = (imageWidth * bipp + 7) / 8; //bytes per image row
                    byte[] buf = new byte[byteWidth];
                    // Row j starts at j*byteWidth in the decoded strip; each row gets fresh buf
                    // and data32 arrays, and intBuffer ends up holding the latest row.
                    System.arraycopy(scanline, j * byteWidth, buf, 0, buf.length);
                    int[] data32 = new int[imageWidth];
                    // converter must be set before loading; without it the read stops with a
                    // RuntimeException.
                    if (converter == null) {
                        throw new RuntimeException(errorMessage);
                    }
                    converter.convert(data32, 0, buf, imageWidth);
                    intBuffer = data32;

                    if (k < imageHeight) {
                        // A channelToRead of -1 sends the full packed pixels; any other value
                        // sends what extractChannel returns.
                        if (channelToRead != -1) {
                            sendRows(extractChannel(intBuffer, 0), k++, imageWidth, 1);
                        } else {
                            sendRows(intBuffer, k++, imageWidth, 1);
                        }
                    }
                }
            }
        } else {
            // Only strips overlapping the region are read: with roi.y 50, height 20 and 32 rows
            // per strip, firstStrip is 1 and lastStrip is min(70/32+1, count) = 3, so strips 1 and
            // 2 are read.
            int firstStrip = roi.y / rowsPerStrip;
            int lastStrip = Math.min((roi.y + roi.height) / rowsPerStrip + 1, stripOffsets.length);
            // Column start and region width in bytes, rounded up the same way as the row width.
            int offsetX = (roi.x * bipp + 7) / 8;
            int roiByteWidth = (roi.width * bipp + 7) / 8;

            int k = 0;
            for (int i = firstStrip; i < lastStrip; i++) {
                byte[] scanline = readStrip(i);
                int h = i != stripOffsets.length - 1 ? rowsPerStrip : imageHeight - (stripOffsets.length - 1) * rowsPerStrip;

                for (int j = 0; j < h; j++) {
                    // The image row number is i*rowsPerStrip + j; rows before roi.y are skipped,
                    // and the first row past roi.y + roi.height ends the loop for this strip.
                    if (i * rowsPerStrip + j >= roi.y) {
                        if (i * rowsPerStrip + j <= roi.y + roi.height) {
                            int byteWidth = (imageWidth * bipp + 7) / 8; //bytes per image row
                            byte[] buf = new byte[roiByteWidth];
                            System.arraycopy(scanline, j * byteWidth + offsetX, buf, 0, buf.length);
                            int[] data32 = new int[roi.width];
                            if (converter == null) {
                                throw new RuntimeException(errorMessage);
                            }
                            converter.convert(data32, 0, buf, roi.width);
                            intBuffer = data32;

                            // k counts the rows sent, so at most roi.height rows go out even
                            // though the test above also accepts row roi.y + roi.height.
                            if (k >= roi.height) break;

                            if (channelToRead != -1) {
                                // Each row is sent at image row roi.y + k.
                                sendRows(extractChannel(intBuffer, 0), roi.y + k++, imageWidth, 1);
                            } else {
                                sendRows(intBuffer, roi.y + k++, imageWidth, 1);
                            }
                        } else break;
                    }
                }
            }
        }
    }
}
