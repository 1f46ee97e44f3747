/*
 * Exposes a MediaDataBox's whole data area as a blob, with its stream reading the box's rai from
 * the data start offset.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.io.RandomAccessInputStream;

import java.io.InputStream;

class MediaDataBlob extends JpBlob {

  final MediaDataBox box;

  MediaDataBlob(MediaDataBox box) {
    this.box = box;
  }

  @Override
  public long getLength() {
    return box.getDataLength();
  }

  @Override
  public InputStream getInputStream() {
    return new RandomAccessInputStream(box.rai, box.getDataStartOffset());
  }
}
