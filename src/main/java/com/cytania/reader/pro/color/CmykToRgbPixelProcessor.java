/*
 * Converts CMYK to RGB by subtracting each color sample plus black from the channel mask, then
 * clamping to 0..mask; the input samples are used without inversion.
 */
package com.cytania.reader.pro.color;

class CmykToRgbPixelProcessor extends PixelProcessor {

  final CmykColorProcessor outer;

  private CmykToRgbPixelProcessor(CmykColorProcessor jpegColorProcessor) {
    this.outer = jpegColorProcessor;
  }

  // package-private entry point used by CmykColorProcessor
  CmykToRgbPixelProcessor(CmykColorProcessor jpegColorProcessor, CmykToRgbPixelProcessor unused) {
    this(jpegColorProcessor);
  }

  @Override
  protected void processPixel(int[] input, int[] output) {
    int c = inputSamples[0];
    int m = inputSamples[1];
    int y = inputSamples[2];
    int k = inputSamples[3];

    // With masks of 255, c=100 and k=200 give 255-300=-45, which the clamp raises to 0.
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
