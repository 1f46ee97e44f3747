/*
 * Opens a PDF through its parameter block and reads the file's last bytes to find the trailer. It
 * then resolves references through a CrossReferenceLoader, so parse must run before resolveObject.
 * readObject parses the single object at a file offset for cross-reference entries.
 */
package com.cytania.reader.pdf;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * A PDF file: its trailer, its cross-reference table and the objects it points to.
 */
public class PDF_File {

	/** bytes at the end of the file searched for the trailer */
	private static final int TAIL_SIZE = 1024;

	final IOParameterBlock source;

	private RandomAccessInput input;

	PdfFileTrailer fileStructure;

	final CrossReferenceTable crossReferenceTable = new CrossReferenceTable(this);

	TrailerDictionary trailer;

	CrossReferenceLoader loader;

	public PDF_File(IOParameterBlock source) {
		this.source = source;
	}

	RandomAccessInput getInput() throws IOException {
		// Opened on first use and then reused by every read.
		if (input == null) {
			input = source.getSourceStream();
		}
		return input;
	}

	/**
	 * Reads the file's trailer and its cross-reference sections.
	 */
	public void parse() throws IOException {
		RandomAccessInput in = getInput();
		long length = in.length();
		// At most TAIL_SIZE bytes, so the cast cannot overflow: a 10000-byte file is read from
		// offset 8976, a 500-byte file from 0, and that offset goes to PdfFileTrailer.
		int n = (int) Math.min(length, TAIL_SIZE);
		byte[] tail = new byte[n];
		in.seek(length - n);
		in.readFully(tail);
		fileStructure = new PdfFileTrailer(length - n, tail);
		loader = new CrossReferenceLoader(this);
	}

	void addTrailer(TrailerDictionary dictionary) {
		// The first trailer added becomes the base, and later ones are merged into it.
		if (trailer == null) {
			trailer = dictionary;
		} else {
			trailer.add(dictionary);
		}
	}

	/**
	 * @return the object a reference points to (null if the table has none), any other object as
	 *         it is
	 */
	public PdfObject resolveObject(PdfObject o) {
		if (o instanceof PdfObject.ObjectReference) {
			PdfObject.IndirectObject io = loader.getPdfObject((PdfObject.ObjectReference) o);
			return io == null ? null : io.object;
		}
		return o;
	}

	/**
	 * @return the object whose text starts at offset, or null if none could be read there
	 */
	PdfObject readObject(long offset) {
		try {
			// A fresh parser is used on each call; the last object parsed, on top of its stack, is
			// the result.
			PdfParser2 parser = new PdfParser2();
			parser.parse(getInput().createInputStream(offset), offset);
			return parser.objStack.getCount() > 0 ? (PdfObject) parser.objStack.pop() : null;
		} catch (IOException e) {
			return null;
		}
	}
}
