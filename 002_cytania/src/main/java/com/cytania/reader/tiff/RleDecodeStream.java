package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.uio.ba.BitBufferIn;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStreamExt;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream of data decoded row by row with an IFaxDecoder.
 */
class RleDecodeStream extends InputStream {

    /**
     * Creates a stream that decodes the coded input with the given decoder.
     */
    public RleDecodeStream(IFaxDecoder decoder, InputStream coded, int lineWidth) {
        try {
            this.decoder = decoder;
            this.lineWidth = lineWidth;
            lineOut = new ByteArrayOutputStreamExt(400, new DrainActionListener(this));
            bitOut = new BitOutputStream(lineOut);
            decoder.output = new BitOutputStreamWriter(bitOut);
            lineReader = new ByteArrayInputStream(lineBuffer);
            bitIn = BitBufferIn.create(coded);
        } catch (Throwable t) {
            // the listener's constructor declares a checked exception; pass it on unchecked
            throw sneakyThrow(t);
        }
    }

    public int read() throws IOException {
        if (available <= 0) {
            decodeNextRow();
            if (!lineOut.isDrained()) {
                available = lineOut.drain(lineBuffer);
                lineReader.reset();
            }
        }
        int i = lineReader.read();
        available -= 1;
        return i;
    }

    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    /**
     * If no decoded bytes are left (<code>available &lt;= 0</code>),
     * decodes the next row and refills the buffer.
     * Then reads up to <code>len</code> bytes from the buffer
     * and subtracts the number read from <code>available</code>.
     *
     * @return number of valid bytes read in <code>buf</code>[<code>off</code>..]
     */
    public int read(byte[] buf, int off, int len) throws IOException {
        if (available <= 0) {
            decodeNextRow();
            if (!lineOut.isDrained()) {
                available = lineOut.drain(lineBuffer);
                lineReader.reset();
            }
        }
        int numRead = lineReader.read(buf, off, len);
        available -= numRead;
        return numRead;
    }


    /**
     * Decode one row using a decoder bound to this stream
     */
    private void decodeNextRow() {
        try {
            try {
                decoder.decodeLineRLE(bitIn);
            } catch (RowEndException eole) {
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                bitIn.skipToByteBoundary();
            }
        } catch (Throwable t) {
            Debug.print(t, System.err);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    int available = 0;
    byte[] lineBuffer = new byte[400];
    ByteArrayInputStream lineReader;
    ByteArrayOutputStreamExt lineOut;
    BitOutputStream bitOut;
    int lineWidth;

    BitBufferIn bitIn;
    IFaxDecoder decoder;
}
