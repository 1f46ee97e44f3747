/*
 * Decodes the raster of an EPS image described by an EpsImageData header into rows of ARGB pixels
 * and hands each row to setPixels. loadImage positions the header's input at the data offset. When
 * blockSize is 1 it takes the pixel-interleaved path through decodeMultiChannel; otherwise
 * decodeImage reads each row one channel block after another. Both paths read raw bytes directly
 * or as hex text through readHexInto, depending on dataFormat. Every buffer is sized once from the
 * header's width, channel count and pad count, so those values must not change while loading.
 */
package com.cytania.reader.eps;

import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.tiff.PixelConverter;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.ByteArrayOutputStreamExt;
import com.cytania.uio.io.HexInputStream;

import java.awt.event.ActionListener;
import java.awt.image.ColorModel;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;

class EpsChannelImageProducer extends ImageProducerAdapter {
    /**
     * Header, channel counts and region of interest for the image; every read position and buffer
     * size comes from it.
     */
    EpsImageData imageInfo;

    public EpsChannelImageProducer(EpsImageData ii, ActionListener listener) {
        imageInfo = ii;
        setListener(listener);
        this.roi = ii.roi;
    }

    public EpsChannelImageProducer(EpsImageData ii, int channel, ActionListener listener) {
        imageInfo = ii;
        setListener(listener);
        setChannelToRead(channel);
        this.roi = ii.roi;
    }

    public int getWidth() {
        return imageInfo.header.width;
    }

    public int getHeight() {
        return imageInfo.header.height;
    }

    /**
     * Decoding moves the position of the header's shared input stream; the seek to dataOffset is
     * the one that decides where reading starts.
     */
    protected void loadImage() throws IOException {
        RandomAccessRO ral = imageInfo.header.input;
        ral.seek(imageInfo.header.startOffset);
        ral.seek(imageInfo.header.dataOffset);

        // block size 1 means the channels are interleaved per pixel
        if (imageInfo.header.blockSize == 1) {
            decodeMultiChannel(ral);
            // Unless EPSReader.flag is set, the interleaved decode is the whole job; with the flag
            // set, decodeImage also runs afterwards on the same stream.
            if (!EPSReader.flag) {
                return;
            }
        }
        decodeImage(ral);
    }

    private void decodeImage(RandomAccessRO ral) throws IOException {
        boolean flag = EPSReader.flag;
        if (imageInfo.getOriginalChannels(0) == 120L && channelToRead == 120L) {
            // the requested channel is the image's own channel
            ChannelConverterFactory.passThrough = true;
        }

        ChannelPixelConverter pc;
        // One-bit data gets a 1-bit converter; 2-, 4- and 8-bit data use the 8-bit converter,
        // because 2- and 4-bit samples are widened to whole bytes further down.
        if (imageInfo.header.bitsPerChannel == 1) {
            pc = ChannelConverterFactory.createPixelConverter(EpsImageData.getColorMode(imageInfo), 1, null);
            if (flag) {
                pc = ChannelConverterFactory.createPixelConverter(EpsImageData.getColorMode(imageInfo), 8, null);
            }
        } else {
            pc = ChannelConverterFactory.createPixelConverter(EpsImageData.getColorMode(imageInfo), 8, null);
        }
        // passThrough is a static switch read by the factory, so it is cleared right after
        // creation to keep later converters from being made in pass-through mode.
        ChannelConverterFactory.passThrough = false;
        int[] row = new int[imageInfo.header.width];
        // Each row is read as one blockSize-byte block per channel, pad channels included, in
        // channel order.
        byte[][] rawRow = new byte[imageInfo.getChannelCount(0) + imageInfo.header.padChannels][imageInfo.header.blockSize];

        // Left shift that moves a small sample into the top bits of a byte: a 4-bit value 15
        // becomes 15 << 4 = 240, and a 2-bit value 3 becomes 3 << 6 = 192.
        int shft = 8 - imageInfo.header.bitsPerChannel;

        for (int y = 0; y < imageInfo.header.height; y++) {
            for (int i = 0; i < rawRow.length; i++) {
                byte[] rowBuffer = rawRow[i];
                // dataFormat 1 is raw binary, while 0 and 2 are both read as hex text; any other
                // value leaves the buffers holding the previous row.
                if (imageInfo.header.dataFormat == 1) {
                    ral.readFully(rowBuffer);
                } else if (imageInfo.header.dataFormat == 2) {
                    readHexInto(rowBuffer, ral);
                } else if (imageInfo.header.dataFormat == 0) {
                    readHexInto(rowBuffer, ral);
                }
            }


            if (imageInfo.header.bitsPerChannel == 2 || imageInfo.header.bitsPerChannel == 4) {
                // Unpacked buffers hold one byte per pixel per channel, so each is width bytes
                // long.
                byte[][] dst = new byte[imageInfo.getChannelCount(0) + imageInfo.header.padChannels][imageInfo.header.width];
                for (int channel = 0; channel < rawRow.length; channel++) {
                    BitInputStream bis = new BitInputStream(new ByteArrayInputStream(rawRow[channel]));
                    bis.setBitsToRead(imageInfo.header.bitsPerChannel);
                    ByteArrayOutputStreamExt baos = new ByteArrayOutputStreamExt(imageInfo.header.width);
                    for (int x = 0; x < dst[channel].length; x++) {
                        baos.write(bis.read() << shft);
                    }
                    baos.drain(dst[channel]);
                    // The converter runs after each channel is unpacked; the last call sees every
                    // channel filled and produces the row that is sent.
                    pc.convert(row, 0, dst, imageInfo.header.width);
                }
            } else {
                pc.convert(row, 0, rawRow, imageInfo.header.width);
            }

            // Rows go out one at a time as full-width strips in the default ARGB model.
            setPixels(0, y, imageInfo.header.width, 1, ColorModel.getRGBdefault(), row, 0, imageInfo.header.width);
        }
    }

    /**
     * Decodes pixel-interleaved rows, where each pixel's channel bytes sit together and are
     * followed by padChannels bytes to drop; the converter's colour model is installed before any
     * pixels are sent.
     */
    private void decodeMultiChannel(RandomAccessRO ral) throws IOException {
        boolean flag = EPSReader.flag;
        PixelConverter pc = PixelConverterFactory.createPixelConverter(EpsImageData.getPhotometric(imageInfo), 19789, imageInfo.header.bitsPerChannel * imageInfo.getChannelCount(0), imageInfo.header.bitsPerChannel, null);
        setColorModel(pc.getColorModel());
        int[] row = new int[imageInfo.header.width * imageInfo.header.bitsPerChannel / 8];
        // rawRow holds a full row including pad bytes and extracted holds the same row without
        // them, both at one byte per sample; width 2 with 3 channels and 1 pad gives 8 and 6
        // bytes.
        byte[] rawRow = new byte[imageInfo.header.width * (imageInfo.getChannelCount(0) + imageInfo.header.padChannels)];
        byte[] extracted = new byte[imageInfo.header.width * imageInfo.getChannelCount(0)];

        for (int y = 0; y < imageInfo.header.height; y++) {
            if (imageInfo.header.dataFormat == 1) {
                // With no pad bytes the file layout already matches extracted, so the row is read
                // straight into it and deinterleaving is not needed.
                if (imageInfo.header.padChannels == 0) {
                    ral.readFully(extracted);
                }
                if (imageInfo.header.padChannels != 0 || flag) {
                    ral.readFully(rawRow);
                    deinterleaveChannels(rawRow, extracted);
                }
            }
            if (imageInfo.header.dataFormat == 2 || imageInfo.header.dataFormat == 0) {
                if (imageInfo.header.padChannels == 0) {
                    readHexInto(extracted, ral);
                    if (flag) {
                        readHexInto(rawRow, ral);
                        deinterleaveChannels(rawRow, extracted);
                    }
                } else {
                    readHexInto(rawRow, ral);
                    deinterleaveChannels(rawRow, extracted);
                }
            }
            pc.convert(row, 0, extracted, imageInfo.header.width);
            // The converter's own colour model goes with the pixels, so consumers read the values
            // the same way the converter packed them.
            setPixels(0, y, imageInfo.header.width, 1, pc.getColorModel(), row, 0, imageInfo.header.width);
        }
    }

    /**
     * Fills dst with bytes decoded from pairs of hex characters through decodeTable, the first
     * character giving the high nibble; end of input before dst is full throws EOFException.
     */
    private void readHexInto(byte[] dst, RandomAccessRO ral) throws IOException {
        boolean flag = EPSReader.flag;
        int[] tbl = HexInputStream.decodeTable;
        for (int i = 0; i < dst.length; i++) {
            int ch = ral.read();
            if (ch < 0) {
                throw new EOFException();
            }
            if (ch == 13 || ch == 10) {
                // line breaks do not count as data
                i--;
                if (flag) {
                    int ch2 = ral.read();
                    dst[i] = (byte) ((tbl[ch] * 16) + tbl[ch2]);
                }
            } else {
                // The second digit is read without skipping line breaks, so the two digits of a
                // byte must be adjacent in the stream.
                int ch2 = ral.read();
                if (ch2 < 0) {
                    throw new EOFException();
                }
                dst[i] = (byte) ((tbl[ch] * 16)
                        + tbl[ch2]);
            }
        }
    }

    /**
     * Copies the first numChannels bytes of each pixel from src to dst and steps over its
     * padChannels bytes; src must hold width*(channels+pad) bytes and dst width*channels.
     */
    private void deinterleaveChannels(byte[] src, byte[] dst) {
        int dstpos = 0;
        int srcpos = 0;
        int numChannels = imageInfo.getChannelCount(0);

        for (int h = 0; h < imageInfo.header.width; h++) {

            for (int i = 0; i < numChannels; i++) {
                dst[dstpos++] = src[srcpos++];
            }
            // skip the pad channels
            for (int p = 0; p < imageInfo.header.padChannels; p++) {
                srcpos++;
            }
        }
    }
}
