/*
 * Closes a PDF dictionary by asking the object stack to finish the object begun at
 * DictStartAction's open-dictionary marker; registered with group mask 3.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.qp.ObjectCreator_Stack;
import com.cytania.reader.qp.QuickParser;

class DictEndAction extends ParseAction {
    public DictEndAction(QuickParser parser) throws ClassNotFoundException {
        super(true, 
                parser
                , 3L);
    }

    protected void action(IActionEvent event) {
        parser.objStack.finishObject(ObjectCreator_Stack.PDF_CLOSE_DICT);
    }
}
