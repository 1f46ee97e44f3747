/*
 * Pushes the token text without its first character onto the object stack as a raw part of the
 * object being built; group mask 9.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.qp.QuickParser;

class NameTokenAction extends ParseAction {
	public NameTokenAction(QuickParser parser) throws ClassNotFoundException {
		super(true, 
                parser
                , 9L);
	}

	protected void action(IActionEvent event) {
		parser.objStack.push(event.actionCommand.substring(1));//remove slash at begining
	}
}
