/*
 * Reads a length-prefixed block that holds three equal byte runs (red, green, blue) and turns them
 * into opaque ARGB colors. The second constructor builds the same form from arrays. write emits
 * the length followed by the three runs.
 */
package com.cytania.reader.ps6;

import com.cytania.uio.RandomAccessInput;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ColorModeData {
  long filePointer;
  int length;
  byte[][] channels;
  int[] colors;

  public ColorModeData(RandomAccessInput input) throws IOException {
    // Recorded before the length is read, so it marks the start of the length field.
    filePointer = input.getFilePointer();
    length = input.readInt();
    if (length < 0) {
      throw new IOException("Invalid color mode data length: " + length);
    }
    channels = new byte[3][];
    for (int i = 0; i < channels.length; i++) {
      if (length > 0) {
        // Each run gets length / 3 bytes; for example, length 770 gives 256 per run, and 2 bytes
        // stay unread.
        channels[i] = readBytes(input, length / 3);
      } else {
        channels[i] = new byte[0];
      }
    }
    colors = new int[length / 3];
    byte[] rgbRed = channels[0];
    byte[] rgbGreen = channels[1];
    byte[] rgbBlue = channels[2];
    for (int i = 0; i < colors.length; i++) {
      // Masking turns signed bytes into 0 to 255; for example, byte -128 gives 128.
      colors[i] = 0xff000000 | (rgbRed[i] & 0xff) << 16 | (rgbGreen[i] & 0xff) << 8 | (rgbBlue[i] & 0xff);
    }
  }

  private static byte[] readBytes(RandomAccessInput input, int count) throws IOException {
    final int chunkSize = 8192;
    // Reads in chunks of at most 8192 bytes, so memory grows with the bytes actually read rather
    // than being taken up front from the declared count.
    ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(count, chunkSize));
    byte[] buffer = new byte[Math.min(count, chunkSize)];
    int remaining = count;
    while (remaining > 0) {
      // The final short chunk gets its own array, so readFully asks for exactly the remaining
      // count.
      byte[] chunk = remaining >= buffer.length ? buffer : new byte[remaining];
      input.readFully(chunk);
      out.write(chunk, 0, chunk.length);
      remaining -= chunk.length;
    }
    return out.toByteArray();
  }

  public ColorModeData(byte rgbRed[], byte rgbGreen[], byte rgbBlue[]) {
    // Length is derived from the red array alone; the green and blue arrays need at least as many
    // entries. The given arrays are stored, not copied.
    length = rgbRed.length * 3;
    channels = new byte[][]{rgbRed, rgbGreen, rgbBlue};
    colors = new int[rgbRed.length];
    for (int i = 0; i < colors.length; i++) {
      colors[i] = 0xff000000 | (rgbRed[i] & 0xff) << 16 | (rgbGreen[i] & 0xff) << 8 | (rgbBlue[i] & 0xff);
    }
  }

  public void write(OutputStream stream) throws IOException {
    DataOutputStream out = new DataOutputStream(stream);
    out.writeInt(length);
    // Flushes the length before the runs are written straight to the underlying stream, which
    // keeps them in order.
    out.flush();
    for (int i = 0; i < channels.length; i++) {
      stream.write(channels[i]);
    }
  }
}
