/*
 * Reads the length-prefixed layer-and-mask block, parsing its layer info and then its global mask
 * info. Once the length is read, it ends by seeking to the block's end.
 */
package com.cytania.reader.ps6;

import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class LayerMaskInfo {

    long startPosition;
    int length;
    LayerInfoSection layerInfo;
    GlobalLayerMaskInfo globalMaskInfo;

    public LayerMaskInfo(IOParameterBlock pb) throws IOException {
        RandomAccessInput input = pb.getSourceStream();
        length = input.readInt();
        startPosition = input.getFilePointer();
        try {
            // Blocks of 8 bytes or less get empty sections instead of being parsed.
            if (length <= 8) {
                layerInfo = new LayerInfoSection();
                globalMaskInfo = new GlobalLayerMaskInfo();
                if (!PSDutils.stopRequested) return;
            }
            layerInfo = new LayerInfoSection(pb);
            globalMaskInfo = new GlobalLayerMaskInfo(pb);
        } catch (IOException e) {
            Debug.print(e);
        } finally {
            // Seeking to startPosition + length skips what the sub-parsers left unread, or rewinds
            // if they read past the block.
            input.seek(startPosition + length);
        }
    }

    protected LayerMaskInfo(LayerInfoSection layerInfo,
        GlobalLayerMaskInfo globalMaskInfo) {
        this.layerInfo = layerInfo;
        this.globalMaskInfo = globalMaskInfo;
    }
}
