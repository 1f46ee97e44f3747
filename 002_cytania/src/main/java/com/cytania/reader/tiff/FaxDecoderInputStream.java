/*
 * Presents fax-compressed data as a byte stream by decoding one row at a time on demand. Bits are
 * read through a BitBufferIn, and the decoder writes each row's runs as bits into an in-memory
 * output buffer. fillBuffer then drains that output into a 400-byte array, which is served through
 * a ByteArrayInputStream.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.uio.ba.BitBufferIn;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStreamExt;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

class FaxDecoderInputStream extends InputStream {
    IFaxDecoder decoder;

    byte[] buffer = new byte[400];

    ByteArrayInputStream bufferStream;

    /**
     * Count of bytes left to serve from buffer; at zero or below, the next read triggers another
     * row decode.
     */
    int remaining = 0;

    ByteArrayOutputStreamExt outputBuffer;

    BitOutputStream bitOutput;

    int options;

    BitBufferIn bitInput;

    public FaxDecoderInputStream(IFaxDecoder decoder, InputStream in,
                                 int options) {
        this.decoder = decoder;
        this.options = options;
        outputBuffer = new ByteArrayOutputStreamExt(
                400,
                new DrainActionListener(this));
        bitOutput = new BitOutputStream(outputBuffer);
        bufferStream = new ByteArrayInputStream(buffer);
        bitInput = BitBufferIn.create(in);
    }

    public int read() throws IOException {
        fillBuffer();
        int ret = bufferStream.read();
        remaining--;
        return ret;
    }

    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    public int read(byte[] b, int offset, int len) throws IOException {
        fillBuffer();
        int ret = bufferStream.read(b, offset, len);
        remaining -= ret;
        return ret;
    }

    private void fillBuffer() throws IOException {
        if (remaining <= 0) {
            decodeRow();
            if (!outputBuffer.isDrained()) {
                remaining = outputBuffer.drain(buffer);
                // Rewinds the view to the start of buffer so the freshly drained bytes are served
                // next.
                bufferStream.reset();
            }
        }
    }

    private void decodeRow() {
        try {
            try {
                decoder.writeRunsToStream(bitInput, bitOutput, options);
            } catch (FaxDecodeException e) {
                return;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Aligns the input to a byte boundary after every row, so the next row's decode
                // starts on a whole byte.
                bitInput.skipToByteBoundary();
            }
        } catch (Throwable t) {
            Debug.print(t, System.err);
        }
    }
}
