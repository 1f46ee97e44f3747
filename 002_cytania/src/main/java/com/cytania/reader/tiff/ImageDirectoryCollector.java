/*
 * Parser listener that adds the directory currently in the shared holder to a list, keeping what
 * other listeners built there.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Vector;
import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

class ImageDirectoryCollector extends ParserListener {
  private final EntryTarget[] directoryHolder;
  private final Vector list;

  ImageDirectoryCollector(Object token, EntryTarget[] directoryHolder,
      Vector list) {
    super(token);
    this.directoryHolder = directoryHolder;
    this.list = list;
  }

  public boolean gotToken(ParserEvent event) {
    EntryTarget ifd = directoryHolder[0];
    // An empty slot is skipped, and a second call with no new directory adds the same object
    // again.
    if (ifd != null) list.add(ifd); 
    return true;
  }

}
