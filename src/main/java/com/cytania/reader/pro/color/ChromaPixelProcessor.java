/*
 * Applies chromatic adaptation to one pixel. The first three input samples go to XYZ through the
 * source color, are adapted, and come back to RGB through the target color. The RGB values are
 * then clamped to 0..1 and scaled by each channel mask. All three stages use the owning
 * ChromaProcessor's objects and reuse buffers made in init.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.pro.image.TileInfo;

class ChromaPixelProcessor extends PixelProcessor {

  private float[] rgbBuffer;
  private float[] xyzBuffer;
  final ChromaProcessor outer;

  ChromaPixelProcessor(ChromaProcessor chromaProcessor) {
    this.outer = chromaProcessor;
  }

  @Override
  protected void init(TileInfo inputTileInfo, TileInfo outputTileInfo) {
    super.init(inputTileInfo, outputTileInfo);
    // Buffers are sized by the output channel count, which must be at least three.
    rgbBuffer = new float[outputTileInfo.getChannelCount()];
    xyzBuffer = new float[outputTileInfo.getChannelCount()];
  }

  @Override
  protected void processPixel(int[] input, int[] output) {
    outer.sourceColor.rgb2xyz(inputSamples[0], inputSamples[1], inputSamples[2], xyzBuffer);
    outer.adaptation.convert(xyzBuffer[0], xyzBuffer[1], xyzBuffer[2], xyzBuffer);
    outer.targetColor.xyz2rgb(xyzBuffer[0], xyzBuffer[1], xyzBuffer[2], rgbBuffer);

    for (int i = 0; i < rgbBuffer.length; i++) {
      if (rgbBuffer[i] < 0) {
        rgbBuffer[i] = 0;
      }
      if (rgbBuffer[i] > 1) {
        rgbBuffer[i] = 1;
      }
    }
    // Scaling is followed by truncation, so 0.5 with a mask of 255 gives 127.
    outputSamples[0] = (int) (rgbBuffer[0] * maskChannel0);
    outputSamples[1] = (int) (rgbBuffer[1] * maskChannel1);
    outputSamples[2] = (int) (rgbBuffer[2] * maskChannel2);
  }

}
