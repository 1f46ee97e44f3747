/*
 * Reads a layer count, the layer records that follow, and then the compression code at the start
 * of every channel block. Channel offsets are found by summing each layer's channel lengths from
 * the end of the records. Each offset is then visited to read its compression short. Finally the
 * stream is returned to the end of the records.
 */
package com.cytania.reader.ps6;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.DataInput;
import java.io.IOException;

public class LayerStructure {

    short layerCount;
    DataInput source;
    long startPosition;

    Layer[] layers;
    long channelDataStart;
    long[][] channelOffsets;
    int[][] compressionTypes;

    /**
     * Empty structure with zero layers; channelOffsets and compressionTypes stay null.
     */
    LayerStructure() {
        layers = new Layer[0];
    }

    public LayerStructure(IOParameterBlock pb) throws IOException {
        init(pb.getSourceStream());
    }

    /**
     * Wraps the given layers without reading; offsets and compression types stay null.
     */
    protected LayerStructure(Layer[] layers) {
        this.layers = layers;
    }

    protected void init(RandomAccessInput input) throws IOException {
        boolean testing = PSDutils.stopRequested;
        source = input;
        startPosition = input.getFilePointer();
        layerCount = input.readShort();

        // A negative count is made positive; -32768 negates to itself in a short and is rejected
        // by the next check.
        if (layerCount < 0) {
            layerCount = (short) -layerCount;
        }
        if (layerCount < 0) {
            throw new IOException("Invalid layer count: " + layerCount);
        }

        layers = new Layer[layerCount];

        readLayers:
        {
            for (int i = 0; i < layers.length; i++) {
                layers[i] = new Layer(new IOParameterBlock(input));
                if (testing) break readLayers;
            }

            channelDataStart = input.getFilePointer();
            channelOffsets = new long[layerCount][];
        }

        // channel data follows the layer records, one block per channel
        long current = channelDataStart;
        computeOffsets:
        for (int layer = 0; layer < channelOffsets.length; layer++) {
            Layer l = layers[layer];
            if (l.channelCount < 0) {
                throw new IOException("Invalid channel count: " + l.channelCount);
            }
            channelOffsets[layer] = new long[l.channelCount];
            // Offsets accumulate: with channelDataStart 1000 and channel lengths 100 and 50, the
            // offsets are 1000 and 1100, and the next layer starts at 1150.
            for (int channel = 0; channel < l.channelCount; channel++) {
                channelOffsets[layer][channel] = current;
                current += l.getChannelLength(channel);
                if (testing) break computeOffsets;
            }
            if (testing) break;
        }

        // This is the position after the layer records, restored at the end so callers resume
        // there rather than past the channel data.
        long currPtr = input.getFilePointer();

        // each channel block starts with a short holding its compression type
        compressionTypes = new int[channelOffsets.length][];
        for (int i = 0; i < channelOffsets.length; i++) {
            long[] channelOffset = channelOffsets[i];
            compressionTypes[i] = new int[channelOffset.length];
            if (testing) return;
            for (int j = 0; j < channelOffset.length; j++) {
                input.seek(channelOffset[j]);
                compressionTypes[i][j] = input.readShort();
                if (testing) break;
            }
            if (testing) break;
        }

        input.seek(currPtr);
    }
}
