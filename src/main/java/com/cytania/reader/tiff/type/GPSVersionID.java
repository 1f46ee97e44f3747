/*
 * Holds the version bytes.
 */
package com.cytania.reader.tiff.type;

/**
 * Value of the GPSVersionID field: four version bytes.
 */
public class GPSVersionID {
    final byte[] versionData;

    public GPSVersionID(byte[] versionData) {
        // The array is kept, not copied, and getVersionData returns that same array.
        this.versionData = versionData;
    }

    public byte[] getVersionData() {
        return versionData;
    }
}
