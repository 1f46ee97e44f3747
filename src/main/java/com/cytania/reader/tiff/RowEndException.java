/*
 * An IOException subtype with no message or cause, so its type is all it carries.
 */
package com.cytania.reader.tiff;

import java.io.IOException;

class RowEndException extends IOException {

    private static final long serialVersionUID = 1L;

    public RowEndException() {
    }

}
