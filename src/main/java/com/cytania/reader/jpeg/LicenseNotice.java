/*
 * A Runnable that, when run, calls abort on the BaselineDecoder given to its constructor.
 */
package com.cytania.reader.jpeg;

/**
 * Posted on the event queue when the decoder finds no licence: it stops the decoder.
 */
class LicenseNotice implements Runnable {
    final BaselineDecoder decoder;

    LicenseNotice(BaselineDecoder decoder) {
        this.decoder = decoder;
    }

    public void run() {
        decoder.abort();
    }
}
