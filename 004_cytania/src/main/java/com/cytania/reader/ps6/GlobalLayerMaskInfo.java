package com.cytania.reader.ps6;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class GlobalLayerMaskInfo {
  int length;
  long filePointer;
  int overlayColorSpace;
  short[] colorComponents = new short[4];
  int opacity;
  int kind;

  GlobalLayerMaskInfo() {
  }

  public GlobalLayerMaskInfo(RandomAccessInput input) throws IOException {
    length = input.readInt();
    filePointer = input.getFilePointer();
    overlayColorSpace = input.readUnsignedShort();
    for (int i = 0; i < colorComponents.length; i++) {
      colorComponents[i] = input.readShort();
    }
    opacity = input.readUnsignedByte();
    kind = input.readUnsignedByte();
    input.seek(filePointer + length);
  }

  /**
   * Length of the global layer mask info section.
   */
  public int getLength() {
    return length;
  }

  /**
   * Overlay color space for color components of the layer mask.
   */
  public int getOverlayColorSpace() {
    return overlayColorSpace;
  }

  /**
   * Color components of the layer mask.
   */
  public short[] getColorComponents() {
    return colorComponents;
  }

  /**
   * Opacity of the layer mask.
   */
  public int getOpacity() {
    return opacity;
  }

  /**
   * Kind of the layer mask.
   */
  public int getKind() {
    return kind;
  }
}
