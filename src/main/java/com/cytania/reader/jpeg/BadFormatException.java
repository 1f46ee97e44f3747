package com.cytania.reader.jpeg;

import java.io.IOException;

/**
 * Thrown in the case if data to decode doesn't match
 * JPEG specification.
 *
 */
public class BadFormatException extends IOException {

    private static final long serialVersionUID = 669797243155952028L;

    public BadFormatException() {
    }

    public BadFormatException(String message) {
        super(message);
    }

}
