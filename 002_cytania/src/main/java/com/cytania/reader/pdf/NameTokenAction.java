package com.cytania.reader.pdf;

import com.cytania.java.event.ActionEvent;
import com.cytania.reader.qp.QuickParser;

class NameTokenAction extends ParseAction {
	public NameTokenAction(QuickParser parser) throws ClassNotFoundException {
		super(true, 
                parser
                , 9L);
	}

	protected void action(ActionEvent event) {
		parser.objStack.push(event.command.substring(1));//remove slash at begining
	}
}
