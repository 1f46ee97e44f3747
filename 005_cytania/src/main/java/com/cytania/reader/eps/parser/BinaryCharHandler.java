/*
 * Walks the parser's shared token tree one char at a time, in two phases. First it matches any
 * leaf token, records that token's start offset in the dictionary and sets inBinary. Then it
 * matches tokens only to discard them until END_BINARY is found, records that token's start and
 * hands control back to the parser's default handler. Each match resets parser.current to the tree
 * root, so the next token starts fresh.
 */
package com.cytania.reader.eps.parser;

import com.cytania.reader.eps.EPSConstants;

/**
 * Records the start of binary data and skips chars until its end token.
 */
class BinaryCharHandler implements StreamParser.CharHandler {
    private EPSParser parser;

    /**
     * False while looking for the opening token, true while skipping until END_BINARY.
     */
    boolean inBinary;

    public boolean nextChar(char c, long offset) {
        parser.offset = offset;
        if(inBinary) {
            int index = parser.current.getIndex(c);
            if(index < 0) {
                parser.current = parser.tree.getRoot();
                if(StreamParser.instanceCount == 0) {
                    return true;
                }
            }
            parser.current = parser.current.getChildAt(index);
            if(!parser.current.isLeaf()) {
                return true;
            }
            ICharSequence token = parser.current.getToken();
            parser.current = parser.tree.getRoot();
            // Tokens other than END_BINARY inside the binary data are matched and dropped.
            if(!token.equals(EPSConstants.END_BINARY)) {
                return true;
            }
            // offset is the token's last char, so a token of length n starts at offset - n + 1.
            parser.dict.addEntry(EPSConstants.END_BINARY, offset - EPSConstants.END_BINARY.length() + 1);
            parser.handler = parser.defaultHandler;
            inBinary = false;
            if(StreamParser.instanceCount == 0) {
                return true;
            }
        }
        int index = parser.current.getIndex(c);
        // When instanceCount is zero, an unmatched char resets the walk to the root and is
        // consumed without effect.
        if(index < 0) {
            parser.current = parser.tree.getRoot();
            if(StreamParser.instanceCount == 0) {
                return true;
            }
        }
        parser.current = parser.current.getChildAt(index);
        if(parser.current.isLeaf()) {
            ICharSequence token = parser.current.getToken();
            // For example, a 5-char token whose last char is at offset 104 is stored at 100.
            parser.dict.addEntry(token, offset - token.length() + 1);
            inBinary = true;
            parser.current = parser.tree.getRoot();
        }
        return true;
    }

    BinaryCharHandler(EPSParser parser) {
        this.parser = parser;
    }
}
