/*
 * Parser listener that parses the token's first argument as a base-10 int and stores it as the
 * count of the first box in the caller's array.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

class CollectionArgumentListener extends ParserListener {
  private final EntryCollectionBox[] collection;

  CollectionArgumentListener(Object reader, EntryCollectionBox[] collection) {
    super(reader);
    this.collection = collection;
  }

  @Override
  public boolean gotToken(ParserEvent pe) {
     String value = pe.getEntry().getArguments(0).getArgument(0);
    collection[0].count = Integer.parseInt(value, 10);
    return true;
  }
}
