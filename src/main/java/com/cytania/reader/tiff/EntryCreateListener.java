/*
 * Starts a new entry while parsing by putting a fresh EntryValue in the shared holder.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

class EntryCreateListener extends ParserListener
{
  private final EntryValue[] entryHolder;

  EntryCreateListener(Object target, EntryValue[] entryHolder)
      throws ClassNotFoundException
  {
    super(target);
    this.entryHolder = entryHolder;
  }


  public boolean gotToken(ParserEvent token)
  {
    // Any previous EntryValue is dropped, so the listeners that run after this one fill in only
    // the new entry.
    entryHolder[0] = new EntryValue(null);
    return true;
  }
}
