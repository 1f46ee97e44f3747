/*
 * Wraps a blob as the value or image data block of an IFD entry, and turns a failure to count its
 * bytes into a length of 0.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.blob.Blob;

import java.io.IOException;

/**
 * The value data or an image data block (strip, tile, JPEG stream) of an IFD entry.
 */
public class IFD_Entry_Blob extends Blob.BlobRef {

    public IFD_Entry_Blob(Blob blob) {
        super(blob);
    }

    /** the number of bytes, 0 if they cannot be counted */
    public long length() {
        try {
            return getLength();
        } catch (IOException e) {
            return 0;
        }
    }
}
