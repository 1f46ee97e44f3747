/*
 * Pairs a frame header with an image type string; the second constructor reads the header from a
 * JpegMetadataReader and picks the type from its component count through typeOf.
 */
package com.cytania.reader.jpeg;

import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.reader.marker.SOFMarker;

/**
 * The image type (channel layout) of the decoded samples of a frame.
 */
class ChannelMap {
    final SOFMarker frameHeader;
    final String imageType;

    ChannelMap(SOFMarker frameHeader, String imageType) {
        this.frameHeader = frameHeader;
        this.imageType = imageType;
    }

    ChannelMap(JpegMetadataReader jmr) {
        this(jmr.getFrameHeader(), typeOf(jmr.getFrameHeader().getNf()));
    }

    /**
     * @return the image type DecodeHelper gives frames of nf components
     */
    static String typeOf(int nf) {
        // Component counts 1, 3 and 4 select entries 2, 0 and 1 of DecodeHelper.decodedStrings;
        // any other count, such as 2, gives null, so getImageType can return null.
        switch (nf) {
            case 1:
                return DecodeHelper.decodedStrings[2];
            case 3:
                return DecodeHelper.decodedStrings[0];
            case 4:
                return DecodeHelper.decodedStrings[1];
            default:
                return null;
        }
    }

    String getImageType() {
        return imageType;
    }
}
