/*
 * Reads a layer count and one Layer record per layer, then computes where each channel's data
 * begins. Channel data is laid out in layer order and channel order, each channel following the
 * previous one.
 */
package com.cytania.reader.ps6;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * Layer structure
 *
 */

public class LayerStructure {
    short layerCount;
    RandomAccessRO source;
    long startOffset;
    Layer[] layers;
    long channelDataOffset;
    long[][] channelOffsets;

    LayerStructure() {
        layers = new Layer[0];
    }

    /**
     * Constructor
     *
     * @param raf - a source which contains this LayerStructure
     * @throws IOException
     */
    public LayerStructure(RandomAccessRO raf) throws IOException {
        readLayers(raf);
    }

    protected LayerStructure(Layer[] layers) {
        this.layers = layers;
    }

    /**
     * Read layers
     *
     * @throws IOException
     */
    private void readLayers(RandomAccessRO raf) throws IOException {
        source = raf;
        startOffset = raf.getFilePointer();

        layerCount = raf.readShort();
        if (layerCount < 0) {
            // A negative count is replaced by its absolute value.
            layerCount = (short) -(layerCount);
        }

        layers = new Layer[layerCount];
        // With more than 50 layers a stack trace is printed and the array is left full of nulls,
        // with no channel offsets computed.
        if (layerCount > 50) {
            new Exception().printStackTrace();
            return;
        }

        for (int i = 0; i < layers.length; i++) {
            layers[i] = new Layer(raf);
        }

        // channel data of all layers follows the layer records
        channelDataOffset = raf.getFilePointer();
        channelOffsets = new long[layerCount][];
        // Offsets accumulate across layers: if layer 0 has channels of 100 and 200 bytes starting
        // at D, they start at D and D+100, and layer 1 starts at D+300.
        long offset = channelDataOffset;
        for (int i = 0; i < channelOffsets.length; i++) {
            Layer layer = layers[i];
            channelOffsets[i] = new long[layer.channelCount];
            for (int k = 0; k < layer.channelCount; k++) {
                channelOffsets[i][k] = offset;
                offset += layer.getChannelLength(k);
            }
        }
    }

}
