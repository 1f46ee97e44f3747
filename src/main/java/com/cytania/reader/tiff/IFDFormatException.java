/*
 * IOException subtype whose only constructor gives no message or cause.
 */
package com.cytania.reader.tiff;

import java.io.IOException;

class IFDFormatException extends IOException {

  public IFDFormatException() {
    super();
  }
}
