package com.cytania.reader.ps6;

import com.cytania.uio.RandomAccess;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Layer blending ranges (Global).
 *
 */
public class LayerBlendingRangesData {
    long startOffset;
    RandomAccessRO source;
    RandomAccessRO dataStream;
    int dataLength;
    int compositeGrayBlendSource;
    int compositeGrayBlendDestination;
    int[] channelPairs;
    int channelCount;
    private byte[] rawData;

    public LayerBlendingRangesData(RandomAccessRO source) throws IOException {
        this.source = source;
        startOffset = source.getFilePointer();

        dataLength = source.readInt();
        if (dataLength < 0 || dataLength > source.length() - source.getFilePointer()) {
            throw new IOException("Invalid layer blending ranges length: " + dataLength);
        }
        rawData = new byte[dataLength];
        source.readFully(rawData);

        dataStream = new UIOStreamBuilder(rawData).create();
        load();
    }

    void load() throws IOException {
        dataStream.seek(0);

        compositeGrayBlendSource = dataStream.readInt();
        compositeGrayBlendDestination = dataStream.readInt();

        channelCount = (dataLength / 4 - 2) / 2;

        channelPairs = new int[channelCount * 2];
        dataStream.readFully(channelPairs);
    }

    public void reset() throws IOException {
        load();
    }

    public int getCompositeGrayBlendSource() {
        return compositeGrayBlendSource;
    }

    public int getCompositeGrayBlendDestination() {
        return compositeGrayBlendDestination;
    }

    /**
     * Update composite gray source data.
     * Updated value will be written back by next call of <code>write()</code>
     *
     * @param compositeGrayBlendSrc
     */

    public void setCompositeGrayBlendSource(int compositeGrayBlendSrc) {
        this.compositeGrayBlendSource = compositeGrayBlendSrc;
    }

    /**
     * Update composite gray destination data.
     * Updated value will be written back by next call of <code>write()</code>
     *
     * @param compositeGrayBlendDst
     */
    public void setCompositeGrayBlendDestination(int compositeGrayBlendDst) {
        this.compositeGrayBlendDestination = compositeGrayBlendDst;
    }

    /**
     * Returns source range of the i'th channel.
     *
     * @param i - channel number
     * @return source range of the i'th channel
     */
    public int getChannelSource(int i) {
        return channelPairs[i << 1];
    }

    /**
     * Update channel source data.
     * Updated value will be written back by next call of <code>write()</code>
     *
     * @param i    - the channel number
     * @param data - new source data
     */
    public void setChannelSource(int i, int data) {
        channelPairs[i << 1] = data;
    }

    /**
     * Returns destination range of the i'th channel.
     *
     * @param i
     * @return the destination range of i'th channel
     */
    public int getChannelDestination(int i) {
        return channelPairs[(i << 1) + 1];
    }

    /**
     * Update channel destination data.
     * Updated value will be written back by next call of <code>write()</code>
     *
     * @param i    - the channel number
     * @param data - new destination data
     */
    public void setChannelDestination(int i, int data) {
        channelPairs[(i << 1) + 1] = data;
    }

    /**
     * Returns a number of channels.
     *
     * @return number of channels
     */
    public int getChannelCount() {
        return channelCount;
    }

    public int getLength() {
        return dataLength;
    }

    /**
     * Write this data to DataOutput
     *
     * @param raf
     */

    public void write(DataOutput raf) throws IOException {
        raf.writeInt(dataLength);
        raf.writeInt(compositeGrayBlendSource);
        raf.writeInt(this.compositeGrayBlendDestination);

        for (int i = 0;;) {
            if (i < channelPairs.length) {
                raf.writeInt(channelPairs[i++]);
            }
            else {
                break;
            }
        }
    }

    /**
     * Write LayerBlendingRangesData back to source.
     * To reset data to old state before any updates use <code>reset()</code>.
     *
     * @throws IOException
     */

    public boolean writeBack() throws IOException {
        if (source instanceof RandomAccess) {
            RandomAccess dest = (RandomAccess) source;

            dest.seek(startOffset);
            write(dest);
            return true;
        }
        return false;
    }
}
