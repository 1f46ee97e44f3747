/*
 * Handles a token that ends a reference and begins an indirect object: pushes the token text,
 * finishes the reference, then pushes an open-indirect-object marker and swaps it with the
 * finished reference.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.qp.ObjectCreator_Stack;
import com.cytania.reader.qp.ObjectStartMarker;
import com.cytania.reader.qp.QuickParser;

class IndirectRefEndAction extends ParseAction {

	public IndirectRefEndAction(QuickParser parser) throws ClassNotFoundException {
		super(parser);
	}

	protected void action(IActionEvent event) {
		PdfObjectStack s = (PdfObjectStack) parser.objStack;
		s.push(event.actionCommand);
		s.finishObject(ObjectCreator_Stack.PDF_CLOSE_REFERENCE);

        s.pushMarker(ObjectStartMarker.PDF_OPEN_IOBJECT);
		s.swap();
	}
}
