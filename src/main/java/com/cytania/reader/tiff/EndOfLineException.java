/*
 * An IOException used to signal that a line's end was reached; RleDecodingStream treats it as
 * normal completion.
 */
package com.cytania.reader.tiff;

import java.io.IOException;

class EndOfLineException extends IOException {
    private static final long serialVersionUID = 1L;

    public EndOfLineException() {
        super();
    }
}
