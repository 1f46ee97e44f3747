/*
 * Presents a single DCTImage as an ImageFile with one image and no thumbnails, and gives a reader
 * that decodes regions through DCTImageDecoder. Image info is built from the component count Nf
 * and from layer sizes scaled by the largest sampling factors. Nf picks both the bit depths of the
 * samples and the colour space. Any Nf other than 1, 3 or 4 makes getBitsPerSample and
 * getColorInfo throw IllegalArgumentException. The constructor builds imageInfo at once, so it
 * throws for such an Nf too.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.jpeg.enc.DCTImage;

import java.io.IOException;

class DctImageFile extends ImageFile {

  DCTImage dctImage;
  public final ImageInfo imageInfo;

  private static String[] strings;

  static {
    // Both entries are set once, at class load; getType returns the first, and buildImageInfo
    // passes the second to ImageInfo.
    strings = new String[]{decode(""), decode("")};
  }

  // XOR with a repeating five-char key
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 54;
          break;
        case 1:
          key = 79;
          break;
        case 2:
          key = 54;
          break;
        case 3:
          key = 4;
          break;
        default:
          key = 74;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  @Override
  public String getType() {
    return strings[0];
  }

  @Override
  public int getImageCount() {
    return 1;
  }

  @Override
  public int getThumbnailCount() {
    return 0;
  }

  @Override
  public ImageReader getImageReader(int index) {
    return new DctImageReader(this);
  }

  @Override
  public ImageReader getThumbnailReader(int index) throws IOException {
    return null;
  }

  @Override
  public ImageInfo getImageInfo(int index) {
    // Builds a new ImageInfo on every call instead of returning the imageInfo field built in the
    // constructor.
    return buildImageInfo();
  }

  private ImageInfo buildImageInfo() {
    LayerInfo layerInfo = new LayerInfo(layerWidthBits(), layerHeightBits());
    return new ImageInfo(getColorInfo(), new LayerInfo[]{layerInfo}, null, null, strings[1]);
  }

  public DctImageFile(DCTImage dctImage) {
    this.dctImage = dctImage;
    // This must come after dctImage is assigned, because buildImageInfo reads it, and an
    // unsupported Nf makes the constructor fail here.
    imageInfo = buildImageInfo();
  }

  //layerWidth = imageWidth * maxH * 8
  private int layerWidthBits() {
    // An image width of 100 with maxH 2 gives 100 * 2 * 8 = 1600.
    return dctImage.getImageWidth() * dctImage.getMaxH() * 8;
  }

  private int layerHeightBits() {
    // The same scaling runs vertically, so a height of 50 with maxV 1 gives 400.
    return dctImage.getImageHeight() * dctImage.getMaxV() * 8;
  }

  @Override
  public int getBitsPerPixel() {
    return 8;
  }

  @Override
  public int getSamplesPerPixel() {
    return dctImage.getNf();
  }

  @Override
  public int[] getBitsPerSample() {
    switch (dctImage.getNf()) {
      case 1:
        return new int[]{8};
      case 3:
        return new int[]{8, 8, 8};
      case 4:
        return new int[]{8, 8, 8, 8};
      default:
        throw new IllegalArgumentException();
    }
  }

  @Override
  public ColorInfo getColorInfo() {
    ColorInfoBuilder builder = new ColorInfoBuilder().setBitsPerSample(getBitsPerSample());
    switch (dctImage.getNf()) {
      case 1:
        return builder.setColorSpace(13).create();
      case 3:
        return builder.setColorSpace(3).create();
      case 4:
        return builder.setColorSpace(5).create();
      default:
        throw new IllegalArgumentException();
    }
  }
}
