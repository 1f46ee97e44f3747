/*
 * Completes a reference: the token text is pushed as its last part, then the stack is told to
 * finish a reference object; registered under group 256 only.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.qp.ObjectCreator_Stack;
import com.cytania.reader.qp.QuickParser;

class ReferenceAction extends ParseAction {

	public ReferenceAction(QuickParser parser) throws ClassNotFoundException {
		super(true, 
                parser
                , 256L);
	}

	protected void action(IActionEvent event) {
		parser.objStack.push(event.actionCommand);
		parser.objStack.finishObject(ObjectCreator_Stack.PDF_CLOSE_REFERENCE);
        }
}
