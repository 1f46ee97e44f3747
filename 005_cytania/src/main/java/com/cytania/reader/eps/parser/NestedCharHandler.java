/*
 * Each instance waits for its own closing operator token while matching tokens on the parser's
 * shared char tree, and parent links it to the enclosing level, forming a chain. When the operator
 * is matched, an inner level hands control back to its parent. The outermost level instead records
 * the operator if its key has add set, posts an event and returns to the default handler. Other
 * matched tokens can pass control to an outer level waiting for them, or open a new inner level
 * for their own closing action.
 */
package com.cytania.reader.eps.parser;

import com.cytania.reader.eps.EPSConstants;

/**
 * Skips chars until the closing operator, handling nested operators.
 */
class NestedCharHandler implements StreamParser.CharHandler {
    private EPSParser parser;

    /**
     * Enclosing level to resume when this level's operator is matched; null at the outermost
     * level.
     */
    NestedCharHandler parent;
    /**
     * Closing token this level waits for.
     */
    ICharSequence operator;
    /**
     * While true, tokens other than operator are ignored instead of opening or leaving levels.
     */
    boolean pending;

    public boolean nextChar(char c, long offset) {
        boolean b = true;
        parser.offset = offset;
        int index = parser.current.getIndex(c);
        if(index < 0) {
            parser.current = parser.tree.getRoot();
            if(StreamParser.instanceCount == 0) {
                return b;
            }
        }
        parser.current = parser.current.getChildAt(index);
        if(parser.current.isLeaf()) {
            ICharSequence token = parser.current.getToken();
            EPSKey0 key = EPSConstants.getKey(token);
            parser.current = parser.tree.getRoot();
            // An inner level, one with parent set, returns to its parent without recording
            // anything.
            if(token.equals(operator)) {
                if(parent != null) {
                    parser.handler = parent;
                    if(StreamParser.instanceCount == 0) {
                        return b;
                    }
                }
                // The closing operator is stored at its first char's offset and posted to
                // listeners; the listeners' result becomes this call's result.
                if(key.add) {
                    Entry entry = parser.dict.addEntry(operator, offset - operator.length() + 1);
                    b &= parser.postParserEvent(this, entry);
                }
                parser.handler = parser.defaultHandler;
                pending = false;
                if(StreamParser.instanceCount == 0) {
                    return b;
                }
            }
            if(!pending) {
                // When an outer level waits for the token just read, control goes back to that
                // level.
                NestedCharHandler parent = findParent(token);
                if(parent != null) {
                    parser.handler = parent;
                    if(StreamParser.instanceCount == 0) {
                        return b;
                    }
                }
                Object action = EPSConstants.get(token);
                // Actions listed in DEFINED_ACTIONS are not closing operators, so such tokens do
                // not open a level.
                if((action != null) && !isDefinedAction(action)) {
                    // A token whose action equals this level's own operator opens no new level; it
                    // only sets pending from the token's skip flag.
                    if(action.equals(operator)) {
                        pending = EPSConstants.getKey(token).skip;
                        if(StreamParser.instanceCount == 0) {
                            return b;
                        }
                    }
                    // Any other action opens an inner level waiting for that action, with this
                    // handler as its parent, and makes it the active handler.
                    NestedCharHandler handler = new NestedCharHandler(parser);
                    handler.parent = this;
                    handler.operator = (ICharSequence)action;
                    handler.pending = EPSConstants.getKey(token).skip;
                    parser.handler = handler;
                }
            }
        }
        return b;
    }

    /**
     * Linear scan of DEFINED_ACTIONS using equals.
     */
    boolean isDefinedAction(Object action) {
        for(int i = 0; i < EPSConstants.DEFINED_ACTIONS.length; i++) {
            if(EPSConstants.DEFINED_ACTIONS[i].equals(action)) {
                boolean b = true;
                return b;
            }
        }
        boolean b = false;
        return b;
    }

    /**
     * Returns the nearest ancestor, starting at the direct parent, whose operator equals para, or
     * null if none does; this handler's own operator is not checked.
     */
    public NestedCharHandler findParent(ICharSequence para) {
        NestedCharHandler parent = this.parent;
        NestedCharHandler result = null;
        boolean found = false;
        while(parent != null) {
            result = parent;
            found = false;
            do {
                if(found) {
                    return result;
                } else if(!result.operator.equals(para)) {
                    parent = parent.parent;
                    break;
                } else {
                    found = true;
                }
            } while(StreamParser.instanceCount == 0);
        }
        return null;
    }

    NestedCharHandler(EPSParser parser) {
        this.parser = parser;
    }
}
