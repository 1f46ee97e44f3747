/*
 * Opens a PDF dictionary: clears parser group 128, which NameStartAction turns on, and pushes the
 * open-dictionary marker that DictEndAction later finishes; also registered under mask 3.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.qp.ObjectStartMarker;
import com.cytania.reader.qp.QuickParser;

class DictStartAction extends ParseAction {
    public DictStartAction(QuickParser parser) throws ClassNotFoundException {
        super(true, 
                parser
                , 3L);
    }

    protected void action(IActionEvent event) {
        parser.deactivate(128);
        parser.objStack.pushMarker(ObjectStartMarker.PDF_OPEN_DICT);
    }
}
