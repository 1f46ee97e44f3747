/*
 * Parses a length-prefixed block holding an overlay colour space, four colour components, an
 * opacity and a kind, then seeks to the block end given by the length, so any trailing bytes are
 * skipped.
 */
package com.cytania.reader.ps6;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class GlobalLayerMaskInfo {

    int length;
    long startPosition;
    int overlayColorSpace;
    short[] colorComponents = new short[4];
    int opacity;
    int kind;

    /**
     * Leaves every field at its default, with a zero-filled four-entry component array.
     */
    GlobalLayerMaskInfo() {
    }

    public GlobalLayerMaskInfo(IOParameterBlock params) throws IOException {
        boolean stopRequested = PSDutils.stopRequested;
        RandomAccessInput in = params.getSourceStream();
        length = in.readInt();
        // The start is taken after the length field, so the final seek lands at startPosition +
        // length even when the fields read are shorter.
        startPosition = in.getFilePointer();
        overlayColorSpace = in.readUnsignedShort();
        for (int i = 0; i < colorComponents.length; i++) {
            colorComponents[i] = in.readShort();
            if (stopRequested) {
                return;
            }
            if (stopRequested) {
                break;
            }
        }
        opacity = in.readUnsignedByte();
        kind = in.readUnsignedByte();
        in.seek(startPosition + length);
    }

    public int getLength() {
        return length;
    }

    public int getOverlayColorSpace() {
        return overlayColorSpace;
    }

    public short[] getColorComponents() {
        return colorComponents;
    }

    /**
     * @return mask opacity
     */
    public int getOpacity() {
        return opacity;
    }

    public int getKind() {
        return kind;
    }
}
