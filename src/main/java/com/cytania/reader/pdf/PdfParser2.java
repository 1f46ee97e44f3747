/*
 * Configures a QuickParser for PDF syntax by registering one action per token, so that delimiters,
 * keywords and references build objects on a PdfObjectStack. PDF_File.readObject takes the top
 * object as its result.
 */
package com.cytania.reader.pdf;

import com.cytania.reader.qp.ObjectStack;
import com.cytania.reader.qp.QuickParser;

/**
 * Parser for the objects of a PDF file body and its trailer: the parse actions are registered
 * under the tokens in PdfConstants; the objects read lie on objStack.
 */
public class PdfParser2 extends QuickParser {

	public PdfParser2() {
		try {
			add(PdfConstants.startDict, new DictStartAction(this));
			add(PdfConstants.endDict, new DictEndAction(this));
			add(PdfConstants.startArray, new ArrayStartAction(this));
			add(PdfConstants.endArray, new ArrayEndAction(this));
			LiteralStringAction literal = new LiteralStringAction(this);
			// The same action instance handles both literal string delimiters.
			add(PdfConstants.startString, literal);
			add(PdfConstants.endString, literal);
			add(PdfConstants.startHexString, new StringStartAction(this));
			add(PdfConstants.endHexString, new StringEndAction(this));
			add(PdfConstants.emptyName, new NameStartAction(this));
			add(PdfConstants.R, new ReferenceAction(this));
			add(PdfConstants.obj, new IndirectRefEndAction(this));
			add(PdfConstants.endobj, new IndirectObjectEndAction(this));
			add(PdfConstants.stream, new StreamStartAction(this));
			add(PdfConstants.endstream, new StreamEndAction(this));
			add(PdfConstants.trailer, new TrailerStartAction(this));
			add(PdfConstants.startxref, new NameObjectAction(this));
			add(PdfConstants.eof, new TrailerEndAction(this));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	/**
	 * Supplies the stack type whose popped entries readObject casts to PdfObject.
	 */
	protected ObjectStack createObjectStack() {
		return new PdfObjectStack();
	}
}
