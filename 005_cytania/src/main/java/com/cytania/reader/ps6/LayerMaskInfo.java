/*
 * Reads a layer and mask section: a length, then a LayerInfoSection and a GlobalLayerMaskInfo read
 * one after the other, after which the source is moved to the end given by the length.
 */
package com.cytania.reader.ps6;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * Layer mask info
 *
 */
public class LayerMaskInfo {
    long startOffset;

    /**
     * Section length
     */
    int length;

    LayerInfoSection layerInfo;
    GlobalLayerMaskInfo globalMaskInfo;

    /**
     * Constructor
     *
     * @param raf - a source which contains this LayerMaskInfo
     * @throws IOException
     */
    public LayerMaskInfo(RandomAccessRO raf) throws IOException {
        length = raf.readInt();
        // Taken after the length so that startOffset + length is the section end.
        startOffset = raf.getFilePointer();
        if (length == 0) {
            layerInfo = new LayerInfoSection();
            globalMaskInfo = new GlobalLayerMaskInfo();
            // With zero length both parts are empty and, unless controlFlag is set, nothing more
            // is read.
            if (!ImageResourceBlock.controlFlag) return;
        }

        layerInfo = new LayerInfoSection(raf);
        globalMaskInfo = new GlobalLayerMaskInfo(raf);

        raf.seek(startOffset + length);
    }

    protected LayerMaskInfo(LayerInfoSection layerInfoSection, GlobalLayerMaskInfo globalLayerMaskInfo) {
        this.layerInfo = layerInfoSection;
        this.globalMaskInfo = globalLayerMaskInfo;
    }
}
