/*
 * Runnable that runs the given decoder's license check and prints any IOException through Debug
 * instead of passing it on.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.util.Debug;

import java.io.IOException;

class LicenseFailureTask implements Runnable {
    private final BaselineDecoder decoder;

    LicenseFailureTask(BaselineDecoder d) {
        decoder = d;
    }

    public void run() {
        try {
            decoder.checkLicense();
        }
        catch (IOException e) {
            Debug.print(e);
        }
    }
}
