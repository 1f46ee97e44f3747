package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

/**
 * Listener that is used for detecting entry number tags while
 * reading an image directory from XML
 */
class EntryNumberListener extends ParserListener {

  private final PackedBytes[] entry;

  EntryNumberListener(Object tag, PackedBytes[] ref) {
    super(tag);
    entry = ref;
  }

  @Override
  public boolean gotToken(ParserEvent token) {
    String value = token.getEntry().getArguments(0).getArgument(0);
    entry[0].width = Integer.parseInt(value, 10);
    return true;
  }
}
