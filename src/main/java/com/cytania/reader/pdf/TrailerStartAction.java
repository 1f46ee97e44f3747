/*
 * Starts a trailer: pushes the open-trailer marker, activates every group with mask -1 (all bits
 * set), and pushes the token text as a NameObject, the trailer's first part.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.qp.ObjectStartMarker;
import com.cytania.reader.qp.QuickParser;

class TrailerStartAction extends ParseAction {

    public TrailerStartAction(QuickParser parser) throws ClassNotFoundException {
        super(true, parser, 64L);
    }

    protected void action(IActionEvent event) {
		parser.objStack.pushMarker(ObjectStartMarker.PDF_OPEN_TRAILER);
        parser.activate(-1);
        PdfObject.NameObject O = new PdfObject.NameObject(event.actionCommand);
        parser.objStack.pushObject(O);
    }
}
