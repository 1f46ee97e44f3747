/*
 * Passes its Blob straight to Compressor and adds no behaviour of its own.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.blob.Blob;

public class NullCompressor extends Compressor {

    public NullCompressor(Blob source) {
        super(source);
    }
}
