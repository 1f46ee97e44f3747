/*
 * Answers yes or no questions about one ImageFileDirectory by reading its values through the
 * directory's getter and, for thumbnails, through its image resource blocks. The subfile checks
 * each test one bit of the TIFF NewSubfileType value: 1 for a reduced image, 2 for a page and 4
 * for a mask.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.ps6.PSDutils;

public class IFDBool {

  ImageFileDirectory directory;
  private static final String imageKey;

  static {
    imageKey = "".intern();
  }

  protected IFDBool(ImageFileDirectory directory) {
    this.directory = directory;
  }

  public boolean hasJPEG() {
    long offset = directory.get.jpegSOI();
    int len = directory.get.jpegDataLength();
    // A JPEG counts as present only when both the start offset and the data length are positive.
    return offset > 0 && len > 0;
  }

  public boolean isMask() {
    return (directory.get.newSubfileType().value & 4) != 0x00;
  }

  public boolean hasImage() {
    Object value = directory.get.getValue(imageKey);
    return value != null;
  }

  public boolean hasAnnotations() {
    return directory.get.entry(IFDEntryMeta.WANG_ANNOTATION) != null;
  }

  public boolean hasThumbnail() {
    // The NO_IRBS sentinel is compared by reference, so PSDutils is not consulted when the
    // directory has no resource blocks.
    if (directory.irbs == ImageFileDirectory.NO_IRBS) {
      return false;
    }
    return PSDutils.hasThumbnail(directory.irbs);
  }

  public boolean isThumbnail() {
    return directory.get.imageWidth() > 0 && (directory.get.newSubfileType().value & 1) != 0;

  }

  public boolean isImage() {
    // For example, a directory 100 pixels wide with subfile type 2 is both an image and a page,
    // while type 1 makes it a thumbnail and not an image.
    return directory.get.imageWidth() > 0 && (directory.get.newSubfileType().value & 1) == 0;
  }

  public boolean isPage() {
    return directory.get.imageWidth() > 0 && (directory.get.newSubfileType().value & 2) != 0x00;
  }
}
