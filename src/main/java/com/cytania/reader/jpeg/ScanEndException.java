/*
 * An IOException subtype with no added state.
 */
package com.cytania.reader.jpeg;

import java.io.IOException;

public class ScanEndException extends IOException {
	public ScanEndException() {
		super();
	}

	public ScanEndException(String message) {
		super(message);
	}
}
