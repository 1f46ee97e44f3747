/*
 * Callback for each posted ParserEvent; StreamParser.postParserEvent combines the boolean results
 * with AND.
 */
package com.cytania.reader.eps.parser;

import java.util.EventListener;

public interface ParserListener extends EventListener {
    public boolean gotToken(ParserEvent event);
}
