/*
 * Handles the start of inline image data in the parser. It pushes a stream-open marker, swaps the
 * top two stack entries, and pushes the data's start offset. It then skips the parser past the end
 * marker and pushes the data's length. Finally it closes the stream object and rewrites its filter
 * array.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.java.util.Vector;
import com.cytania.reader.qp.ObjectCreator_Stack;
import com.cytania.reader.qp.ObjectStartMarker;
import com.cytania.reader.qp.QuickParser;

class InlineImageStartAction extends ParseAction {
    private static final String endMarker;

    static {
        // the marker is stored XOR-obfuscated with a five-value key
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        endMarker = new String(chars).intern();
    }

    public InlineImageStartAction(QuickParser parser) throws ClassNotFoundException {
        super(parser);
    }

    @Override
    protected void action(IActionEvent evt) {
        PdfObjectStack stack = (PdfObjectStack) parser.objStack;
        stack.pushMarker(ObjectStartMarker.PDF_OPEN_STREAM);
        stack.swap();
        long start = parser.getCount();
        // The offset recorded is one position before the count at the moment the action runs.
        stack.push(new Long(start - 1));

        // skip to the end marker and compute the length of the data in between
        parser.skipTo(endMarker);
        // The subtraction removes the marker and two more characters from the span counted since
        // start: with start 100 and a count of 150 after the skip, the length is 48 minus the
        // marker's length.
        long length = parser.getCount() - start - endMarker.length() - 2;
        stack.push(new Long(length));
        collectFilterNames();
    }

    void collectFilterNames() {
        // Closing the stream first puts the finished stream object on top of the stack, where the
        // next line reads it.
        parser.objStack.finishObject(ObjectCreator_Stack.PDF_CLOSE_STREAM);
        PdfObject.StreamObject so = (PdfObject.StreamObject)
                parser.objStack.peek();
        PdfObject obj = so.get(PdfConstants.FILTER);
        // A filter that is missing or is not an array is left unchanged.
        if (obj instanceof PdfObject.ArrayObject) {
            Vector v = new Vector();
            PdfObject.ArrayObject ao = (PdfObject.ArrayObject) obj;
            // Each NamedObject is split into two entries, its name and then its value, and each
            // NameObject is kept; entries of any other type are dropped.
            for (PdfObject pdfObject : ao.elements) {
                if (pdfObject instanceof PdfObject.NamedObject) {
                    PdfObject.NamedObject named = (PdfObject.NamedObject) pdfObject;
                    v.add(named.name);
                    v.add(named.value);
                } else if (pdfObject instanceof PdfObject.NameObject) {
                    v.add(pdfObject);
                }
            }
            PdfObject[] ret = new PdfObject[v.size()];
            for (int i = 0; i < ret.length; i++) {
                // The cast requires every collected entry, named.name and named.value included, to
                // be a PdfObject, or it throws ClassCastException.
                ret[i] = (PdfObject) v.elementAt(i);
            }
            ao.elements = ret;
        }
    }
}
