/*
 * Pairs a stream object with an input stream already passed through its filters, as
 * CREntry.getDecodedStream builds it.
 */
package com.cytania.reader.pdf;

import java.io.InputStream;

/**
 * A stream object together with its data, its filters applied.
 */
class DecodedStream extends PdfObject {

	final PdfObject.StreamObject stream;

	final InputStream data;

	DecodedStream(PdfObject.StreamObject stream, InputStream data) {
		this.stream = stream;
		this.data = data;
	}
}
