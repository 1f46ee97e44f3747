/*
 * Closes a PDF array by asking the object stack to finish the array begun at ArrayStartAction's
 * open-array marker; registered with group mask 5.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.qp.ObjectCreator_Stack;
import com.cytania.reader.qp.QuickParser;

class ArrayEndAction extends ParseAction {
	public ArrayEndAction(QuickParser parser) throws ClassNotFoundException {
		super(true, parser, 5L);
	}

	protected void action(IActionEvent event) {
		parser.objStack.finishObject(ObjectCreator_Stack.PDF_CLOSE_ARRAY);
	}
}
