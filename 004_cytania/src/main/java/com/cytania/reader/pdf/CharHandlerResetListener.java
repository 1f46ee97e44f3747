/*
 * Clears the shared ParserState on any token: it drops the unknown-character handler and switches
 * off cross-reference parsing, undoing what CharHandlerSetListener turns on.
 */
package com.cytania.reader.pdf;

import com.cytania.reader.eps.parser.ParserEvent;
import com.cytania.reader.eps.parser.ParserListener;

class CharHandlerResetListener implements ParserListener {
    ParserState parser;

    public CharHandlerResetListener(ParserState parser) {
        this.parser = parser;
    }

    public boolean gotToken(ParserEvent ev) {
        parser.unknownCharHandler = null;
        parser.xrefActive = false;
        return true;
    }
}
