/*
 * Sets up decoding as one strip that holds every image row, with one tile across and one tile down
 * per row.
 */
package com.cytania.reader.ppm;

import com.cytania.reader.pro.decoder.DecoderOptions;

class PpmDecoderOptions extends DecoderOptions {
    final PpmDecoder decoder;

    public PpmDecoderOptions(PpmDecoder decoder) {
        super(decoder.reader);
        this.decoder = decoder;

        rowsPerStrip = decoder.reader.imageInfo.height;
        tilesAcross = 1;
        tilesDown = decoder.reader.imageInfo.height;
    }
}
