/*
 * Parses a space-separated image description into width, height, bit depth, color space, extra
 * channel count, bytes per row and encoding, in that order. All further tokens are gathered into
 * dataText. The stream and its position at construction are kept as the start of the data.
 */
package com.cytania.reader.eps;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

class ImageDataBlock {
  static final StringCharSequence spaceDelimiter = new StringCharSequence(" ");
  RandomAccessRO stream;
  long dataOffset;
  int width;
  int height;
  int bitsPerComponent;
  int colorSpace;
  int extraChannels;
  int bytesPerRow;
  int encoding;
  ByteCharSequence dataText;

  public ImageDataBlock(EpsCharSequence text, RandomAccessRO stream)
    throws IOException
  {
    this.stream = stream;
    this.dataOffset = stream.getFilePointer();

    Tokenizer tokenizer = new Tokenizer(spaceDelimiter);
    // Fewer than eight tokens makes the indexing below throw ArrayIndexOutOfBoundsException.
    EpsCharSequence[] tokens = tokenizer.tokenize(text);

    int i = 0;
    this.width = LineTrimmer.parseInt(LineTrimmer.trim(tokens[(i++)]));
    this.height = LineTrimmer.parseInt(LineTrimmer.trim(tokens[(i++)]));
    this.bitsPerComponent = LineTrimmer.parseInt(LineTrimmer.trim(tokens[(i++)]));
    this.colorSpace = LineTrimmer.parseInt(LineTrimmer.trim(tokens[(i++)]));
    this.extraChannels = LineTrimmer.parseInt(LineTrimmer.trim(tokens[(i++)]));
    this.bytesPerRow = LineTrimmer.parseInt(LineTrimmer.trim(tokens[(i++)]));
    this.encoding = LineTrimmer.parseInt(LineTrimmer.trim(tokens[(i++)]));
    // The cast holds when text is a ByteCharSequence, whose subSequence returns the same type; a
    // StringCharSequence text fails here with ClassCastException.
    this.dataText = ((ByteCharSequence)tokens[(i++)]);
    // with the flag set the first remaining token is appended without a bounds check
    for (int n = i; n < tokens.length || (n == i && EPSReader.controlFlag != 0); n++) {
      this.dataText = LineTrimmer.append(this.dataText, (ByteCharSequence)tokens[n]);
    }
    // Double quotes become spaces and the ends are trimmed, so surrounding quotes disappear.
    this.dataText = ((ByteCharSequence)LineTrimmer.trim(LineTrimmer.replace(this.dataText, '"', ' ')));
  }
}
