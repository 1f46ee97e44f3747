/*
 * Buffers chars into a CharList and pushes each finished word onto an operand stack. At a line end
 * the stack is turned into an array in reading order. That array is attached as parameters to the
 * newest dictionary entry when the last token's key has add set, and the entry is posted to
 * listeners. Control then passes to next, or to the default handler, and next is reset for the
 * following use.
 */
package com.cytania.reader.eps.parser;

import com.cytania.java.util.Stack;

/**
 * Collects whitespace separated parameters up to the end of the line.
 */
class ParameterCharHandler implements StreamParser.CharHandler {
    private EPSParser parser;

    Stack operands;
    CharList buffer;

    /**
     * Handler to switch to after the line end; TokenCharHandler sets it to secondHandler for
     * tokens whose key has readParam.
     */
    StreamParser.CharHandler next;

    public StreamParser.CharHandler getNext() {
        if(next != null) {
            return next;
        } else {
            return parser.getDefaultCharHandler();
        }
    }

    public boolean nextChar(char c, long offset) {
        boolean b = true;
        parser.offset = offset;
        if((c == '\n') || (c == '\r')) {
            // next is read before it is reset to the default, so a chained handler applies to one
            // line only.
            parser.handler = getNext();
            this.next = parser.getDefaultCharHandler();
            buffer.compact();
            if(buffer.length() > 0) {
                operands.push(buffer);
            }
            ICharSequence[] params = new ICharSequence[operands.getCount()];
            // Pops in reverse to keep reading order: for a, b and c pushed in turn, c lands at
            // index 2 and a at index 0.
            for(int i = 1; i <= params.length; i++) {
                params[params.length - i] = (ICharSequence)operands.pop();
            }
            if((StreamParser.instanceCount == 0) && ((parser.lastToken != null) && parser.lastToken.add)) {
                // addParamEntry attaches params to the entry on top of the dictionary stack, which
                // is the last token stored there.
                Entry entry = parser.dict.addParamEntry(params, offset);
                b &= parser.postParserEvent(this, entry);
            }
            // A fresh buffer is needed because the old one may now be held in the params array.
            buffer = new CharList();
            parser.current = parser.tree.getRoot();
        } else if(c == ':') {
            // colons are skipped
        } else if((c == ' ') || (c == '\t')) {
            // Only a non-empty buffer is pushed, so runs of blanks produce no empty parameters.
            buffer.compact();
            if(buffer.length() > 0) {
                operands.push(buffer);
                buffer = new CharList();
            }
        } else {
            buffer.add(c);
        }
        return b;
    }

    ParameterCharHandler(EPSParser parser) {
        this.parser = parser;
        operands = new Stack();
        buffer = new CharList();
    }
}
