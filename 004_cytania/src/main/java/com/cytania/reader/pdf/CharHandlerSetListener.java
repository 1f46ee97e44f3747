/*
 * Turns on cross-reference parsing in the shared ParserState on any token, and installs a
 * CyclicHandler built from two empty char arrays as the unknown-character handler.
 */
package com.cytania.reader.pdf;

import com.cytania.reader.eps.parser.CyclicHandler;
import com.cytania.reader.eps.parser.ParserEvent;
import com.cytania.reader.eps.parser.ParserListener;

class CharHandlerSetListener implements ParserListener {
    ParserState parser;

    public CharHandlerSetListener(ParserState parser) {
        this.parser = parser;
    }

    public boolean gotToken(ParserEvent ev) {
        parser.unknownCharHandler = new CyclicHandler(parser, new char[] {}, new char[] {});
        // XRefListener reads entries only while this flag is true, and CharHandlerResetListener
        // clears it again.
        parser.xrefActive = true;
        return true;
    }
}
