/*
 * Holds a layer's blending-ranges block: a length word, then composite gray source and destination
 * values and a source/destination pair per channel, all 32-bit ints. The constructor checks the
 * length, copies the whole block into memory and parses from that copy, so reset can restore the
 * values read from the file after the setters have changed them. write emits the length and
 * current values, and writeBack rewrites them at the original offset when the source is writable.
 */
package com.cytania.reader.ps6;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;
import com.cytania.uio.UIOStreamBuilder;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class LayerBlendingRangesData {

  long startOffset;

  DataInput input;

  RandomAccessInput stream;

  int length;

  int compositeGrayBlendSource, compositeGrayBlendDestination;

  //2*nChannels values:
  //BlendRangeRecord
  // 1: source range
  // 2: dest range
  int[] channelRanges;

  int channelCount;

  private byte[] rawData;

  public LayerBlendingRangesData(IOParameterBlock pb) throws IOException {
    RandomAccessInput source = pb.getSourceStream();
    input = source;
    startOffset = source.getFilePointer();
    int len = source.readInt();
    // Rejects a negative length, or one running past the end of the input, before allocating the
    // buffer; the message prints the raw word as unsigned.
    if (len < 0 || len > source.length() - source.getFilePointer()) {
      throw new IOException("Invalid blending ranges length: " + (len & 0xFFFFFFFFL));
    }

    this.length = len;
    rawData = new byte[length];
    source.readFully(rawData);
    stream = new UIOStreamBuilder(rawData).create();
    
    readRanges();
  }

  void readRanges() throws IOException {
    // Seeking to 0 lets every call, including reset, parse the copy from its start.
    stream.seek(0);
    compositeGrayBlendSource = stream.readInt();
    compositeGrayBlendDestination = stream.readInt();

    // Bytes divided by 4 give the int count; 2 go to the composite pair and the rest pair up by
    // channel. Example: 40 bytes give 10 ints, 8 of them for ranges, so 4 channels.
    channelCount = (length / 4 - 2) / 2;

    channelRanges = new int[2 * channelCount];
    ReadUtil.readFully(stream, channelRanges);
  }

  public void reset() throws IOException {
    readRanges();
  }

  public int getCompositeGrayBlendSource() {
    return compositeGrayBlendSource;
  }

  public int getCompositeGrayBlendDestination() {
    return compositeGrayBlendDestination;
  }

  public void setCompositeGrayBlendSource(int compositeGrayBlendSource) {
    this.compositeGrayBlendSource = compositeGrayBlendSource;
  }

  public void setCompositeGrayBlendDestination(int compositeGrayBlendDestination) {
    this.compositeGrayBlendDestination = compositeGrayBlendDestination;
  }

  /**
   * Channel n's source is at index 2n and its destination at 2n+1.
   */
  public int getChannelSource(int channelNumber) {
    return channelRanges[channelNumber * 2];
  }

  public void setChannelSource(int channelNumber, int src) {
    channelRanges[channelNumber * 2] = src;
  }

  public int getChannelDestination(int channelNumber) {
    return channelRanges[channelNumber * 2 + 1];
  }

  public void setChannelDestination(int channelNumber, int dst) {
    channelRanges[channelNumber * 2 + 1] = dst;
  }

  public int getChannelCount() {
    return channelCount;
  }

  public int getLength() {
    return length;
  }

  public void write(DataOutput out) throws IOException {
    // The stored length is written unchanged, not recomputed from channelRanges.
    out.writeInt(length);
    out.writeInt(compositeGrayBlendSource);
    out.writeInt(compositeGrayBlendDestination);
    for (int i = 0; i < channelRanges.length; i++) {
      out.writeInt(channelRanges[i]);
    }
  }

  /**
   * Returns whether anything was written, which is false when the source stream is read-only.
   */
  public boolean writeBack() throws IOException {
    if (input instanceof RandomAccessIO) {
      RandomAccessIO out = (RandomAccessIO) input;
      out.seek(startOffset);
      write(out);
      return true;
    } else {
      return false;
    }
  }
}
