/*
 * Runnable that calls the decoder's checkLicense, printing any IOException through Debug instead
 * of propagating it.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.util.Debug;

import java.io.IOException;

class DecoderTask implements Runnable {
  final BaselineDecoder decoder;

  DecoderTask(BaselineDecoder decoder) {
    this.decoder = decoder;
  }

  public void run() {
    try {
      decoder.checkLicense();
    } catch (IOException e) {
      Debug.print(e);
    }
  }
}
