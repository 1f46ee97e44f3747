/*
 * IOException subtype without a message, caught by FaxDecoderInputStream to end a row quietly.
 */
package com.cytania.reader.tiff;

import java.io.IOException;

class FaxDecodeException extends IOException {
    private static final long serialVersionUID = 1L;

    public FaxDecodeException() {
        super();
    }
}
