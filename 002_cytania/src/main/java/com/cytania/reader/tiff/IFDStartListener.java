/*
 * Parser listener that puts a new EntryTarget into the one-slot holder, so listeners sharing that
 * array write into a fresh directory.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

class IFDStartListener extends ParserListener {
  private final EntryTarget[] directoryHolder;

  IFDStartListener(Object token, EntryTarget[] directoryHolder) {
    super(token);
    this.directoryHolder = directoryHolder;
  }

  public boolean gotToken(ParserEvent event) {
    directoryHolder[0] = new EntryTarget();
    return true;
  }

}
