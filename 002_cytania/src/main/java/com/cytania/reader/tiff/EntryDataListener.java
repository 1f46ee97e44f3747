/*
 * Parser listener that joins every argument of the first argument group into one string,
 * Base64-decodes it, and stores the resulting bytes as the shared entry's data.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.reader.parser.Arguments;
import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;
import com.cytania.uio.io.Base64;

import java.io.IOException;

class EntryDataListener extends ParserListener {
  private final RawEntryData[] entryHolder;

  EntryDataListener(Object token, RawEntryData[] entryHolder) {
    super(token);
    this.entryHolder = entryHolder;
  }

  public boolean gotToken(ParserEvent event) {
    Arguments args = event.getEntry().getArguments(0);
    int size = args.getArgumentCount();
    StringBuffer encodedData = new StringBuffer();
    for (int i = 0; i < size; i++) {
      encodedData.append(args.getArgument(i));
    }
    // A decoding error is only printed: data keeps its earlier value and the listener still
    // returns true, as it does in every case.
    try {
      entryHolder[0].data = Base64.base64Decode(encodedData.toString());
    } catch (IOException e) {
      Debug.print(e);
    }
    return true;
  }

}
