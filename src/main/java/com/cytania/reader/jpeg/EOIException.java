/*
 * An IOException subtype thrown to end decoding at the image end or region end, optionally with a
 * message.
 */
package com.cytania.reader.jpeg;

import java.io.IOException;

/**
 * Signals the end of image (or the end of the region to decode) during decoding.
 */
public class EOIException extends IOException {

    public EOIException() {
        super();
    }

    public EOIException(String message) {
        super(message);
    }
}
