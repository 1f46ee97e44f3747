package com.cytania.reader.pdf;

import com.cytania.java.event.ActionEvent;
import com.cytania.reader.qp.ObjectCreator_Stack;
import com.cytania.reader.qp.QuickParser;

class ReferenceAction extends ParseAction {

	public ReferenceAction(QuickParser parser) throws ClassNotFoundException {
		super(true, 
                parser
                , 256L);
	}

	protected void action(ActionEvent event) {
		parser.objStack.push(event.command);
		parser.objStack.finishObject(ObjectCreator_Stack.PDF_CLOSE_REFERENCE);
        }
}
