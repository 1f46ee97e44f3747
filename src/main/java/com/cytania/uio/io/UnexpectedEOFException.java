/*
 * An EOFException subtype, with or without a message, for input that ends too early.
 */
package com.cytania.uio.io;

import java.io.EOFException;

/**
 * Thrown when a stream ends before the data it must hold.
 */
public class UnexpectedEOFException extends EOFException {
	public UnexpectedEOFException() {
	}

	public UnexpectedEOFException(String message) {
		super(message);
	}
}
