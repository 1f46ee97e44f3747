/*
 * Wraps the whole token text in a NameObject and pushes it onto the object stack as a finished
 * object, without a start marker; group mask 33.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.qp.QuickParser;

class NameObjectAction extends ParseAction {

	public NameObjectAction(QuickParser parser) throws ClassNotFoundException {
		super(true, 
                parser
                , 33L);
	}

	protected void action(IActionEvent event) {
		PdfObject.NameObject o = new PdfObject.NameObject(event.actionCommand);
		parser.objStack.pushObject(o);
	}
}
