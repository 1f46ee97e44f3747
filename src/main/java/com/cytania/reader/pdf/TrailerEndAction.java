/*
 * Ends the trailer: finishes the object begun at TrailerStartAction's marker, then marks the
 * parser finished; TrailerDictionary then pops the resulting Trailer.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.qp.ObjectCreator_Stack;
import com.cytania.reader.qp.QuickParser;

class TrailerEndAction extends ParseAction {

    public TrailerEndAction(QuickParser parser) throws ClassNotFoundException {
        super(parser);
    }

    protected void action(IActionEvent event) {
        parser.objStack.finishObject(ObjectCreator_Stack.PDF_CLOSE_TRAILER);
        parser.setFinished(true);
    }
}
