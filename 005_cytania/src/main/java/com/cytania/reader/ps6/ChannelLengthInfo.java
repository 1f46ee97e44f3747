/*
 * Holds a channel ID and its data length, and writes them as a 2-byte short followed by a 4-byte
 * int.
 */
package com.cytania.reader.ps6;

import java.io.DataOutput;
import java.io.IOException;

public class ChannelLengthInfo {

    int channelID;
    int length;

    public ChannelLengthInfo() {
    }
    public ChannelLengthInfo(int channelID, int length) {
        this.channelID = channelID;
        this.length = length;
    }

    public int getChannelID() {
        return channelID;
    }

    public int getLength() {
        return length;
    }
    public void write(DataOutput out) throws IOException {
        // writeShort keeps only the low 16 bits, so an ID of 65537 is written as 1.
        out.writeShort(channelID);
        out.writeInt(length);
    }
}
