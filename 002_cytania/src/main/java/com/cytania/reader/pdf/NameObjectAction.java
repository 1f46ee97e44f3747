package com.cytania.reader.pdf;

import com.cytania.java.event.ActionEvent;
import com.cytania.reader.qp.QuickParser;

class NameObjectAction extends ParseAction {

	public NameObjectAction(QuickParser parser) throws ClassNotFoundException {
		super(true, 
                parser
                , 33L);
	}

	protected void action(ActionEvent event) {
		PdfObject.NameObject o = new PdfObject.NameObject(event.command);
		parser.objStack.pushObject(o);
	}
}
