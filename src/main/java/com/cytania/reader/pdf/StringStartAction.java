/*
 * Starts a string: activates group 16, the mask StringEndAction is registered with, then pushes an
 * open-string marker and the opening token text; mask 17.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.qp.ObjectStartMarker;
import com.cytania.reader.qp.QuickParser;

class StringStartAction extends ParseAction {

	public StringStartAction(QuickParser parser) throws ClassNotFoundException {
		super(true, parser, 17L);
	}

	protected void action(IActionEvent event) {
		parser.activate(16);
		parser.objStack.pushMarker(ObjectStartMarker.PDF_OPEN_STRING);
		parser.objStack.push(event.actionCommand);
	}
}
