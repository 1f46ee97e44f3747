/*
 * Holds a colour table as three equal-length byte planes (red, green, blue) plus matching opaque
 * ARGB ints, built either from a stream or from given planes; write emits the int length and then
 * the three planes, which is the layout the stream constructor reads.
 */
package com.cytania.reader.ps6;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ColorModeData {

    long dataOffset;
    public final int length;
    byte[][] channels;
    int[] pixels;

    public ColorModeData(IOParameterBlock params) throws IOException {
        // The stop flag is sampled once here, so setting it later does not interrupt this read.
        boolean stopRequested = PSDutils.stopRequested;
        RandomAccessInput in = params.getSourceStream();
        dataOffset = in.getFilePointer();
        length = in.readInt();
        if (length < 0 || length > in.length() - in.getFilePointer()) {
            throw new IOException("Invalid color mode data length: " + length);
        }
        channels = new byte[3][];
        for (int i = 0; i < channels.length; i++) {
            // Each plane gets length/3 bytes, so 768 gives 256 entries; a remainder of 1 or 2
            // bytes is left unread in the stream.
            channels[i] = new byte[length / 3];

            if (stopRequested) {
                break;
            }
            if (length > 0) {
                in.readFully(channels[i]);
            }
            if (stopRequested) {
                break;
            }
        }
        pixels = new int[length / 3];
        byte[] r = channels[0];
        byte[] g = channels[1];
        byte[] b = channels[2];
        for (int i = 0; i < pixels.length; i++) {
            int r1 = r[i] & 0xff;
            int g1 = g[i] & 0xff;
            int b1 = b[i] & 0xff;
            // Alpha is forced to 0xFF, so r=0x12, g=0x34, b=0x56 gives 0xFF123456.
            pixels[i] = 0xff_00_00_00 | (r1 << 16) | (g1 << 8) | b1;
            if (stopRequested) {
                break;
            }
        }
    }

    public ColorModeData(byte[] r, byte[] g, byte[] b) {
        length = r.length * 3;
        channels = new byte[][]{r, g, b};
        pixels = new int[r.length];
        for (int i = 0; i < pixels.length; i++) {
            int r1 = r[i] & 0xff;
            int g1 = g[i] & 0xff;
            int b1 = b[i] & 0xff;
            pixels[i] = 0xff_00_00_00 | (r1 << 16) | (g1 << 8) | b1;
            if (PSDutils.stopRequested) {
                break;
            }
        }
    }

    public void write(OutputStream out) throws IOException {
        DataOutputStream os = new DataOutputStream(out);
        os.writeInt(length);
        // Flushes so the length prefix reaches out before the plane bytes, which are written to
        // out directly and bypass os.
        os.flush();

        for (int i = 0; i < channels.length; i++) {
            out.write(channels[i]);
            if (PSDutils.stopRequested) {
                break;
            }
        }
    }
}
