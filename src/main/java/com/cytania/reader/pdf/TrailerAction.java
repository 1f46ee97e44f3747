/*
 * Handles the trailer keyword: it opens a trailer marker on the parser's object stack, activates
 * all parse groups (-1), and pushes the keyword itself as a name object.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.qp.ObjectStartMarker;
import com.cytania.reader.qp.QuickParser;

class TrailerAction extends ParseAction {
	public TrailerAction(QuickParser parser) {
		super(true, parser, 64L);
	}

	@Override
	protected void action(IActionEvent ev) {
		parser.objStack.pushMarker(ObjectStartMarker.PDF_OPEN_TRAILER);
		parser.activate(-1);
		parser.objStack.pushObject(new PdfObject.NameObject(ev.actionCommand));
	}
}
