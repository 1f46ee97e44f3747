/*
 * IOException subtype with an optional message, giving these errors their own catchable type.
 */
package com.cytania.reader.tiff;

import java.io.IOException;

class TiffIOException extends IOException {
    private static final long serialVersionUID = 3553653555126983237L;

    public TiffIOException() {
    }

    public TiffIOException(String msg) {
        super(msg);
    }

}
