/*
 * Copies rectangles of source pixels into an ArrayImageConsumer's byte or int raster, creating the
 * raster on first use. The three fill methods choose a strategy by pixel depth. 8-bit samples are
 * indexed directly. Rows that fill exactly scanSize bytes are read as one continuous bit stream.
 * Any other layout opens a new bit stream at each row's start. Byte and int fills pass each sample
 * through the ColorModel, while the scanline fill keeps the raw bits and writes them through a
 * RandomAccessIO built over barray.
 */
package com.cytania.reader.tools;

import com.cytania.java.cm.ColorModel;
import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.RandomAccessOutputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;

// When LoadEvent.loopFlag is set, every loop skips its first bound check
// and the dispatchers fall through to all copy strategies.
class PixelCopier {
    /**
     * Mode handed to UIOStreamBuilder.setMode by createRandomAccessIO; assigned once by the static
     * initializer at the end of the class.
     */
    private static final String ioMode;

    /**
     * Fills consumer.barray with palette indexes for height rows of width pixels, starting at
     * destination row y and column 0; source row r begins at offset + r * scanSize in pixels.
     */
    static void fillByteRaster(ArrayImageConsumer consumer, byte[] pixels, int offset, int scanSize, int y, int width, int height, ColorModel colorModel) {
        boolean skipChecks = LoadEvent.loopFlag;
        // The raster is allocated with consumer.length entries only when absent, so later calls
        // write into the same array.
        if (consumer.barray == null) {
            consumer.barray = new byte[consumer.length];
        }

        int pixelSize = colorModel.getPixelSize();
        if (pixelSize == 8) {
            copyBytesToByteRaster(consumer, pixels, offset, scanSize, y, width, height, colorModel);
            if (!skipChecks) {
                return;
            }
        }

        // Holds when a row's pixels fill its scanSize bytes with no padding: width 10 at 4 bits is
        // 40 bits = 5 bytes, so scanSize 5 matches and one bit stream can run across all rows,
        // while scanSize 8 leaves 24 padding bits per row and falls through to the per-row reader.
        if (width * pixelSize == scanSize * 8) {
            unpackBitsRowsToByteRaster(consumer, pixels, offset, scanSize, pixelSize, y, width, height, colorModel);
            if (!skipChecks) {
                return;
            }
        }

        // General case: rows may carry padding, so each row is read from its own start.
        unpackBitsToByteRaster(consumer, pixels, offset, scanSize, pixelSize, height, y, width, colorModel);
    }

    /**
     * Same dispatch as fillByteRaster, but stores the ColorModel's packed RGB ints in
     * consumer.iarray rather than palette indexes.
     */
    static void fillIntRaster(ArrayImageConsumer consumer, byte[] pixels, int offset, int scanSize, int y, int width, int height, ColorModel colorModel) {
        boolean skipChecks = LoadEvent.loopFlag;
        if (consumer.iarray == null) {
            consumer.iarray = new int[consumer.length];
        }

        int pixelSize = colorModel.getPixelSize();
        if (pixelSize == 8) {
            copyBytesToIntRaster(consumer, pixels, offset, scanSize, y, width, height, colorModel);
            if (!skipChecks) {
                return;
            }
        }

        if (width * pixelSize == scanSize * 8) {
            unpackBitsToIntRows(consumer, pixels, offset, scanSize, pixelSize, height, y, width, colorModel);
            if (!skipChecks) {
                return;
            }
        }

        unpackBitsToIntRaster(consumer, pixels, offset, scanSize, pixelSize, y, width, height, colorModel);
    }

    /**
     * Copies raw samples with no colour conversion into a byte raster whose rows are scanline
     * bytes apart, so pixels narrower than a byte stay packed at their source depth.
     */
    static void fillByteRasterScanline(ArrayImageConsumer consumer, byte[] pixels, int offset, int scanSize, int x, int y, int width, int height) {
        boolean skipChecks = LoadEvent.loopFlag;
        int pixelSize = consumer.colorModel.getPixelSize();
        int scanline = consumer.getScanline();
        // Sized scanline * consumer.height rather than consumer.length, because rows here are
        // scanline bytes apart.
        if (consumer.barray == null) {
            consumer.barray = new byte[scanline * consumer.height];
        }

        if (pixelSize == 8) {
            copyBytesToByteArray(consumer, pixels, offset, scanSize, x, y, width, height, scanline);
            if (!skipChecks) {
                return;
            }
        }

        if (width * pixelSize == scanSize * 8) {
            writeScaledBitsToRandomAccess(consumer, pixels, offset, scanSize, pixelSize, y, width, height, scanline);
            if (!skipChecks) {
                return;
            }
        }

        copyBitsToRandomAccess(consumer, pixels, offset, scanSize, pixelSize, y, width, height, scanline);
    }

    /**
     * A new ByteArrayInputStream is opened at each row start, so padding bits after the width
     * samples are never read; each sample goes through getRed, getGreen and getBlue and then
     * consumer.getColorIndex.
     */
    static void unpackBitsToByteRaster(ArrayImageConsumer consumer, byte[] pixels, int offset, int scanSize, int bitsPerPixel, int height, int y, int width, ColorModel colorModel) {
        boolean skipChecks = LoadEvent.loopFlag;
        int row = 0;
        boolean skipRowCheck = skipChecks;

        while (skipRowCheck || row < height) {
            skipRowCheck = false;
            ByteArrayInputStream byteStream = new ByteArrayInputStream(pixels, row * scanSize + offset, scanSize);
            BitInputStream bitStream = new BitInputStream(byteStream);
            bitStream.setBitsToRead(bitsPerPixel);
            // Destination rows are consumer.width entries apart, one byte per pixel whatever the
            // source depth.
            int dstPos = (row + y) * consumer.width;
            int col = 0;
            boolean skipColCheck = skipChecks;

            while (skipColCheck || col < width) {
                skipColCheck = false;
                int value = ArrayImageConsumer.readByte(bitStream) & 255;
                consumer.barray[dstPos + col] = consumer.getColorIndex(colorModel.getRed(value), colorModel.getGreen(value), colorModel.getBlue(value));
                ++col;
            }
            ++row;
        }

    }

    /**
     * Relies on rows having no padding, the case fillByteRaster checks: one bit stream covers
     * scanSize * height bytes and is never restarted, so row r's first sample follows row r-1's
     * last sample directly.
     */
    static void unpackBitsRowsToByteRaster(ArrayImageConsumer consumer, byte[] pixels, int offset, int scanSize, int bitsPerPixel, int y, int width, int height, ColorModel colorModel) {
        boolean skipChecks = LoadEvent.loopFlag;
        ByteArrayInputStream byteStream = new ByteArrayInputStream(pixels, offset, scanSize * height);
        BitInputStream bitStream = new BitInputStream(byteStream);
        bitStream.setBitsToRead(bitsPerPixel);
        int row = 0;
        boolean skipRowCheck = skipChecks;

        while (skipRowCheck || row < height) {
            skipRowCheck = false;
            int dstPos = (row + y) * consumer.width;
            int col = 0;
            boolean skipColCheck = skipChecks;

            while (skipColCheck || col < width) {
                skipColCheck = false;
                int value = ArrayImageConsumer.readByte(bitStream) & 255;
                if (value == 0) {
                    value = 0;
                }

                consumer.barray[dstPos + col] = consumer.getColorIndex(colorModel.getRed(value), colorModel.getGreen(value), colorModel.getBlue(value));
                ++col;
            }
            ++row;
        }

    }

    /**
     * 8-bit path: the sample for (row, col) is the byte at offset + row * scanSize + col, with no
     * bit unpacking.
     */
    static void copyBytesToByteRaster(ArrayImageConsumer consumer, byte[] pixels, int offset, int scanSize, int y, int width, int height, ColorModel colorModel) {
        boolean skipChecks = LoadEvent.loopFlag;
        int row = 0;
        boolean skipRowCheck = skipChecks;

        while (skipRowCheck || row < height) {
            skipRowCheck = false;
            int srcPos = row * scanSize + offset;
            int dstPos = (row + y) * consumer.width;
            int col = 0;
            boolean skipColCheck = skipChecks;

            while (skipColCheck || col < width) {
                skipColCheck = false;
                // The mask makes the byte unsigned, so byte -128 becomes index 128 rather than a
                // negative value.
                int value = pixels[srcPos + col] & 255;
                consumer.barray[dstPos + col] = consumer.getColorIndex(colorModel.getRed(value), colorModel.getGreen(value), colorModel.getBlue(value));
                ++col;
            }
            ++row;
        }

    }

    /**
     * Int counterpart of unpackBitsToByteRaster: a bit stream per row, each sample masked to
     * 0..255 and stored as colorModel.getRGB.
     */
    static void unpackBitsToIntRaster(ArrayImageConsumer consumer, byte[] pixels, int offset, int scanSize, int bitsPerPixel, int y, int width, int height, ColorModel colorModel) {
        boolean skipChecks = LoadEvent.loopFlag;
        int row = 0;
        boolean skipRowCheck = skipChecks;

        while (skipRowCheck || row < height) {
            skipRowCheck = false;
            ByteArrayInputStream byteStream = new ByteArrayInputStream(pixels, row * scanSize + offset, scanSize);
            BitInputStream bitStream = new BitInputStream(byteStream);
            bitStream.setBitsToRead(bitsPerPixel);
            int dstPos = (row + y) * consumer.width;
            int col = 0;
            boolean skipColCheck = skipChecks;

            while (skipColCheck || col < width) {
                skipColCheck = false;
                int value = ArrayImageConsumer.readByte(bitStream);
                consumer.iarray[dstPos + col] = colorModel.getRGB(value & 255);
                ++col;
            }
            ++row;
        }

    }

    /**
     * Reads the 8-bit sample at srcPos + col and stores its getRGB value; the inner loop leaves a
     * row once col reaches width.
     */
    static void copyBytesToIntRaster(ArrayImageConsumer consumer, byte[] pixels, int offset, int scanSize, int y, int width, int height, ColorModel colorModel) {
        boolean skipChecks = LoadEvent.loopFlag;
        int row = 0;
        boolean skipRowCheck = skipChecks;

        while (skipRowCheck || row < height) {
            skipRowCheck = false;
            int srcPos = row * scanSize + offset;
            int dstPos = (row + y) * consumer.width;
            int col = 0;
            boolean skipColCheck = skipChecks;

            while (true) {
                if (skipColCheck || col < width) {
                    consumer.iarray[dstPos + col] = colorModel.getRGB(pixels[srcPos + col] & 255);
                } else if (!skipChecks) {
                    break;
                }
                skipColCheck = false;
                ++col;
            }
            ++row;
        }

    }

    /**
     * Continuous-stream int path for unpadded rows: the stream spans scanSize * height bytes from
     * offset and is not restarted between rows.
     */
    static void unpackBitsToIntRows(ArrayImageConsumer consumer, byte[] pixels, int offset, int scanSize, int bitsPerPixel, int height, int y, int width, ColorModel colorModel) {
        boolean skipChecks = LoadEvent.loopFlag;
        ByteArrayInputStream byteStream = new ByteArrayInputStream(pixels, offset, scanSize * height);
        BitInputStream bitStream = new BitInputStream(byteStream);
        bitStream.setBitsToRead(bitsPerPixel);
        int row = 0;
        boolean skipRowCheck = skipChecks;

        while (skipRowCheck || row < height) {
            skipRowCheck = false;
            int dstPos = (row + y) * consumer.width;
            int col = 0;
            boolean skipColCheck = skipChecks;

            while (true) {
                if (skipColCheck || col < width) {
                    int value = ArrayImageConsumer.readByte(bitStream);
                    consumer.iarray[dstPos + col] = colorModel.getRGB(value);
                } else if (!skipChecks) {
                    break;
                }
                skipColCheck = false;
                ++col;
            }
            ++row;
        }

    }

    /**
     * Bit-for-bit row copy into barray: each row gets a reader at its own source start and a
     * writer at (row + y) * scanline, both set to bitsPerPixel, and copyBytes moves width samples
     * between them.
     */
    static void copyBitsToRandomAccess(ArrayImageConsumer consumer, byte[] pixels, int offset, int scanSize, int bitsPerPixel, int y, int width, int height, int scanline) {
        boolean skipChecks = LoadEvent.loopFlag;
        RandomAccessIO io = createRandomAccessIO(consumer.barray);
        int row = 0;
        boolean skipRowCheck = skipChecks;

        while (skipRowCheck || row < height) {
            skipRowCheck = false;
            int srcPos = row * scanSize + offset;
            int dstPos = (row + y) * scanline;
            ByteArrayInputStream byteStream = new ByteArrayInputStream(pixels, srcPos, scanSize);
            BitInputStream bitStream = new BitInputStream(byteStream);
            bitStream.setBitsToRead(bitsPerPixel);
            RandomAccessOutputStream outputStream = new RandomAccessOutputStream(io, dstPos);
            BitOutputStream bitOutput = new BitOutputStream(outputStream);
            bitOutput.setBitsToWrite(bitsPerPixel);
            ArrayImageConsumer.copyBytes(bitOutput, bitStream, width);
            // Flushing each row pushes out a partly filled last byte before the next row's writer
            // is opened at a new position.
            flushQuietly(outputStream);
            ++row;
        }

        // The shared RandomAccessIO is closed once, after every row has been written.
        IOUtils.closeStream(new IOParameterBlock(io));
    }

    /**
     * Copies unpadded rows in units wider than a pixel where it can: odd depths other than 1 move
     * 8-bit units, while depth 1 and even depths move one pixel per unit.
     */
    static void writeScaledBitsToRandomAccess(ArrayImageConsumer consumer, byte[] pixels, int offset, int scanSize, int bitsPerPixel, int y, int width, int height, int scanline) {
        boolean skipChecks = LoadEvent.loopFlag;
        ByteArrayInputStream byteStream = new ByteArrayInputStream(pixels, offset, scanSize * height);
        BitInputStream bitStream = new BitInputStream(byteStream);
        int chunkBits;
        if (bitsPerPixel != 1 && bitsPerPixel % 2 != 0) {
            chunkBits = 8;
        } else {
            chunkBits = bitsPerPixel;
        }

        bitStream.setBitsToRead(chunkBits);
        RandomAccessIO io = createRandomAccessIO(consumer.barray);
        int row = 0;
        boolean skipRowCheck = skipChecks;

        while (skipRowCheck || row < height) {
            skipRowCheck = false;
            RandomAccessOutputStream outputStream = new RandomAccessOutputStream(io, (row + y) * scanline);
            BitOutputStream bitOutput = new BitOutputStream(outputStream);
            bitOutput.setBitsToWrite(chunkBits);
            // Units per row = width * bitsPerPixel / chunkBits. Reached through
            // fillByteRasterScanline, each row is whole bytes, so 8-bit units divide exactly:
            // width 8 at 3 bits gives 24 / 8 = 3 units, and width 10 at 4 bits gives 10 units.
            // Only the writer is repositioned per row; the reader runs on.
            ArrayImageConsumer.copyBytes(bitOutput, bitStream, width * bitsPerPixel / chunkBits);
            ++row;
        }
    }

    /**
     * 8-bit scanline path: a plain byte copy that honours x, placing source row r at (r + y) *
     * scanline + x.
     */
    static void copyBytesToByteArray(ArrayImageConsumer consumer, byte[] pixels, int offset, int scanSize, int x, int y, int width, int height, int scanline) {
        boolean skipChecks = LoadEvent.loopFlag;
        int row = 0;
        boolean skipRowCheck = skipChecks;

        while (skipRowCheck || row < height) {
            skipRowCheck = false;
            int srcPos = row * scanSize + offset;
            int dstPos = (row + y) * scanline;
            int col = 0;
            boolean skipColCheck = skipChecks;

            while (skipColCheck || col < width) {
                skipColCheck = false;
                consumer.barray[dstPos + col + x] = pixels[srcPos + col];
                ++col;
            }
            ++row;
        }

    }

    /**
     * An IOException from flush is dropped, so the caller goes on copying the remaining rows.
     */
    static void flushQuietly(RandomAccessOutputStream stream) {
        try {
            stream.flush();
        } catch (IOException ex) {
            ;
        }

    }

    /**
     * Wraps the given array in a RandomAccessIO using ioMode; an IOException comes back as a
     * RuntimeException carrying only its message.
     */
    static RandomAccessIO createRandomAccessIO(byte[] data) {
        RandomAccessIO io;
        try {
            io = (RandomAccessIO) new UIOStreamBuilder(data).setMode(ioMode).create();
        } catch (IOException ex) {
            throw new RuntimeException(ex.getMessage());
        }

        return io;
    }

    /**
     * The source already holds one int per pixel; each is split by the ColorModel into red, green
     * and blue and mapped to a palette index at (row + y) * consumer.width + x + col.
     */
    static void intsToByteRaster(ArrayImageConsumer consumer, int[] pixels, int offset, int scanSize, int x, int y, int width, int height, ColorModel colorModel) {
        boolean skipChecks = LoadEvent.loopFlag;
        if (consumer.barray == null) {
            consumer.barray = new byte[consumer.length];
        }

        int row = 0;
        boolean skipRowCheck = skipChecks;

        while (skipRowCheck || row < height) {
            skipRowCheck = false;
            int srcPos = row * scanSize + offset;
            int dstPos = (row + y) * consumer.width;
            int col = 0;
            boolean skipColCheck = skipChecks;

            while (skipColCheck || col < width) {
                skipColCheck = false;
                int value = pixels[srcPos + col];
                consumer.barray[dstPos + col + x] = consumer.getColorIndex(colorModel.getRed(value), colorModel.getGreen(value), colorModel.getBlue(value));
                ++col;
            }
            ++row;
        }

    }

    /**
     * Int-source counterpart of intsToByteRaster: each source int is converted through
     * colorModel.getRGB and written at (row + y) * consumer.width + x + col.
     */
    static void intsToIntRaster(ArrayImageConsumer consumer, int[] pixels, int offset, int scanSize, int x, int y, int width, int height, ColorModel colorModel) {
        boolean skipChecks = LoadEvent.loopFlag;
        if (consumer.iarray == null) {
            consumer.iarray = new int[consumer.length];
        }

        int row = 0;
        boolean skipRowCheck = skipChecks;

        while (skipRowCheck || row < height) {
            skipRowCheck = false;
            int srcPos = row * scanSize + offset;
            int dstPos = (row + y) * consumer.width;
            int col = 0;
            boolean skipColCheck = skipChecks;

            while (true) {
                if (skipColCheck || col < width) {
                    consumer.iarray[dstPos + col + x] = colorModel.getRGB(pixels[srcPos + col]);
                } else if (!skipChecks) {
                    break;
                }
                skipColCheck = false;
                ++col;
            }
            ++row;
        }

    }

    /**
     * Copies source ints unchanged into iarray, with no colour model involved.
     */
    static void copyIntsToIntArray(ArrayImageConsumer consumer, int[] pixels, int offset, int scanSize, int x, int y, int width, int height) {
        boolean skipChecks = LoadEvent.loopFlag;
        if (consumer.iarray == null) {
            consumer.iarray = new int[consumer.length];
        }

        int row = 0;
        boolean skipRowCheck = skipChecks;

        while (skipRowCheck || row < height) {
            skipRowCheck = false;
            int srcPos = row * scanSize + offset;
            int dstPos = (row + y) * consumer.width;

            // If an index leaves either array, the catch returns at once, so earlier rows and the
            // part of the current row already written stay in iarray.
            try {
                int col = 0;
                boolean skipColCheck = skipChecks;

                while (true) {
                    if (skipColCheck || col < width) {
                        consumer.iarray[dstPos + col + x] = pixels[srcPos + col];
                    } else if (!skipChecks) {
                        break;
                    }
                    skipColCheck = false;
                    ++col;
                }
            } catch (ArrayIndexOutOfBoundsException ex) {
                System.out.println("");
                return;
            }
            ++row;
        }

    }

    // the mode string is stored XOR-encoded
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 90;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        // Runs once at class load, before any static method can reach createRandomAccessIO.
        ioMode = new String(chars).intern();
    }
}
