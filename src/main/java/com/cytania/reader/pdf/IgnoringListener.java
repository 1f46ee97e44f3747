/*
 * Parser listener that returns false for every token and changes no state.
 */
package com.cytania.reader.pdf;

import com.cytania.reader.eps.parser.ParserEvent;
import com.cytania.reader.eps.parser.ParserListener;

final class IgnoringListener implements ParserListener {
    public boolean gotToken(ParserEvent ev) {
        return false;
    }
}
