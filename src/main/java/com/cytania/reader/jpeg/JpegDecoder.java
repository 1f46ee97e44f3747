/*
 * Decodes every scan of a JpegReader's frame into DCT coefficients before construction finishes,
 * then hands the coefficient image to DCTImageDecoder, which makes tiles of the region starting at
 * the origin.
 */
package com.cytania.reader.jpeg;

import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.pro.decoder.DCTImageDecoder;
import com.cytania.reader.pro.decoder.DecoderTile;

import java.io.IOException;

/**
 * Tile decoder of the image of a JpegReader (as JpegFile gives it): the coefficients of all scans are
 * decoded first, tiles are then made from them.
 */
public class JpegDecoder extends DCTImageDecoder {

    /**
     * Decodes the region (0, 0, width, height); tiles are rows of MCUs.
     */
    public JpegDecoder(JpegReader reader, int width, int height, int tileWidth, int tileHeight) throws IOException {
        super(decodeCoefficients(reader), 0, 0, width, height);
    }

    static DCTImage decodeCoefficients(JpegReader reader) throws IOException {
        ExtendedDecoder decoder = reader.createExtendedDecoder(null);
        // decodeFrame must run before dctImage is read, since the coefficients of all scans are
        // only complete after it returns.
        decoder.decodeFrame();
        return decoder.dctImage;
    }

    @Override
    public DecoderTile loadTile(int x, int y, int width, int height) throws IOException {
        return super.loadTile(x, y, width, height);
    }
}
