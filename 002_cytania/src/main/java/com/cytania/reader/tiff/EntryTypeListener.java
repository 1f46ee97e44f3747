/*
 * Parser listener that reads the first argument of the first argument group as a base-10 integer
 * and stores it as the shared entry's type.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

class EntryTypeListener extends ParserListener {
  private final RawEntryData[] entryHolder;

  EntryTypeListener(Object token, RawEntryData[] entryHolder) {
    super(token);
    this.entryHolder = entryHolder;
  }

  public boolean gotToken(ParserEvent event) {
    String argument = event.getEntry().getArguments(0).getArgument(0);
    // Throws NumberFormatException on non-numeric text, and NullPointerException if the slot is
    // empty.
    entryHolder[0].type = Integer.parseInt(argument, 10);
    return true;
  }

}
