package com.cytania.reader.eps;

import java.io.IOException;

/**
 * An exception to signal that end of output stream is reached
 */
class StreamEndException extends IOException {
  private static final long serialVersionUID = 5980121042015582530L;

  StreamEndException() {
  }
}
