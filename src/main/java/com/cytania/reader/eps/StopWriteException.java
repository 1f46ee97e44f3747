/*
 * An IOException without a message that EoiDetectingOutputStream throws for any write after the FF
 * D9 marker.
 */
package com.cytania.reader.eps;

import java.io.IOException;

class StopWriteException extends IOException {
  StopWriteException() {
  }
}
