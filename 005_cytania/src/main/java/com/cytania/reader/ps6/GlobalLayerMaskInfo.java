/*
 * Parses a length-prefixed record made of an overlay color space, four signed color components, an
 * opacity and a kind. It then seeks to the end that the length gives, so any extra bytes are
 * skipped.
 */
package com.cytania.reader.ps6;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class GlobalLayerMaskInfo {

    int length;
    long dataStart;
    int overlayColorSpace;
    short[] colorComponents = new short[4];
    int opacity;
    int kind;

    GlobalLayerMaskInfo() {
    }

    public GlobalLayerMaskInfo(RandomAccessRO in) throws IOException {
        this.length = in.readInt();
        dataStart = in.getFilePointer(); // data start
        this.overlayColorSpace = in.readUnsignedShort(); // Overlay color space
        for (int i = 0; i < colorComponents.length; i++) {
            this.colorComponents[i] = in.readShort();
        }
        this.opacity = in.readUnsignedByte();  /* Opacity */
        kind = in.readUnsignedByte();      /* Kind */
        // The fixed fields take 12 bytes, so a length of 13 lands one byte past them. Seeking from
        // dataStart rather than from the current position always leaves the reader just after the
        // block.
        in.seek(dataStart + length);
    }

    public int getLength() {
        return length;
    }

    public int getOverlayColorSpace() {
        return overlayColorSpace;
    }

    /**
     * Returns the internal array, so a caller's changes show up in this object.
     */
    public short[] getColorComponents() {
        return colorComponents;
    }

    public int getOpacity() {
        return opacity;
    }

    public int getKind() {
        return kind;
    }
}
