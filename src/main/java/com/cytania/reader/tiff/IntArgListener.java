/*
 * Reads the first argument of a token as a decimal integer and stores it in entryHolder[0].first,
 * which EntryBuilderListener later uses as the tag.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

class IntArgListener extends ParserListener
{
  private final EntryValue[] entryHolder;

  IntArgListener(Object target, EntryValue[] entryHolder)
      throws ClassNotFoundException
  {
    super(target);
    this.entryHolder = entryHolder;
  }


  public boolean gotToken(ParserEvent token)
  {
    String s = token.getEntry().getArguments(0).getArgument(0);
    // An argument that is not a decimal integer makes parseInt throw NumberFormatException, and
    // first is then left unchanged.
    entryHolder[0].first = Integer.parseInt(s, 10);
    return true;
  }
}
