/*
 * Starts a stream after its dictionary: reads the dictionary's Length, puts an open-stream marker
 * beside the dictionary, pushes the position before the current token, skips the body, and pushes
 * group 512 for StreamEndAction.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.qp.ObjectStartMarker;
import com.cytania.reader.qp.QuickParser;

class StreamStartAction extends ParseAction {

    public StreamStartAction(QuickParser parser) throws ClassNotFoundException {
        super(parser);
    }

    protected void action(IActionEvent event) {
        PdfObjectStack s = (PdfObjectStack) parser.objStack;
        PdfObject.DictionaryObject d = (PdfObject.DictionaryObject) s.peek();
        PdfObject.IntegerObject io = (PdfObject.IntegerObject) d.get(PdfConstants.LENGTH);
        int length = io.value.intValue();

        s.pushMarker(ObjectStartMarker.PDF_OPEN_STREAM);
        s.swap();
        long p = parser.getCount();
        s.push(new Long(p - 1));
        // Skips two more than Length; with Length 100 the parser moves 102 ahead.
        parser.skip(length + 2);

        parser.pushActiveGroups(512L);
	}
}
