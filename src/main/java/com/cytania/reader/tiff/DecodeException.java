/*
 * A checked IOException subtype for decoding failures, which can be built with or without a
 * message.
 */
package com.cytania.reader.tiff;

import java.io.IOException;

class DecodeException extends IOException {
    private static final long serialVersionUID = 3553653555126983237L;

    public DecodeException() {
        super();
    }

    public DecodeException(String msg) {
        super(msg);
    }

}
