/*
 * Decodes an entry's Base64 payload while parsing and stores the bytes in the EntryValue shared
 * through entryHolder[0], where EntryBuilderListener later reads them as data.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.Arguments;
import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;
import com.cytania.uio.io.Base64;

class Base64Listener extends ParserListener
{
  private final EntryValue[] entryHolder;

  Base64Listener(Object target, EntryValue[] entryHolder)
      throws ClassNotFoundException
  {
    super(target);
    this.entryHolder = entryHolder;
  }



  public boolean gotToken(ParserEvent token)
  {
    Arguments arguments = token.getEntry().getArguments(0);
    int numArguments = arguments.getArgumentCount();
    StringBuffer buffer = new StringBuffer();
    // All arguments in the first group are joined before decoding, so a payload split over several
    // arguments decodes as one string.
    for (int i = 0; i < numArguments; i++)
    {
      buffer.append(arguments.getArgument(i));
    }
    String base64 = buffer.toString();
    byte[] decoded = Base64.base64Decode(base64);
    // entryHolder[0] must already hold an EntryValue, such as the one EntryCreateListener puts
    // there.
    entryHolder[0].data = decoded;
    return true;
  }
}
