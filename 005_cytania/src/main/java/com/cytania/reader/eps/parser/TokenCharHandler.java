/*
 * Advances the parser's shared char tree one char at a time. On an unmatched char it restarts from
 * the root with that same char, and a char that starts no token is dropped. When a leaf is
 * reached, the token's action from EPSConstants decides whether the token is recorded at its start
 * offset and posted to listeners. The action also picks the handler for the following chars:
 * default, binary, parameter or nested. The walk then restarts at the root.
 */
package com.cytania.reader.eps.parser;

import com.cytania.reader.eps.EPSConstants;

/**
 * Default char handler: matches tokens and selects the handler for the following chars.
 */
class TokenCharHandler implements StreamParser.CharHandler {
    private EPSParser parser;

    public boolean nextChar(char c, long offset) {
        boolean b = true;
        parser.offset = offset;
        int index = parser.current.getIndex(c);
        if(index < 0) {
            parser.current = parser.tree.getRoot();
            index = parser.current.getIndex(c);
            if(index < 0) {
                return b;
            }
        }
            parser.current = parser.current.getChildAt(index);
            if(parser.current.isLeaf()) {
                ICharSequence token = parser.current.getToken();
                Object action = EPSConstants.get(token);
                // Tokens with action ACTION_APPEND_PARAM, curly braces and dict markers are not
                // recorded, though their action still selects the next handler.
                if((action == null) || !action.equals(EPSConstants.ACTION_APPEND_PARAM)) {
                    if(!token.equals(EPSConstants.LEFT_CURLY_BRACE) && !token.equals(EPSConstants.RIGHT_CURLY_BRACE)) {
                        if(!token.equals(EPSConstants.BEGIN_DICT) && !token.equals(EPSConstants.END_DICT)) {
                            // ParameterCharHandler checks lastToken before attaching parameters;
                            // append-param tokens leave it unchanged, so their parameters attach
                            // to the earlier entry.
                            parser.lastToken = EPSConstants.getKey(token);
                            if(parser.lastToken.add) {
                                Entry entry = parser.putToken(token, offset - token.length() + 1);
                                // ACTION_READ_PARAM tokens are posted later by
                                // ParameterCharHandler, once their parameters are attached.
                                if((action == null) || !action.equals(EPSConstants.ACTION_READ_PARAM)) {
                                    b &= parser.postParserEvent(this, entry);
                                }
                            }
                        }
                    }
                }
                // A null action marks a plain token, so control stays with the default handler.
                if((action == null) || action.equals(EPSConstants.ACTION_READ_TOKEN)) {
                    parser.handler = parser.defaultHandler;
                } else if(action.equals(EPSConstants.ACTION_READ_BINARY)) {
                    parser.handler = parser.thirdHandler;
                } else if(action.equals(EPSConstants.ACTION_OPEN_DICT)) {
                    parser.handler = parser.defaultHandler;
                    parser.openDict();
                } else if(action.equals(EPSConstants.ACTION_CLOSE_DICT)) {
                    parser.handler = parser.defaultHandler;
                    parser.closeDict();
                } else if(action.equals(EPSConstants.ACTION_READ_PARAM) || action.equals(EPSConstants.ACTION_APPEND_PARAM)) {
                    parser.handler = parser.firstHandler;
                } else {
                    // Any other action is a closing operator for NestedCharHandler; with
                    // readParam, the parameter handler runs first and chains to the nested handler
                    // through next.
                    EPSKey0 key = EPSConstants.getKey(token);
                    if(key.readParam) {
                        parser.handler = parser.firstHandler;
                        parser.firstHandler.next = parser.secondHandler;
                        if(StreamParser.instanceCount != 0) {
                            parser.handler = parser.secondHandler;
                        }
                    } else {
                        parser.handler = parser.secondHandler;
                    }
                    // The shared secondHandler is reconfigured for each such token, and pending
                    // comes from the skip flag of the operator's own key.
                    parser.secondHandler.operator = (ICharSequence)action;
                    parser.secondHandler.pending = EPSConstants.getKey((ICharSequence)action).skip;
                }
                // Reset after each leaf so that the next token match begins at the root.
                parser.current = parser.tree.getRoot();

            }
        return b;
    }

    TokenCharHandler(EPSParser parser) {
        this.parser = parser;
    }
}
