/*
 * Adds nothing to GenericLoader: the constructor passes every argument on, so loading,
 * decompression and colour conversion are those of GenericLoader.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.ImageInfo;
import com.cytania.uio.RandomAccessInput;

import java.awt.event.ActionListener;

/**
 * Loads PackBits or Deflate compressed strips and tiles (see GenericLoader).
 */
class DefaultLoader extends GenericLoader {
    DefaultLoader(ImageInfo ii, RandomAccessInput in, ImageFileDirectory ifd, int byteOrder, ActionListener l) {
        super(ii, in, ifd, byteOrder, l);
    }
}
