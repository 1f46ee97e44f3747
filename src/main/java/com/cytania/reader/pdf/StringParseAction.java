/*
 * Collects a parenthesised string literal while tracking nested parentheses. Only the outermost
 * pair opens and closes the string object on the parser's stack.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.qp.ObjectCreator_Stack;
import com.cytania.reader.qp.ObjectStartMarker;
import com.cytania.reader.qp.QuickParser;

class StringParseAction extends ParseAction {
	/**
	 * This is the count of open parentheses; for example, "(a(b)c)" takes it 0→1→2→1→0, so the
	 * string is finished only at the final ")".
	 */
	private int parenDepth;

	public StringParseAction(QuickParser parser) {
		super(true, parser, 9L);
	}

	@Override
	protected void action(IActionEvent ev) {
		// Commands are compared by reference, so they must be the same interned "(" and ")"
		// strings.
		if (ev.actionCommand == "(") {
			if (parenDepth == 0) {
				// start new string.
				parser.objStack.pushMarker(ObjectStartMarker.PDF_OPEN_STRING);
				parser.objStack.push(ev.actionCommand);
			}
			parenDepth++;
			// Group 8 is activated only on the outermost "(" and popped only when the depth
			// returns to 0, which keeps each push paired with one pop.
			if (parenDepth == 1) {
				// activate string
				parser.pushActiveGroups(8L);
			}
		}
		if (ev.actionCommand == ")") {
			parenDepth--;
			if (parenDepth == 0) {
				// string end marker
				// deactivate string
				parser.popActiveGroups();

				parser.objStack.push(ev.actionCommand);

				parser.objStack.finishObject(ObjectCreator_Stack.PDF_CLOSE_STRING);
			}
		}
	}
}
