/*
 * Runs when the parser closes a stream. It finishes the stream object on the parser's object
 * stack. If the stream's filter entry is an array, it rewrites that array so each named entry
 * becomes its name followed by its value, plain names are kept and other elements are dropped.
 * Finally it pops the parser's active groups.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.java.util.Vector;
import com.cytania.reader.qp.ObjectCreator_Stack;
import com.cytania.reader.qp.QuickParser;

class StreamCloseAction extends ParseAction {

    public StreamCloseAction(QuickParser parser) {
        super(true, parser, 512L);
    }

    /**
     * Filters are resolved before the groups are popped, while the finished stream is still on top
     * of objStack for resolveFilterNames to peek at.
     */
    protected void action(IActionEvent evt) {
        resolveFilterNames();
        parser.popActiveGroups();
    }

    // closes the stream object and flattens its filter array into plain filter entries
    void resolveFilterNames() {
        boolean flowFlag = PdfObject.flowFlag;
        // After finishObject, peek expects a StreamObject on top; anything else makes the cast
        // throw ClassCastException.
        parser.objStack.finishObject(ObjectCreator_Stack.PDF_CLOSE_STREAM);
        PdfObject filterEntry = ((PdfObject.StreamObject) parser.objStack.peek()).get(PdfConstants.FILTER);
        // Only an array entry is rewritten. A single name or a null entry leaves the stream
        // unchanged.
        if (filterEntry instanceof PdfObject.ArrayObject) {
            Vector names = new Vector();
            PdfObject.ArrayObject filterArray = (PdfObject.ArrayObject) filterEntry;
            PdfObject[] filters = filterArray.elements;
            int index = 0;
            boolean checkIndex = !flowFlag;
            PdfObject[] resolved = null;
            while (true) {
                if (!checkIndex) {
                    PdfObject filter = filters[index];
                    // A NamedObject adds two entries, its name and then its value. For example, [A
                    // B], where A is named and B is a NameObject, becomes name(A), value(A), B.
                    if ((filter instanceof PdfObject.NamedObject)) {
                        PdfObject.NamedObject named = (PdfObject.NamedObject) filter;
                        names.add(named.name);
                        names.add(named.value);
                        checkIndex = flowFlag;
                        if (checkIndex) {
                            if ((filter instanceof  PdfObject.NameObject)) {
                                names.add(filter);
                            }
                        }
                    } else {
                        if ((filter instanceof  PdfObject.NameObject)) {
                            names.add(filter);
                        }
                    }
                    index++;
                    checkIndex = true;
                }
                if (checkIndex) {
                    if (index < filters.length) {
                        checkIndex = false;
                        continue;
                    }
                    // The collected entries are copied into an array of exactly that size. That
                    // array then replaces filterArray.elements in place, so anything holding
                    // filterArray sees the new contents.
                    resolved = new PdfObject[names.size()];
                    checkIndex = flowFlag;
                    if (!checkIndex) {
                        int copyIndex = 0;
                        boolean checkCopyIndex = !flowFlag;
                        while (true) {
                            if (!checkCopyIndex) {
                                resolved[copyIndex] = (PdfObject) names.elementAt(copyIndex);
                                copyIndex++;
                                checkCopyIndex = true;
                            }
                            if (checkCopyIndex) {
                                if (copyIndex < resolved.length) {
                                    checkCopyIndex = false;
                                    continue;
                                }
                                checkIndex = flowFlag;
                                if (!checkIndex) {
                                    if (flowFlag) {
                                        return;
                                    }
                                }
                                filterArray.elements = resolved;
                            }
                            return;
                        }
                    }
                }
                return;
            }
        }
    }

}
