/*
 * Reports image count, per-image colour info and dimensions by delegating to an
 * AbstractImageReader. The static getFileInfo overloads build a reader with ReaderFactory from a
 * path, File, stream, byte range or URL. Each casts the reader to AbstractImageReader and returns
 * the FileInfo that reader supplies.
 */
package com.cytania.reader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FileInfo {
  AbstractImageReader reader;
  public FileInfo(AbstractImageReader reader) {
    this.reader = reader;
  }

  public int getImageCount() {
    return reader.getImageCount();
  }

  public int getLayerCount(int imageIndex) {
  // every image is reported with a single layer
    return 1;
  }

  public ImageInfo getImageInfo(int imageIndex) throws IOException {
    // One LayerInfo is built per reported layer; with one layer per image this gives an array of
    // length 1, paired with the reader's colour info.
    LayerInfo infos[] = new LayerInfo[getLayerCount(imageIndex)];
    for(int i = 0; i < infos.length; i++) {
      infos[i] = getLayerInfo(imageIndex, i);
    }
    return new ImageInfo(reader.getColorInfo(imageIndex), infos);
  }

  public LayerInfo getLayerInfo(int imageIndex, int layerIndex) throws IOException {
    // layerIndex is not used; every layer gets the whole image's width and height.
    return new LayerInfo(reader.getWidth(imageIndex), reader.getHeight(imageIndex));
  }

  public AbstractImageReader getImageReader() {
    return reader;
  }

  public static FileInfo getFileInfo(String filename) throws IOException {
    // The name is resolved relative to the working directory, as java.io.File does.
    return getFileInfo(new File(filename));
  }

  public static FileInfo getFileInfo(File f) throws IOException {
    // The cast throws ClassCastException if the factory returns a reader that is not an
    // AbstractImageReader.
    AbstractImageReader r = (AbstractImageReader) ReaderFactory.createReader(f);
    return r.getFileInfo();

  }

  public static FileInfo getFileInfo(InputStream in) throws IOException {
    AbstractImageReader r = (AbstractImageReader) ReaderFactory.createReader(in);
    return r.getFileInfo();
  }
  
  public static FileInfo getFileInfo(byte[] b) throws IOException {
    AbstractImageReader r = (AbstractImageReader) ReaderFactory.createReader(b);
    return r.getFileInfo();
  }
 
  public static FileInfo getFileInfo(byte b[], int offset, int len) throws IOException {
    AbstractImageReader r = (AbstractImageReader) ReaderFactory.createReader(b, offset, len);
    return r.getFileInfo();
  }

  public static FileInfo getFileInfo(URL u) throws IOException {
    AbstractImageReader r = (AbstractImageReader) ReaderFactory.createReader(u);
    return r.getFileInfo();
  }

  public static FileInfo getFileInfo(URL u, File cache) throws IOException {
    AbstractImageReader r = (AbstractImageReader) ReaderFactory.createReader(u, cache);
    return r.getFileInfo();
  }
}
