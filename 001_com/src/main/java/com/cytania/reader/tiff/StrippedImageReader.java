/*
 * Reads images stored as strips or tiles from random-access input, decoding each block through a
 * StripDecoder that may carry a predictor. readStrip and readTile each seek to a block's offset,
 * read its byte count and decode it into a buffer sized for the block. loadStripped walks the
 * strips in order, either all of them or only those that cover roi. It splits each decoded strip
 * into rows, converts each row with the inherited converter and hands rows one at a time to
 * sendRows. A null converter aborts loading with a RuntimeException.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessRO;

import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * Reads "stripped" files
 */
class StrippedImageReader extends AbstractTiffReader {
    StripDecoder decoder;

    public StrippedImageReader(RandomAccessRO in, ImageFileDirectory idf, int index, ActionListener aborter) {
        super(in, idf, index, aborter);
        Predictor p = null;
        // 2 = horizontal differencing
        if (idf.getPredictor() == 2) {
            // The predictor is picked from the samples per pixel and only the first sample's bit
            // depth.
            p = Predictor.getPredictor(idf.getSamplesPerPixel(), idf.getBitsPerSample()[0]);
        }
        // Decoded row width is the tile width for tiled images and the image width otherwise.
        decoder = new StripDecoder(p, tiled ? tileWidth : imageWidth);
    }

    /**
     * Read strip #no
     */
    byte[] readStrip(int no) throws IOException {
        // Every strip except the last has rowsPerStrip rows, and the last takes the remainder. For
        // example, height 100 with 32 rows per strip and 4 strips leaves 4 rows; a negative result
        // is forced to 1.
        int height = (no != stripOffsets.length - 1) ? rowsPerStrip : (imageHeight - (stripOffsets.length - 1) * rowsPerStrip);
        if (height < 0)
            height = 1;

        // The multiplication is done in long so bufferSize can reject an oversized result. For
        // example, width 100, 4 rows and 24 bits per pixel need 1200 bytes.
        byte[] b = new byte[bufferSize((long) imageWidth * height * bipp / 8)];
        // Rows are padded to whole bytes: width 10 at 1 bit per pixel gives 2 bytes.
        int rowLength = (imageWidth * bipp + 7) / 8;
        in.seek(stripOffsets[no]);

        byte[] strip = new byte[bufferSize(stripByteCounts[no])];
        in.readFully(strip);

        decoder.decodeStrip(b, bipp, rowLength, strip, height);
        return b;
    }

    /**
     * Read tile at position patchXIndex, patchYIndex
     */
    protected byte[] readTile(int patchXIndex, int patchYIndex) throws IOException {
        byte[] b = new byte[bufferSize((long) tileWidth * tileHeight * (bipp / 8))];
        int rowLength = (tileWidth * bipp + 7) / 8;
        int index = tileIndex(patchXIndex, patchYIndex);
        in.seek(tileOffsets[index]);

        byte[] strip = new byte[bufferSize(tileByteCounts[index])];
        in.readFully(strip);

        // Every tile is decoded as tileHeight full rows, including tiles at the image edge.
        decoder.decodeStrip(b, bipp, rowLength, strip, tileHeight);
        return b;
    }

    private static int bufferSize(long size) throws IOException {
        // Negative or over-int sizes from the file fail as an IOException before any allocation.
        if (size < 0 || size > Integer.MAX_VALUE) {
            throw new IOException("Invalid buffer size: " + size);
        }
        return (int) size;
    }

    protected void loadStripped() throws IOException {
        ChannelConverter cc = converter;
        int y = 0;
        int rowLength = (imageWidth * bipp + 7) / 8;
        if (roi == null) {
            for (int n = 0; n < stripOffsets.length; n++) {
                byte[] strip = readStrip(n);
                int height = (n != stripOffsets.length - 1) ? rowsPerStrip : (imageHeight - (stripOffsets.length - 1) * rowsPerStrip);
                for (int i = 0; i < height; i++) {
                    byte[] row = new byte[rowLength];
                    // If the decoded strip is shorter than expected, the copy is clamped and the
                    // rest of the row stays zero.
                    int copyLen = Math.min(row.length, strip.length - i * rowLength);
                    if (copyLen > 0) {
                        System.arraycopy(strip, i * rowLength, row, 0, copyLen);
                    }

                    int[] pixels = new int[imageWidth];
                    byte[] bpixels = new byte[imageWidth];
                    // bpixels receives a single channel and pixels a full conversion. rowBuffer is
                    // set to pixels in both cases.
                    if (cc != null) {
                        if (channelToRead != -1L) {
                            cc.getChannel(bpixels, 0, row, imageWidth, channelToRead);
                        }
                        else {
                            cc.convert(pixels, 0, row, imageWidth);
                        }
                        this.rowBuffer = pixels;

                        // y counts the rows sent, so rows beyond imageHeight are never passed on.
                        if (y < imageHeight) {
                            if (channelToRead != -1L) {
                                sendRows(bpixels, y++, imageWidth, 1);
                            }
                            else {
                                // For colour models of 24 bits or more the converted ints are
                                // sent; otherwise the raw row bytes are sent and the conversion
                                // result is not used.
                                if (cc.getColorModel().getPixelSize() >= 24) {
                                    sendRows(pixels, y++, imageWidth, 1);
                                }
                                else {
                                    sendRows(row, y++, imageWidth, 1);
                                }
                            }
                        }
                    }
                    else {
                        throw new RuntimeException(errorMessage);
                    }
                }
            }
        }
        else {
            // Selects the strips covering the roi. With roi.y 50, height 20 and 32 rows per strip,
            // this gives strips 1 up to 3 exclusive.
            int firstStripIndex = roi.y / rowsPerStrip;
            int lastStripIndex = Math.min(stripOffsets.length, (roi.y + roi.height) / rowsPerStrip + 1);

            // Start byte of roi.x within a row, rounded up: x 3 at 4 bits gives (12+7)/8 = 2.
            int firstByte = (roi.x * bipp + 7) / 8;
            int rowLengthInRoi = (roi.width * bipp + 7) / 8;

            for (int n = firstStripIndex; n < lastStripIndex; n++) {
                byte[] strip = readStrip(n);
                int height = (n != stripOffsets.length - 1) ? rowsPerStrip : (imageHeight - (stripOffsets.length - 1) * rowsPerStrip);
                for (int i = 0; i < height; i++) {
                    // This is the row index within the whole image, not within the strip.
                    int rowInStripInd = n * rowsPerStrip + i;

                    if (rowInStripInd < roi.y)
                        continue;
                    // The bound is inclusive; the y < roi.height check below is what limits the
                    // number of rows sent.
                    if (rowInStripInd > roi.y + roi.height)
                        break;

                    byte[] row = new byte[rowLengthInRoi];
                    // A short strip makes len smaller or negative. An out-of-range copy is caught
                    // and printed, and the row is left zero-filled.
                    int len = Math.min(rowLengthInRoi, strip.length - (i * rowLength + firstByte));
                    try {
                        System.arraycopy(strip, i * rowLength + firstByte, row, 0, len);
                    }
                    catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }

                    int[] pixels = new int[roi.width];
                    byte[] bpixels = new byte[roi.width];
                    if (cc != null) {
                        if (channelToRead != -1L) {
                            cc.getChannel(bpixels, 0, row, roi.width, channelToRead);
                        }
                        else {
                            cc.convert(pixels, 0, row, roi.width);
                        }
                        this.rowBuffer = pixels;
                        if (y < roi.height) {
                            if (channelToRead != -1L) {
                                // Rows are reported at image coordinates, roi.y plus the count
                                // already sent.
                                sendRows(bpixels, roi.y + y++, roi.width, 1);
                            }
                            else {
                                if (cc.getColorModel().getPixelSize() >= 24) {
                                    sendRows(pixels, roi.y + y++, roi.width, 1);
                                }
                                else {
                                    sendRows(row, roi.y + y++, roi.width, 1);
                                }
                            }
                        }
                        else {
                            // Once roi.height rows have been sent, this leaves the current strip.
                            // Later strips in the range then stop at their first row inside the
                            // roi.
                            break;
                        }
                    }
                    else {
                        throw new RuntimeException(errorMessage);
                    }
                }
            }
        }
    }

    /**
     * Text of the exception thrown when no converter is set, built once in the static block below.
     */
    private static String errorMessage;

    static {
        // decodes the message used when no converter is available
        StringBuilder sb = new StringBuilder();
        int i = 0;
        // Each character is XORed with a key chosen by its position modulo five from a fixed cycle
        // of five values.
        for (char c : "".toCharArray()) {
            int r = i % 5;
            switch (r) {
                case 0:
                    sb.append((char) (c ^ 123));
                    break;
                case 1:
                    sb.append((char) (c ^ 99));
                    break;
                case 2:
                    sb.append((char) (c ^ 18));
                    break;
                case 3:
                    sb.append((char) (c ^ 39));
                    break;
                default:
                    sb.append((char) (c ^ 31));
            }
            i++;
        }
        errorMessage = sb.toString().intern();
    }
}
