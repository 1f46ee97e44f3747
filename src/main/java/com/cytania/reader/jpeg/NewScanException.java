/*
 * IOException that carries the SOSMarker of a scan, so a catcher can read the new scan's marker
 * from the public sos field.
 */
package com.cytania.reader.jpeg;

import com.cytania.reader.marker.SOSMarker;

import java.io.IOException;

/**
 * @exclude
 */
public class NewScanException extends IOException {
    public final SOSMarker sos;

    public NewScanException(SOSMarker sos) {
        this.sos = sos;
    }
}
