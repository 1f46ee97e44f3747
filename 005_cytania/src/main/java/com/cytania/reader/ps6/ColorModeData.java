/*
 * Reads a length-prefixed block of three equal byte planes, or takes three given planes, and
 * combines them into packed opaque ARGB pixels; write emits the block again as the length followed
 * by the planes. Both constructors fill the same channelData and pixels fields, so write works the
 * same whichever one built the object.
 */
package com.cytania.reader.ps6;

import com.cytania.uio.RandomAccessRO;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ColorModeData {

    long filePosition;
    int dataLength;
    Object[] channelData;
    int[] pixels;

    public ColorModeData(RandomAccessRO in) throws IOException {
        filePosition = in.getFilePointer();
        dataLength = in.readInt();
        if (dataLength < 0) {
            throw new IOException("Invalid color mode data length: " + dataLength);
        }
        channelData = new Object[3];
        for (int i = 0; i < channelData.length; i++) {
            // Integer division means a length of 10 reads three planes of 3 bytes each, leaving
            // the tenth byte unread.
            channelData[i] = readBytes(in, dataLength / 3);
        }
        pixels = new int[dataLength / 3];
        for (int i = 0; i < pixels.length; i++) {
            // Each byte is masked to 0..255 before shifting, so planes holding 0x12, 0x34 and 0x56
            // give 0xFF123456.
            pixels[i] = 0xFF000000 | (0xFF & ((byte[]) channelData[0])[i]) << 16 | (0xFF & ((byte[]) channelData[1])[i]) << 8 | (0xFF & ((byte[]) channelData[2])[i]);
        }
    }

    private static byte[] readBytes(RandomAccessRO in, int count) throws IOException {
        // Reading in pieces of at most 8192 bytes keeps each allocation bounded by the bytes
        // actually read rather than by the declared count.
        ByteArrayOutputStream bout = new ByteArrayOutputStream(Math.min(count, 8192));
        int remaining = count;
        while (remaining > 0) {
            byte[] piece = new byte[Math.min(remaining, 8192)];
            in.readFully(piece);
            bout.write(piece, 0, piece.length);
            remaining -= piece.length;
        }
        return bout.toByteArray();
    }

    public ColorModeData(byte[] r, byte[] g, byte[] b) {
        // The pixel count follows r alone, so g and b must be at least as long as r.
        this.dataLength = r.length * 3;
        channelData = new Object[]{r, g, b};
        pixels = new int[r.length];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | (0xFF & ((byte[]) channelData[0])[i]) << 16 | (0xFF & ((byte[]) channelData[1])[i]) << 8 | (0xFF & ((byte[]) channelData[2])[i]);
        }
    }

    public void write(OutputStream out) throws IOException {
        DataOutputStream dout = new DataOutputStream(out);
        dout.writeInt(dataLength);
        // The flush pushes the length through the DataOutputStream before the raw planes go
        // straight to out, which keeps the length ahead of the data.
        dout.flush();
        for (int i = 0; i < channelData.length; i++) {
            out.write((byte[]) channelData[i]);
        }
    }
}
