/*
 * Opens a PDF array: switches off parser group 128, which NameStartAction switches on, then pushes
 * the open-array marker that ArrayEndAction later finishes.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.qp.ObjectStartMarker;
import com.cytania.reader.qp.QuickParser;

class ArrayStartAction extends ParseAction {
	public ArrayStartAction(QuickParser parser) throws ClassNotFoundException {
		super(true, parser, 5L);
	}

	protected void action(IActionEvent event) {
		parser.deactivate(128);
		parser.objStack.pushMarker(ObjectStartMarker.PDF_OPEN_ARRAY);
	}
}
