/*
 * Signals malformed JPEG data as an IOException, optionally with a message.
 */
package com.cytania.reader.jpeg;

import java.io.IOException;

public class BadFormatException extends IOException {

	public BadFormatException() {
    }

    public BadFormatException(String msg) {
        super(msg);
    }
}
