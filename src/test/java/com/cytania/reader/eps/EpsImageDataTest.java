/*
 * Checks that Photoshop EPS image data decodes into tiles with one sample array per channel. Each
 * test builds ImageData from the file bytes, the offset where the data starts and the eight
 * %ImageData tokens. It then reads the data through ImageDataReader and either EPSImageDataDecoder
 * or the LoadOp2 pipeline. The cases cover binary (format 1) and hex text (format 2) data,
 * one-sample blocks (interleaved) and blocks as wide as a row (planar), and regions away from the
 * top-left corner. They also cover both 16-bit CMYK converters and the channel count that mode and
 * pad give, each against values worked out by hand.
 */
package com.cytania.reader.eps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.pro.decoder.DecoderTile;
import com.cytania.reader.pro.op.LoadOp2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * Photoshop EPS image data (%ImageData: width height depth mode pad blockSize format "token"), read by
 * ImageData, ImageDataReader and EPSImageDataDecoder from the bytes after the start token.
 */
public class EpsImageDataTest {

    /**
     * 2 wide, 2 high, 8 bits a sample, mode 3 (which these tests read as three channels), no pad,
     * block size 1 so the samples of a pixel stay together, and format 2, hex text.
     */
    private static final String[] RGB_2X2 = {"2", "2", "8", "3", "0", "1", "2", "\"beginimage\""};

    /**
     * Decodes rows y to y + h - 1 across the whole width, with a decoder whose region is the full
     * image. The offset must point just past the start token's line, because the reader begins its
     * data there.
     */
    private static DecoderTile decode(byte[] file, long offset, String[] tokens, int y, int h) throws IOException {
        ImageData data = new ImageData(new IOParameterBlock().setSource(file), offset, tokens);
        ImageDataReader reader = new ImageDataReader(data);
        EPSImageDataDecoder decoder = new EPSImageDataDecoder(reader, 0, 0, data.width, data.height);
        return decoder.loadTile(0, y, data.width, h);
    }

    /** The first count samples of channel c. */
    private static byte[] samples(DecoderTile tile, int c, int count) {
        // Channel c's samples start at index 0 of tile.data[c], row after row; the cast holds for
        // the 8-bit data used here.
        byte[] b = new byte[count];
        System.arraycopy((byte[]) tile.data[c], 0, b, 0, count);
        return b;
    }

    private static byte[] bytes(String s) {
        // Uses the platform charset; all strings here are ASCII, so each character gives one byte.
        return s.getBytes();
    }

    @Test
    public void hexRgbThroughPipeline() throws IOException {
        // The header is 14 characters long, so the data starts at offset 14; the first data row
        // ends in CR LF and the second in LF, so both line ends must be skipped.
        String head = "%!\nbeginimage\n";
        byte[] file = bytes(head + "FF000000FF00\r\n0000FF808080\n");
        ImageData data = new ImageData(new IOParameterBlock().setSource(file), head.length(), RGB_2X2);
        LoadOp2 image = new LoadOp2(new ImageDataReader(data), null);
        // Hex 80 is 128, so the fourth pixel is mid grey; the first row gives red then green, and
        // the second blue then grey.
        int[][] expected = {{255, 0, 0}, {0, 255, 0}, {0, 0, 255}, {128, 128, 128}};
        int[] rgba = new int[4];
        for (int i = 0; i < 4; i++) {
            // i % 2 is x and i / 2 is y: i 3 reads pixel (1, 1), the grey one.
            image.getPixel(i % 2, i / 2, rgba);
            assertArrayEquals(expected[i], new int[]{rgba[0], rgba[1], rgba[2]});
        }
    }

    @Test
    public void binaryGreyInterleavedFromSecondRow() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // "beginimage\n" takes 11 bytes, which is the data offset passed to decode below.
        out.write(bytes("beginimage\n"));
        out.write(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9});
        String[] tokens = {"3", "3", "8", "1", "0", "1", "1", "\"beginimage\""};
        // Grey 3x3 binary data; loading rows 1 and 2 must skip row 0's bytes 1, 2, 3 and return
        // bytes 4 to 9.
        DecoderTile tile = decode(out.toByteArray(), 11, tokens, 1, 2);
        // Mode 1 gives a single channel.
        assertEquals(1, tile.data.length);
        assertArrayEquals(new byte[]{4, 5, 6, 7, 8, 9}, samples(tile, 0, 6));
    }

    @Test
    public void hexRgbPlanar() throws IOException {
        // blockSize 2: each row holds the 2 red, then the 2 green, then the 2 blue samples
        byte[] file = bytes("FF0000FF0000\n000010203040\n");
        String[] tokens = {"2", "2", "8", "3", "0", "2", "2", "\"beginimage\""};
        DecoderTile tile = decode(file, 0, tokens, 0, 2);
        // Offset 0: this data has no start token in front of it.
        assertArrayEquals(new byte[]{(byte) 0xFF, 0, 0, 0}, samples(tile, 0, 4));
        assertArrayEquals(new byte[]{0, (byte) 0xFF, 0x10, 0x20}, samples(tile, 1, 4));
        assertArrayEquals(new byte[]{0, 0, 0x30, 0x40}, samples(tile, 2, 4));
    }

    @Test
    public void binaryRgbPlanarRowThroughGetRow() throws IOException {
        // blockSize 4: the row holds the 4 red, then the 4 green, then the 4 blue samples
        byte[] file = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        // 4x1, three channels, block size 4 (the width), format 1 binary.
        String[] tokens = {"4", "1", "8", "3", "0", "4", "1", "\"beginimage\""};
        ImageData data = new ImageData(new IOParameterBlock().setSource(file), 0, tokens);
        EPSImageDataDecoder decoder = new EPSImageDataDecoder(new ImageDataReader(data), 0, 0, 4, 1);
        // getRow hands back the row as stored in the file, the 12 bytes in planar order and not
        // regrouped by pixel.
        assertArrayEquals(file, decoder.getRow(0));
    }

    @Test
    public void littleEndianCmyk16() {
        // C 0x0400, M 0x1000, Y 0, K 0x0100, low byte first: square roots 32, 64, 0, 16
        byte[] pixel = {0x00, 0x04, 0x00, 0x10, 0x00, 0x00, 0x00, 0x01};
        // Each colour is 255 minus its own root minus K's root: red 255 - 32 - 16 = 207, green
        // 175, blue 239, with alpha fully set.
        int expected = 0xFF000000 | (255 - 32 - 16) << 16 | (255 - 64 - 16) << 8 | (255 - 16);
        // Both converters take the same arguments and one pixel written into slot 0, and they must
        // give the same ARGB value.
        assertEquals(expected, new Cmyk16Converter(8, 18761).convert(new int[1], 0, pixel, 1)[0]);
        assertEquals(expected, new Cmyk16PixelConverter(8, 18761).convert(new int[1], 0, pixel, 1)[0]);
    }

    @Test
    public void regionRightOfTheLeftEdgeAndBelowTheTop() throws IOException {
        // 3x3 RGB, sample c of pixel (x, y) = 10 * (3y + x) + c; the region: x 1, y 1, 1 wide, 2 high
        byte[] interleaved = new byte[27], planar = new byte[27];
        // In the interleaved file byte i is channel i % 3 of pixel i / 3, so it is worth 10 * (i /
        // 3) + i % 3.
        for (int i = 0; i < 27; i++) {
            interleaved[i] = (byte) (10 * (i / 3) + i % 3);
            // With block size 3 each 9-byte row holds three red, three green, then three blue
            // samples: i / 9 is y, i % 9 / 3 is the channel and i % 3 is x. For example, i 13 is y
            // 1, channel 1, x 1, worth 41.
            planar[i] = (byte) (10 * (i / 9 * 3 + i % 3) + i % 9 / 3);
        }
        // Block size 1 selects the interleaved bytes; block size 3, the width, selects the planar
        // ones.
        String[] blockSizes = {"1", "3"};
        for (int format = 1; format <= 2; format++)
            for (int b = 0; b < 2; b++) {
                byte[] file = b == 0 ? interleaved : planar;
                // The hex form writes two digits a byte and ends a line after every ninth byte, so
                // each text line is one image row; no value exceeds 82, so %02X gives exactly two
                // digits.
                if (format == 2) {
                    StringBuilder hex = new StringBuilder();
                    for (int i = 0; i < 27; i++)
                        hex.append(String.format(i % 9 == 8 ? "%02X\n" : "%02X", file[i]));
                    file = bytes(hex.toString());
                }
                String[] tokens = {"3", "3", "8", "3", "0", blockSizes[b], "" + format, "\"beginimage\""};
                ImageData data = new ImageData(new IOParameterBlock().setSource(file), 0, tokens);
                // Pixel (1, 1) is pixel 4 and pixel (1, 2) is pixel 7, so channel c must read 40 +
                // c, then 70 + c, whatever the format or the block size.
                DecoderTile tile = new EPSImageDataDecoder(new ImageDataReader(data), 1, 1, 1, 2).loadTile(1, 1, 1, 2);
                for (int c = 0; c < 3; c++)
                    assertArrayEquals("format " + format + ", block size " + blockSizes[b] + ", channel " + c,
                            new byte[]{(byte) (40 + c), (byte) (70 + c)}, samples(tile, c, 2));
            }
    }

    @Test
    public void colorInfoOfModeAndPadChannels() throws IOException {
        // Mode 4 with pad 1; the 5-byte source is exactly one pixel of 8-bit samples.
        String[] tokens = {"1", "1", "8", "4", "1", "1", "1", "\"beginimage\""};
        ImageData data = new ImageData(new IOParameterBlock().setSource(new byte[5]), 0, tokens);
        // The pad sample is counted with the four mode channels, giving 5 samples and 5 * 8 = 40
        // bits a pixel.
        assertEquals(5, data.imageInfo.colorInfo.samplesPerPixel);
        assertEquals(40, data.imageInfo.colorInfo.getBitsPerPixel());
    }
}
