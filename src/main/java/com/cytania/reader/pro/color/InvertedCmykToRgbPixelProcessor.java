/*
 * Uses the same CMYK-to-RGB arithmetic as CmykToRgbPixelProcessor, but first subtracts each input
 * sample from a channel mask. The stored values are thus treated as inverted before r = mask - (c
 * + k) is clamped to 0..mask.
 */
package com.cytania.reader.pro.color;

class InvertedCmykToRgbPixelProcessor extends PixelProcessor {

  final CmykColorProcessor outer;

  private InvertedCmykToRgbPixelProcessor(CmykColorProcessor jpegColorProcessor) {
    this.outer = jpegColorProcessor;
  }

  // package-private entry point used by CmykColorProcessor
  InvertedCmykToRgbPixelProcessor(CmykColorProcessor jpegColorProcessor, InvertedCmykToRgbPixelProcessor unused) {
    this(jpegColorProcessor);
  }

  @Override
  protected void processPixel(int[] input, int[] output) {
    // invert the samples
    int c = maskChannel0 - inputSamples[0];
    int m = maskChannel1 - inputSamples[1];
    int y = maskChannel1 - inputSamples[2];
    int k = maskChannel1 - inputSamples[3];

    // With every mask at 255, four samples of 255 invert to zero and give white (255, 255, 255).
    // Four zeros give -255, which is clamped to 0.
    int r = maskChannel0 - (c + k);
    int g = maskChannel1 - (m + k);
    int b = maskChannel2 - (y + k);

    // clamp
    r = (r > maskChannel0) ? maskChannel0 : (r < 0) ? 0 : r;
    g = (g > maskChannel1) ? maskChannel1 : (g < 0) ? 0 : g;
    b = (b > maskChannel2) ? maskChannel2 : (b < 0) ? 0 : b;

    outputSamples[0] = r;
    outputSamples[1] = g;
    outputSamples[2] = b;
  }
}
