/*
 * Decoding stream that reads one row with the reader's pixel reader on each decode call and writes
 * it to the output.
 */
package com.cytania.reader.ppm;

import com.cytania.uio.io.DecoderInputStream;

import java.io.IOException;
import java.io.InputStream;

class PpmDecodingStream extends DecoderInputStream {

    final PpmDecoder decoder;
    int rowsDecoded;

    PpmDecodingStream(PpmDecoder decoder, InputStream source) {
        super(source);
        this.decoder = decoder;
    }

    /**
     * Decodes one row; the data is complete after the last row of the image.
     */
    protected boolean decode() throws IOException {
        PPMReader reader = (PPMReader) decoder.reader;
        PixelReader pixelReader = reader.getPixelReader();
        byte[] row = pixelReader.read(decoder.imageWidth, in);
        out.write(row);
        // The counter persists across calls, so with height 3 the third call returns true.
        return ++rowsDecoded >= reader.imageInfo.height;
    }
}
