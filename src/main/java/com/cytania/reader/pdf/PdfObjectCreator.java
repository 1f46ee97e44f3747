/*
 * Abstract ObjectCreator for PDF objects: subclasses implement lookup by key, creation, and
 * resolving an ObjectReference to its IndirectObject, with pdfFile available to them.
 */
package com.cytania.reader.pdf;

import com.cytania.java.util.ObjectCreator;

import java.io.IOException;

public abstract class PdfObjectCreator extends ObjectCreator {

	protected PDF_File pdfFile;

	public PdfObjectCreator() {
		super();
	}

	@Override
	protected abstract Object get(Object key);

	@Override
	protected abstract boolean create() throws IOException;

	public abstract PdfObject.IndirectObject getPdfObject(PdfObject.ObjectReference ref);

}
