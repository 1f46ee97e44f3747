/*
 * Callback for tokens; returning false from gotToken makes StreamParser.parse stop reading.
 */
package com.cytania.reader.eps.parser;

import java.util.EventListener;

public interface ParserListener extends EventListener {
  boolean gotToken(ParserEvent event);
}
