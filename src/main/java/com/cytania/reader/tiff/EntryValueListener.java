package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

/**
 * Listener that is used for detecting byte order tags while
 * reading an image directory from XML
 */
class EntryValueListener extends ParserListener {

  private final IFDEntryList[] collection;

  EntryValueListener(Object tag, IFDEntryList[] ref) {
    super(tag);
    collection = ref;
  }

  @Override
  public boolean gotToken(ParserEvent token) {
    String value = token.getEntry().getArguments(0).getArgument(0);
    collection[0].count = Integer.parseInt(value, 10);
    return true;
  }
}
