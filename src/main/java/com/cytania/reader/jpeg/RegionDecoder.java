/*
 * A BaselineImageDecoder built for a rectangle: the constructor passes the random access source,
 * metadata, region and listener through, with the fixed value 1 as second argument.
 */
package com.cytania.reader.jpeg;

import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.uio.RandomAccessRO;

import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * Decodes the region of a JPEG image at full size; scan parts above the region are skipped at
 * restart markers where the image has them.
 */
public class RegionDecoder extends BaselineImageDecoder {

    public RegionDecoder(RandomAccessRO ro, JpegMetadataReader jmr, Rectangle region, ActionListener listener)
            throws IOException {
        super(ro, 1, jmr, region, listener);
    }
}
