/*
 * Immutable pair recorded for one row; both values are fixed at construction and read straight
 * from the final fields.
 */
package com.cytania.reader.tga;

import com.cytania.uio.io.TargaRLEInputStream;

/**
 * Where a decoded row starts: its offset in the image data and, for RLE data, the state of the
 * decompression at that point.
 */
class RowInfo {
    final long offset;
    final TargaRLEInputStream.TargaRLE_Snapshot snapshot;

    RowInfo(long offset, TargaRLEInputStream.TargaRLE_Snapshot snapshot) {
        this.offset = offset;
        this.snapshot = snapshot;
    }
}
