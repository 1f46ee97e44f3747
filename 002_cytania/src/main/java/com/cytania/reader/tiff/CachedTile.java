/*
 * One tile of a directory: its blob reference is looked up at construction, and its image is
 * fetched from the directory on the first getImage call and then reused.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.blob.Blob;

import java.awt.image.BufferedImage;

class CachedTile {
  ImageFileDirectory directory;
  int tileX;
  int tileY;
  BufferedImage image;
  Blob.BlobRef blobRef;

  public CachedTile(ImageFileDirectory directory, int tileX, int tileY) {
    this.directory = directory;
    this.tileX = tileX;
    this.tileY = tileY;
    blobRef = (Blob.BlobRef) directory.getTileRef(tileX, tileY);
  }

  BufferedImage getImage() {
    if (image == null) {
      image = (BufferedImage) directory.getTileImage(tileX, tileY);
    }
    return image;
  }
}
