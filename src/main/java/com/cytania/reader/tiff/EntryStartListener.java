/*
 * Parser listener that, on each token, puts a fresh SizedByteBuffer into the shared one-element
 * array, so its holder collects the following bytes anew.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

class EntryStartListener extends ParserListener {
  private final SizedByteBuffer[] buf;

  EntryStartListener(Object reader, SizedByteBuffer[] buf) {
    super(reader);
    this.buf = buf;
  }
  
  @Override
  public boolean gotToken(ParserEvent pe) {
    buf[0] = new SizedByteBuffer();
    return true;
  }
}
