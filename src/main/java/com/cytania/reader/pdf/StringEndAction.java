/*
 * Ends a string begun by StringStartAction: clears group 16, pushes the closing token, and
 * finishes the string from its open-string marker; group mask 16.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.qp.ObjectCreator_Stack;
import com.cytania.reader.qp.QuickParser;

class StringEndAction extends ParseAction {

	public StringEndAction(QuickParser parser) throws ClassNotFoundException {
		super(true, parser, 16L);
	}

	protected void action(IActionEvent event) {
		parser.deactivate(16);
		parser.objStack.push(event.actionCommand);
		parser.objStack.finishObject(ObjectCreator_Stack.PDF_CLOSE_STRING);
	}
}
