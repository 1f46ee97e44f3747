package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.qp.ObjectCreator_Stack;
import com.cytania.reader.qp.ObjectStartMarker;
import com.cytania.reader.qp.QuickParser;

/**
 * Builds a literal string from nested parentheses: the first '(' pushes an open-string marker and
 * the paren and activates group 8; the ')' that brings depth back to zero restores the groups,
 * pushes the paren and finishes the string.
 */
class LiteralStringAction extends ParseAction {
	/**
	 * Open parens not yet matched; for '(a(b)c)' it goes 1, 2, 1, 0, and only the last ')' closes
	 * the string.
	 */
	private int depth;

	public LiteralStringAction(QuickParser parser) throws ClassNotFoundException {
		super(true, parser, 9L);
	}

	protected void action(IActionEvent event) {
		if(event.actionCommand == "(")
		{
			if(depth == 0)
			{
				parser.objStack.pushMarker(ObjectStartMarker.PDF_OPEN_STRING);
				parser.objStack.push(event.actionCommand);
			}

			if(depth++ == 0)
			{
				parser.pushActiveGroups(8L);
			}
		}else if(event.actionCommand == ")")
		{
			if(--depth == 0)
			{
				parser.popActiveGroups();
				parser.objStack.push(event.actionCommand);
				parser.objStack.finishObject(ObjectCreator_Stack.PDF_CLOSE_STRING);
			}
		}
	}
}
