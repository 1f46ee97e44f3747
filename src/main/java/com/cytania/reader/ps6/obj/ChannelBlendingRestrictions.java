/*
 * Holds the channel numbers that this layer's blending is restricted to. The body is read as
 * consecutive 4-byte integers and written back in the same order.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

public class ChannelBlendingRestrictions extends PsdObject {
    /**
     * Field initializers run after super(pb) returns, so the inherited length is already set. Any
     * remainder is dropped, so a 10-byte body gives 2 entries.
     */
    public final int restrictedChannelCount = length / 4;
    final int[] restrictedChannels = new int[restrictedChannelCount];

    public ChannelBlendingRestrictions(IOParameterBlock pb) throws IOException {
        super(pb);

        for (int i = 0; i < restrictedChannels.length; i++) {
            restrictedChannels[i] = ro.readInt();
        }
    }

    @Override
    protected void writeBody(DataOutput dataOutput) throws IOException {
        int cnt = length / 4;
        for (int i = 0; i < cnt; i++) {
            dataOutput.writeInt(restrictedChannels[i]);
        }
    }

    public int getRestrictedChannel(int index) {
        return restrictedChannels[index];
    }
}
