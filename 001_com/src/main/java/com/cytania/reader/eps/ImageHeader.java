/*
 * Reads the first four space-separated numbers of a header text as width, height, bits per
 * component and component count. It keeps the stream and its current position as dataOffset.
 * EpsImageReader2 takes its size, depth and stream from here.
 */
package com.cytania.reader.eps;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

class ImageHeader {
  RandomAccessRO stream;
  long dataOffset;
  int width;
  int height;
  int bitsPerComponent;
  int componentCount;

  public ImageHeader(EpsCharSequence text, RandomAccessRO stream)
    throws IOException
  {
    this.stream = stream;
    this.dataOffset = stream.getFilePointer();
    Tokenizer tokenizer = new Tokenizer(ImageDataBlock.spaceDelimiter);
    EpsCharSequence[] tokens = tokenizer.tokenize(text);
    int i = 0;
    this.width = LineTrimmer.parseInt(LineTrimmer.trim(tokens[(i++)]));
    this.height = LineTrimmer.parseInt(LineTrimmer.trim(tokens[(i++)]));
    this.bitsPerComponent = LineTrimmer.parseInt(LineTrimmer.trim(tokens[(i++)]));
    this.componentCount = LineTrimmer.parseInt(LineTrimmer.trim(tokens[(i++)]));
  }
}
