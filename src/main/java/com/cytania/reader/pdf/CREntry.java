/*
 * Locates one object of the file by its offset and reads it back on demand, with each call parsing
 * the file again. getDecodedStream also opens the stream's bytes and wraps them in their decoding
 * filters. The table field must be set before any read, as CRTSection.addSubsection does.
 */
package com.cytania.reader.pdf;

import java.io.IOException;
import java.io.InputStream;

/**
 * One entry of a cross-reference subsection: where an object's text starts in the file.
 */
class CREntry {

	final long offset;

	final int number;

	final int revision;

	/** 'n' for an entry in use, 'f' for a free one */
	final int type;

	/** table holding the entry, set when its section is added */
	CrossReferenceTable table;

	CREntry(long offset, int number, int revision, boolean used) {
		this.offset = offset;
		this.number = number;
		this.revision = revision;
		// type stores the character code, so it compares directly with 'n' or 'f'.
		this.type = used ? 'n' : 'f';
	}

	/** @return the indirect object read at the entry's offset */
	PdfObject getObject() {
		return readObject();
	}

	PdfObject readObject() {
		return table.pdfFile.readObject(offset);
	}

	/**
	 * @return the entry's stream with its filters applied, or null if the entry holds no stream
	 */
	DecodedStream getDecodedStream() {
		PdfObject o = readObject();
		if (!(o instanceof PdfObject.IndirectObject)
				|| !(((PdfObject.IndirectObject) o).object instanceof PdfObject.StreamObject)) {
			return null;
		}
		PdfObject.StreamObject stream = (PdfObject.StreamObject) ((PdfObject.IndirectObject) o).object;
		try {
			// The child input covers exactly the stream's length bytes from its offset.
			InputStream in = table.pdfFile.getInput().createInputChild(stream.getOffset(), stream.getLength(),
					0, false).createInputStream(0);
			PdfObject.NameObject[] filters = stream.getFilters();
			// Each filter wraps the previous stream, so reading decodes in array order: for [A,
			// B], A's output feeds B.
			for (int i = 0; i < filters.length; i++) {
				in = InputStreamFilterFactory.createFilter(in, filters[i].name);
			}
			return new DecodedStream(stream, in);
		} catch (IOException e) {
			// A failure to open or wrap the data gives null, the same as a non-stream entry.
			return null;
		}
	}
}
