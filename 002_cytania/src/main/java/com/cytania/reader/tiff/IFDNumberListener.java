/*
 * Parser listener that reads the first argument as a base-10 integer and stores it as the number
 * of the directory in directoryHolder[0].
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

class IFDNumberListener extends ParserListener {
  private final EntryTarget[] directoryHolder;

  IFDNumberListener(Object token, EntryTarget[] directoryHolder) {
    super(token);
    this.directoryHolder = directoryHolder;
  }

  public boolean gotToken(ParserEvent event) {
    String argument = event.getEntry().getArguments(0).getArgument(0);
    // The slot must already hold a directory, as IFDStartListener puts there, or this throws
    // NullPointerException.
    directoryHolder[0].number = Integer.parseInt(argument, 10);
    return true;
  }

}
