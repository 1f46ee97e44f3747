/*
 * Reads a GIF comment extension as soon as it is built. The constructor stores the stream and
 * offset and calls skipData, which seeks to the offset, collects the length-prefixed sub-blocks
 * and joins them into the one string that getComment returns.
 */
package com.cytania.reader.gif;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;
import java.util.Vector;

/**
 * Parser for Comment Extension
 */
public class CommentExtension implements GIFExtensionBlock {
  RandomAccessRO stream;
  long offset;
  String comment;

  public CommentExtension(RandomAccessRO stream, long offset) throws IOException {
    this.stream = stream;
    this.offset = offset;
    skipData(stream);
  }

  public String getComment() {
    return comment;
  }

  /**
   * Skips data.
   * Creates a vector containing all Comment Blocks (could be more than one).
   * then creates a string from them.
   */
  protected void skipData(RandomAccessRO stream) throws IOException {
    int ImageDescriptor_flag = ImageDescriptor.flag;
    Vector comments = new Vector();
    int commentLength = 0;
    stream.seek(offset);
    int c;
    do {
      c = stream.read();
      // A length byte of zero is the block terminator, and a negative value also stops the loop,
      // so a truncated comment keeps whatever text was read before it.
      if (c <= 0) {
        break;
      }
      byte[] b = new byte[c];
      commentLength += c;
      stream.readFully(b);
      comments.addElement(b);
    } while (ImageDescriptor_flag == 0);

    StringBuffer sb = new StringBuffer(commentLength);
    for (int i = 0; i < comments.size(); i++) {
      byte[] b = (byte[]) comments.elementAt(i);
      char[] chars = new char[b.length];
      for (int j = 0; j < chars.length; j++) {
        // Each byte becomes the char with the same unsigned value (0-255), so byte 0xE9 turns into
        // U+00E9, and no charset decoding is applied.
        chars[j] = (char) (b[j] & 0xff);
      }
      sb.append(chars);
    }

    comment = sb.toString();
  }

  public int getExtensionType() {
    return 254;
  }

}
