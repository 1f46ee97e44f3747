/*
 * Turns an operator token into its operator object: action looks up the event's command text in
 * the shared PdfOps table and pushes the result onto the parser's object stack.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.qp.QuickParser;

class OperatorAction extends ParseAction {
	final PdfOpParser opParser;
	private final PdfOps ops;

	OperatorAction(PdfOpParser opParser, boolean doPop, QuickParser parser, long groups, PdfOps ops) throws ClassNotFoundException {
		super(doPop, parser, groups);
		this.opParser = opParser;
		this.ops = ops;
	}

	protected void action(IActionEvent event) {
		parser.objStack.pushObject(ops.getOp(event.actionCommand));
	}
}
