/*
 * Runs when the parser reaches stream data. It pushes an open-stream marker and calls swap on the
 * object stack. It then pushes the data's start offset and the data length, which it measures by
 * skipping to the end marker. Last, it finishes the stream object and flattens its filter array,
 * expanding named entries into name and value and keeping plain names.
 */
package com.cytania.reader.pdf;

import com.cytania.java.event.IActionEvent;
import com.cytania.java.util.Vector;
import com.cytania.reader.qp.ObjectCreator_Stack;
import com.cytania.reader.qp.ObjectStartMarker;
import com.cytania.reader.qp.QuickParser;

class StreamOpenAction extends ParseAction {
    /**
     * Text that ends the stream data. Its length is subtracted when the data length is computed.
     */
    private static final String endMarker;


    public StreamOpenAction(QuickParser parser) {
        super(parser);
    }

    protected void action(IActionEvent evt) {
        PdfObjectStack objStack = (PdfObjectStack) parser.objStack;
        // Order matters here: the offset and length go on the stack after the marker and swap, and
        // finishObject runs only once both are pushed.
        objStack.pushMarker(ObjectStartMarker.PDF_OPEN_STREAM);
        objStack.swap();
        // at is the parser count before skipping; the start offset pushed is at - 1.
        long at = parser.getCount();
        objStack.push(new Long(at - 1));
        parser.skipTo(endMarker);
        // The length excludes the end marker and two further characters. For example, with at =
        // 100, a count of 160 after skipping and a marker length of 8, the length is 160 - 100 - 8
        // - 2 = 50.
        long length = parser.getCount() - at - endMarker.length() - 2;
        objStack.push(new Long(length));
        // The stream is finished right here, so its filter names are resolved as soon as the data
        // has been skipped.
        resolveFilterNames();
    }

    // closes the stream object and flattens its filter array into plain filter entries
    void resolveFilterNames() {
        boolean flowFlag = PdfObject.flowFlag;
        // Builds the stream from the stack entries pushed by action. After this call, peek must
        // return a StreamObject, or the cast throws ClassCastException.
        parser.objStack.finishObject(ObjectCreator_Stack.PDF_CLOSE_STREAM);
        PdfObject filterEntry = ((PdfObject.StreamObject) parser.objStack.peek()).get(PdfConstants.FILTER);
        // Only an array filter entry is rewritten. A single name or a null entry leaves the stream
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
                    // A NamedObject contributes its name and then its value, and a NameObject is
                    // kept as is. For example, [A B] with A named becomes name(A), value(A), B.
                    // Elements of neither type are dropped.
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
                    // The entries are copied into an array of exactly that size, which then
                    // replaces filterArray.elements in place.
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

    // decodes the obfuscated string constant
    static {
        // Builds endMarker by XORing each character with a key taken from a five-value cycle by
        // position modulo 5, then interning the result.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        boolean decode = (length == 1);
        while (true) {
            if (decode) {
                char[] buffer = chars;
                int pos = index;
                do {
                    char ch = buffer[pos];
                    char key = '\0';
                    switch (index % 5) {
                        case 0:
                            key = 43;
                            break;
                        case 1:
                            key = 116;
                            break;
                        case 2:
                            key = 105;
                            break;
                        case 3:
                            key = 5;
                            break;
                        default:
                            key = 33;
                    }
                    buffer[pos] = (char) (ch ^ key);
                    index++;
                    pos = length;
                } while (length == 0);
                decode = false;
            }
            if (length > index) {
                decode = true;
            } else {
                endMarker = (new String(chars)).intern();
                break;
            }
        }
    }
}
