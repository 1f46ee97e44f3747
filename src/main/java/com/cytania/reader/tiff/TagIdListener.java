/*
 * Reads the IFD number from a token's first argument and stores it in collectionHolder[0].index,
 * which EntryBuilderListener passes to the entries it creates.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

class TagIdListener extends ParserListener
{
  private final IFDBuilder[] collectionHolder;

  TagIdListener(Object target, IFDBuilder[] collectionHolder)
      throws ClassNotFoundException
  {
    super(target);
    this.collectionHolder = collectionHolder;
  }

  public boolean gotToken(ParserEvent token)
  {
    String s = token.getEntry().getArguments(0).getArgument(0);
    // A non-decimal argument throws NumberFormatException and leaves index as it was.
    collectionHolder[0].index = Integer.parseInt(s, 10);
    return true;
  }
}
