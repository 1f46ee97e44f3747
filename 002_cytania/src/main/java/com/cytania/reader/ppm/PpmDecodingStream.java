package com.cytania.reader.ppm;

import com.cytania.uio.io.DecoderInputStream;

import java.io.IOException;
import java.io.InputStream;

class PpmDecodingStream extends DecoderInputStream {

    final PpmDecoder decoder;

    PpmDecodingStream(PpmDecoder decoder, InputStream source) {
        super(source);
        this.decoder = decoder;
    }

    protected void decode() throws IOException {
        PPMReader reader = (PPMReader) decoder.reader;
        PixelReader pixelReader = reader.getPixelReader();
        byte[] row = pixelReader.read(decoder.imageWidth, in);
        out.write(row);
    }
}
