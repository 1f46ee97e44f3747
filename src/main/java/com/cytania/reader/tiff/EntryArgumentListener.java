/*
 * Parser listener that parses the token's first argument as a base-10 int and stores it as the
 * width of the caller's first buffer.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

class EntryArgumentListener extends ParserListener {
  private final SizedByteBuffer[] buf;

  EntryArgumentListener(Object reader, SizedByteBuffer[] buf) {
    super(reader);
    this.buf = buf;
  }

  @Override
  public boolean gotToken(ParserEvent pe) {
     String value = pe.getEntry().getArguments(0).getArgument(0);
    this.buf[0].width = Integer.parseInt(value, 10);
    return true;
  }
}
