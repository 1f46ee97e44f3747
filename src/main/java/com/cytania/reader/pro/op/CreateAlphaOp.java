/*
 * Adds a constant alpha channel to an image that has none. The output color info is built once,
 * before the superclass is constructed: the color names and bit depths each gain one trailing
 * entry, and the new depth is copied from the first channel. Each tile then keeps the source
 * channels and appends an alpha channel filled with the maximum sample value scaled by alpha. An
 * image that already has alpha keeps its color info and passes its channels through unchanged.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class CreateAlphaOp extends SingleSourceImageOp {
  private static final String[] messages;

  static {
    String text0 = "";

    String text1 = "";
    messages = new String[]{text0, text1};
  }

  /**
   * Fraction of the full sample range written into every alpha sample; both constructors keep it
   * within 0 to 1.
   */
  float alpha = 1.0f;

  public CreateAlphaOp(TiledImage source) {
    this(source, 1.0f);
  }

  public CreateAlphaOp(TiledImage source, float alpha) {
    super(source, createAlphaInfo(source));
    // The range check can only run after super, so the output color info is already built when an
    // out-of-range alpha is rejected.
    if(alpha < 0f || alpha > 1f) {
      throw new IllegalArgumentException(messages[1]);
    }
    this.alpha = alpha;
  }

  private static ColorInfo createAlphaInfo(TiledImage source){
    ColorInfo sci = source.getColorInfo();
    if (sci.hasAlpha()){
      return sci;
    }

    ColorInfo ci = new ColorInfoBuilder()
        .setColorSpace(sci.colorSpace)
        .setColorNames(extendColorNames(sci))
        .setBitsPerSample(extendBitsPerSample(sci))
        .create();

    return ci;
  }


  private static int[] extendBitsPerSample(ColorInfo colorInfo){
    int [] oldArray = colorInfo.getBitsPerSample();
    int [] newArray = new int[oldArray.length + 1];
    for (int i = 0; i < oldArray.length; i++) {
      newArray[i] = oldArray[i];
    }
    // The extra alpha entry takes the depth of the first channel, so [8,8,8] becomes [8,8,8,8].
    newArray[newArray.length - 1] = newArray[0]; 
    return newArray;
  }

  private static String[] extendColorNames(ColorInfo colorInfo){
    String[] oldArray = colorInfo.getColorNames();
    String[] newArray = new String[oldArray.length + 1];

    for (int i = 0; i < oldArray.length; i++) {
      newArray[i] = oldArray[i];
    }
    newArray[newArray.length - 1] = messages[0];
    return newArray;
  }

  @Override
  public TileInfo createTile(TileInfo[] sources, int imageTileX, int imageTileY) {
    TileInfo src = sources[0];

    if(src.colorInfo.hasAlpha()){
      return new TileInfo(this, src.getChannels(), src.width, src.height, imageTileX, imageTileY);
    }

    // The depth is read from the output color info's first channel, which is also the depth given
    // to the alpha entry.
    int bps = colorInfo.getBitsPerSample(0);
    long maxSampleValue = (1L << bps) - 1;
    // The compound assignment multiplies as a double and truncates back to long: 8 bits with alpha
    // 0.5 gives 255 * 0.5 = 127.5, stored as 127.
    maxSampleValue *= (double) alpha;

    int w = src.width;
    int h = src.height;
    ChannelInfo alphaChannel;

    // The array type follows the depth: bytes up to 8 bits, shorts up to 16, ints up to 32, and
    // deeper samples are rejected. Each narrowing cast keeps the low bits, so a full 8-bit 255 is
    // stored as byte -1 with the same bit pattern.
    if (bps < 9) {
      byte[] result = new byte[w * h];
      for (int i = 0; i < result.length; i++) {
        result[i] = (byte) maxSampleValue;
      }
      alphaChannel = ChannelInfo.create(messages[0], result, bps, w, h);
    } else if (bps < 17) {
      short[] result = new short[w * h];
      for (int i = 0; i < result.length; i++) {
        result[i] = (short) maxSampleValue;
      }
      alphaChannel = ChannelInfo.create(messages[0], result, bps, w, h);
    } else if (bps < 33) {
      int[] result = new int[w * h];
      for (int i = 0; i < result.length; i++) {
        result[i] = (int) maxSampleValue;
      }
      alphaChannel = ChannelInfo.create(messages[0], result, bps, w, h);
    } else {
      throw new IllegalArgumentException();
    }

    ChannelInfo[] dst = new ChannelInfo[colorInfo.samplesPerPixel];
    // Every slot but the last copies the source channel at the same index, and the last slot holds
    // the new alpha channel.
    for (int i = 0; i < dst.length - 1; i++) {
      dst[i] = src.getChannel(i);
    }
    dst[dst.length-1] = alphaChannel;
    return new TileInfo(this, dst, w, h, src.tx, src.ty);
  }

}
