/*
 * Converts one YCbCr pixel to RGB using the owner's tables. Red adds a Cr term, blue adds a Cb
 * term and green subtracts both; each result is then clamped to its channel mask.
 */
package com.cytania.reader.pro.color;

class YccToRgbPixelProcessor2 extends PixelProcessor {

  final YccToRgbColorProcessor outer;

  YccToRgbPixelProcessor2(YccToRgbColorProcessor yccToRgbColorProcessor) {
    this.outer = yccToRgbColorProcessor;
  }

  @Override
  protected void processPixel(int[] input, int[] output) {
    int yValue = inputSamples[0];
    int cbValue = inputSamples[1];
    int crValue = inputSamples[2];

    // table lookup implementation
    int r = (int) (yValue + outer.redFromCr[crValue]);
    int g = (int) (yValue - outer.greenFromCb[cbValue] - outer.greenFromCr[crValue]);
    int b = (int) (yValue + outer.blueFromCb[cbValue]);

    // clamp range
    r = (r > maskChannel0) ? maskChannel0 : (r < 0) ? 0 : r;
    g = (g > maskChannel1) ? maskChannel1 : (g < 0) ? 0 : g;
    b = (b > maskChannel2) ? maskChannel2 : (b < 0) ? 0 : b;

    outputSamples[0] = r;
    outputSamples[1] = g;
    outputSamples[2] = b;
  }
}
