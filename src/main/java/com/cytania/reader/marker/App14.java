/*
 * Reads an APP14 payload and keeps its color transform byte for
 * JpegMetadataReader.getColorTransform.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * APP14 marker; an Adobe segment (identifier, version, two flag words) ends with the color transform byte:
 * 0 none (RGB/CMYK), 1 YCbCr, 2 YCCK.
 */
public class App14 extends Marker {
    int transform = -1;

    public App14(RandomAccessInput in, long offset) throws IOException {
        super(in, offset);
    }

    @Override
    public void readMarker() throws IOException {
        super.readMarker();
        // The transform is the twelfth payload byte; a shorter or missing payload leaves transform
        // at -1.
        if (data != null && data.length >= 12) {
            transform = data[11] & 0xFF;
        }
        // Leaves the input at the end of the segment, the same place JpegMetadataReader seeks to
        // afterwards.
        ro.seek(offset + 2L + length);
    }

    /**
     * @return the color transform, or -1 if the segment has none
     */
    public int getColorTransform() {
        return transform;
    }
}
