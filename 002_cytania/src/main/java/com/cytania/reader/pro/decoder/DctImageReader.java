/*
 * Reader for a DctImageFile that takes its image info from the file's image 0. Each requested
 * rectangle is decoded by a new DCTImageDecoder over the file's shared DCTImage.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.java.geom.Rectangle;
import com.cytania.reader.ImageReader;

import java.io.IOException;

class DctImageReader extends ImageReader {

  DctImageFile decoder;

  public DctImageReader(DctImageFile decoder) {
    super(decoder.getImageInfo(0));
    this.decoder = decoder;
  }

  @Override
  public void close() {
  }

  @Override
  public int getEndian() {
    // 0x4D4D ("MM", big endian)
    return 19789;
  }

  @Override
  protected ImageDecoder createDecoder(Rectangle r) throws IOException {
    return new DCTImageDecoder(decoder.dctImage, r.x, r.y, r.width, r.height);
  }

}
