/*
 * Decodes CCITT fax-compressed blocks through a FaxController, which is configured from the
 * directory's fill order and T.4 and T.6 options.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.ImageInfo;
import com.cytania.uio.RandomAccessInput;

import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * Loads CCITT fax compressed strips and tiles (compression 2 modified Huffman, 3 T.4, 4 T.6)
 * of bilevel images; the CCITT code words come from FaxCodeTables.
 */
class PlanarLoader extends GenericLoader {
    PlanarLoader(ImageInfo ii, RandomAccessInput in, ImageFileDirectory ifd, int byteOrder, ActionListener l) {
        super(ii, in, ifd, byteOrder, l);
    }

    /**
     * out receives rows of packed bits, rowBytes(blockWidth) bytes per row, for rows rows.
     */
    void decompress(byte[] data, byte[] out, int rows) throws IOException {
        FaxController fax = new FaxController(compression, ifd.get.fillOrder().value, blockWidth, rows);
        fax.setT4Options(ifd.get.t4Options().value);
        fax.setT6Options(ifd.get.t6Options().value);
        fax.decodeRaw(out, data, rowBytes(blockWidth));
        // the decoder gives white as 1; WhiteIsZero wants it 0
        if (photometric == 0) {
            for (int i = 0; i < out.length; i++) {
                out[i] = (byte) ~out[i];
            }
        }
    }
}
