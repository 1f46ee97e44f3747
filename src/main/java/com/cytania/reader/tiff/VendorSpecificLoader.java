/*
 * Adds nothing to GenericLoader: its constructor passes every argument through unchanged, so it
 * loads exactly as the generic loader does.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.ImageInfo;
import com.cytania.uio.RandomAccessInput;

import java.awt.event.ActionListener;

/**
 * Loads the uncompressed image of a file whose maker the reader singles out (see GenericLoader).
 */
class VendorSpecificLoader extends GenericLoader {
    VendorSpecificLoader(ImageInfo ii, RandomAccessInput in, ImageFileDirectory ifd, int byteOrder, ActionListener l) {
        super(ii, in, ifd, byteOrder, l);
    }
}
