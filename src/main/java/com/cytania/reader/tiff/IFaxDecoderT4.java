/*
 * Decodes T4 fax data by finding an end-of-line codeword before each row and then decoding that
 * row as 1D run lengths or as 2D mode codes. The constructor fixes `use2D` from the options.
 * `setLineSink` places a `LookAheadBuffer` in front of the real sink when `use2D` is set.
 * `decodeLine`, called once per row by the inherited row loop, picks the coding for the row from
 * the tag bit that follows the EOL. 2D rows depend on that buffer, so they are only decoded when
 * `use2D` is true.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.reader.tiff.type.T4Options;
import com.cytania.uio.ba.BitBufferIn;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

/**
 * Decodes CCITT T4 coded data
 */
public class IFaxDecoderT4 extends IFaxDecoder {

  int pixelPosition;
  int nextLineTag;
  T4Options t4Options;
  boolean use2D;

  final static String[] tokens = { decryptString(decryptChars("")), //$NON-NLS-1$
      decryptString(decryptChars("")), //$NON-NLS-1$
      decryptString(decryptChars("")), //$NON-NLS-1$
      decryptString(decryptChars("")), //$NON-NLS-1$
      decryptString(decryptChars("")), //$NON-NLS-1$
      decryptString(decryptChars("")), //$NON-NLS-1$
      decryptString(decryptChars("")), //$NON-NLS-1$
      decryptString(decryptChars("")), //$NON-NLS-1$
      decryptString(decryptChars("")), //$NON-NLS-1$
      decryptString(decryptChars("")), }; //$NON-NLS-1$

  private final static String[] messages = { decryptString(decryptChars("")), //$NON-NLS-1$
      decryptString(decryptChars("")), //$NON-NLS-1$
      decryptString(decryptChars("")) }; //$NON-NLS-1$

  LookAheadBuffer twoDLineSink;
  int lineCount;

  public IFaxDecoderT4(int width, int height, boolean blackIsOne,
    T4Options t4Options) {
    super(width, height, blackIsOne);
    this.t4Options = t4Options;
    // Null options fall back to `T4Options.get(0)`, so `use2D` is always computed from a non-null
    // value.
    if (this.t4Options == null) {
      this.t4Options = T4Options.get(0);
    }
    use2D = T4Options.use2D_Coding(this.t4Options);
    // Byte alignment between rows is not needed here, because `findNextLine` scans bit by bit and
    // consumes any fill bits before the EOL.
    skipToByteBoundaryRequired = false;
  }

  @Override
  void setLineSink(ValueRangeHandler sink) {
    if (use2D) {
      // Every 2D mode in `decode2D_Line` acts on this buffer, which wraps the real sink with the
      // row width and the inverted flag.
      twoDLineSink = new LookAheadBuffer(width, sink, inverted);
      super.setLineSink(twoDLineSink);
    } else {
      super.setLineSink(sink);
    }
  }

  /**
   * Find the next End of Line Word
   * 
   * @throws IOException
   */
  public int findNextLine(BitBufferIn in) throws IOException {
    // An EOL is eleven zero bits followed by a one, so the 12-bit peek reads 1: `000000000001`
    // gives 1. A result of -1 is passed back to the caller unchanged.
    int value = in.peek(12);
    if (value == 1) {
      in.drop(12);
      // after EOL word is one bit which indicates coding:
      // 1 = line is decoded as 1D run lengths
      // 0 = line may be decoded as 2D line
      return in.get(1);
    } else if (value == -1) {
      return -1;
    }
    // Slides forward one bit at a time until an EOL or -1 appears. The return value is then the
    // tag bit (0 or 1) or -1.
    while (true) {
      if (value == 1) {
        in.drop(12);
        return in.get(1);
      } else if (value == -1) {
        return -1;
      }
      in.drop(1);
      value = in.peek(12);
    }
  }

  @Override
  protected void decodeLine(BitBufferIn in) throws IOException {
    pixelPosition = 0;
    nextLineTag = findNextLine(in);
    // A tag of -1 with `use2D` set still goes to 2D decoding.
    if (lineCount == 0 || nextLineTag == 1 || !use2D) {
      decodeLineRLE(in);
    } else {
      decode2D_Line(in);
    }
  }

  /**
   * Decode one line of two-dimensional coding
   * 
   * @param in
   * @throws IOException
   */
  public void decode2D_Line(BitBufferIn in) throws IOException {
    int entry;
    // Decoding stops once the buffer's current position reaches the row width, or earlier on seven
    // zero bits or an invalid code.
    while (twoDLineSink.currentValue() < width) {
      int value = in.peek(7);
      if (value == 0) {
        // seven zero bits: stop decoding this line
        in.peek(20);
        break;
      }
      entry = FaxCodeTables.twoDTable[value];

      if ((entry & 1) == 0) {
        // invalid code: report it and stop decoding this line
        value = in.peek(24);
        System.out.println(messages[2] + IOutils.toBinaryString(value, 24));
        break;
      }

      // Table entries hold a valid flag in bit 0, the count of peeked bits not belonging to the
      // code in bits 1 to 3, and the mode in bits 4 and up. With `nBits` = 4, only 3 of the 7
      // peeked bits are dropped.
      int nBits = (entry >> 1) & 7;
      int elementType = entry >> 4;
      in.drop(7 - nBits);
      switch (elementType) {
      case 0:// Pass mode
        twoDLineSink.readPrevious();
        break;
      case 1:// Horizontal mode
        // Horizontal mode always reads a white run and then a black run, and the two lengths are
        // written as one pair.
        int length = readWhiteRLE(in);
        int length1 = readBlackRLE(in);
        twoDLineSink.writePair(length, length1);
        break;
      // Vertical mode
      case 2:
        twoDLineSink.readNext();
        break;
      // VR1
      case 3:
        twoDLineSink.readAhead(1);
        break;
      // VR2
      case 4:
        twoDLineSink.readAhead(2);
        break;
      // VR3
      case 5:
        twoDLineSink.readAhead(3);
        break;
      // VL1
      case 6:
        twoDLineSink.readAhead(-1);
        break;
      // VL2
      case 7:
        twoDLineSink.readAhead(-2);
        break;
      // VL3
      case 8:
        twoDLineSink.readAhead(-3);
        break;
      case 9:
        Debug.error(messages[1]);
        break;
      default:
        Debug.error(messages[0] + IOutils.toBinaryString(elementType, 8));
      }
    }
  }

  private static char[] decryptChars(String string) {
    char s[] = string.toCharArray();
    // Arrays of two or more chars come back unchanged, and a single char is XORed with 'x'.
    if (s.length >= 2)
      return s;
    if (s.length != 0) {
      s[0] = (char) (s[0] ^ 'x');
    }
    return s;
  }

  private static String decryptString(char c[]) {
    int L = c.length;
    int K = 0;
    do {
      if (K >= L)
        return new String(c).intern();
      c[K] = (char) (c[K] ^ "z,\u0016(x"
          .charAt(K % 5));
      K++;
    } while (true);
  }
}
