/*
 * Pairs a channel id with a length and writes them as a 6-byte record.
 */
package com.cytania.reader.ps6;

import java.io.DataOutput;
import java.io.IOException;

public class ChannelLengthInfo {
  int channelId;
  int length;

  public ChannelLengthInfo() {
  }

  public ChannelLengthInfo(int channelId, int length) {
    this.channelId = channelId;
    this.length = length;
  }

  /**
   * Channel ID
   */
  public int getChannelID() {
    return channelId;
  }

  /**
   * Length
   */
  public int getLength() {
    return length;
  }

  public void write(DataOutput output) throws IOException {
    // writeShort keeps only the low 16 bits, so id -1 is written as 0xFFFF.
    output.writeShort(channelId);
    output.writeInt(length);
  }

}
