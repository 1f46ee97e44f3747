/*
 * Begins a name: turns on parser group 128 and off group 16, the group StringStartAction turns on,
 * then pushes an open-name marker followed by the token text.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.qp.ObjectStartMarker;
import com.cytania.reader.qp.QuickParser;

class NameStartAction extends ParseAction {

	public NameStartAction(QuickParser parser) throws ClassNotFoundException {
		super(true, parser);
	}

	protected void action(IActionEvent event) {
        parser.activate(128);
        parser.deactivate(16);
        parser.objStack.pushMarker(ObjectStartMarker.PDF_OPEN_NAME);
        parser.objStack.push(event.actionCommand);
	}
}
