/*
 * Gathers the less common queries on one ImageFileDirectory. These cover its linked EXIF,
 * interoperability, GPS and sub-directories, its entry list, its IPTC and XMP metadata, and its
 * Photoshop image resource blocks and their thumbnails. Most methods hand the directory to a
 * helper in IFDUtils, PSDutils, XMP or IFDEditor, which holds the actual logic. Sub-directories
 * are read from the directory's subIFDs vector, so index-based access goes together with
 * getIFDCount.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.ImageFile;
import com.cytania.reader.ps6.ImageResourceBlock;
import com.cytania.reader.ps6.PSDutils;
import com.cytania.reader.xmp.XMP;

import java.io.IOException;
import java.io.OutputStream;

public class IFDMisc {
  ImageFileDirectory ifd;
  private final static String[] keys;

  static {
    keys = new String[] { "".intern(), "".intern() };
  }

  protected IFDMisc(ImageFileDirectory ifd) {
    this.ifd = ifd;
  }

  public ImageFileDirectory getExifIFD() {
    return ifd.exifIFD;
  }

  public ImageFileDirectory getInteroperabilityIFD() {
    return ifd.interoperabilityIFD;
  }

  public ImageFileDirectory getGpsIFD() {
    return ifd.gpsIFD;
  }

  public ImageFileDirectory getIFDAt(int index) {
    // The index must lie between 0 and getIFDCount()-1, and the cast expects the vector to hold
    // only directories.
    return (ImageFileDirectory) ifd.subIFDs.elementAt(index);
  }

  public int getIFDCount() {
    return ifd.subIFDs.size();
  }

  public IFD_Entry[] getEntries() {
    int n = ifd.get.entryCount();
    // Builds a new array on each call, so callers can reorder or fill it without changing the
    // directory's order; the entry objects themselves are shared.
    IFD_Entry[] e = new IFD_Entry[n];
    for (int i = 0; i < n; i++) {
      e[i] = ifd.get.entryAt(i);
    }
    return e;
  }

  public byte[] getIPTC() {
    return IFDUtils.getIPTC(ifd);
  }

  public IFD_Entry getIptcIFD() {
    // Looks up the second name only when no entry carries the first.
    IFD_Entry e = ifd.get.entryByName(keys[0]);
    if (e == null) {
      e = ifd.get.entryByName(keys[1]);
    }
    return e;
  }

  public byte[] getPspIPTC() {
    return IFDUtils.getPspIPTC(ifd);
  }

  public ImageResourceBlock[] getIRBs() {
    ImageResourceBlock[] result = new ImageResourceBlock[ifd.irbs.length];
    // Copies the array so callers cannot replace blocks in the directory, although the blocks
    // themselves are shared.
    System.arraycopy(ifd.irbs, 0, result, 0, result.length);
    return result;
  }

  public int getThumbnailCount() {
    // Only blocks whose ID is 1033 or 1036 are counted, because these are the two IDs passed to
    // PSDutils.countIRBs.
    return PSDutils.countIRBs(ifd.irbs, new int[] { 1033, 1036 });
  }

  public ImageFile getThumbnail() throws IOException {
    // Same as getThumbnail(0).
    return PSDutils.getImageReader(ifd.irbs, 0);
  }

  public ImageFile getThumbnail(int n) throws IOException {
    return PSDutils.getImageReader(ifd.irbs, n);
  }

  public String getXMP() throws IOException {
    return XMP.getXMP(ifd);
  }

  public boolean saveThumbnail(OutputStream os) throws IOException {
    return IFDUtils.saveThumbnail(ifd, os);
  }

  public boolean saveThumbnail(OutputStream os, int n) throws IOException {
    return IFDUtils.saveThumbnail(ifd, n, os);
  }

  public boolean setXMP(String xmp) throws IOException {
    return IFDEditor.setXMP(ifd, xmp);
  }

  public void debug() {
    debug("");
  }

  public void debug(String prefix) {
    IFDUtils.debug(ifd, prefix);
    // Each sub-directory calls its own debug(), so the recursion reaches every nested level, but
    // each level starts again from the default prefix.
    int ifdCount = ifd.misc.getIFDCount();
    for (int i = 0; i < ifdCount; i++) {
      ImageFileDirectory _ifd = ifd.misc.getIFDAt(i);
      _ifd.misc.debug();
    }
  }
}
