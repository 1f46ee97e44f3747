/*
 * Keeps the first sample of each pixel as the grey value and drops every other sample.
 */
package com.cytania.reader.pro.color;

class YccToGreyPixelProcessor extends PixelProcessor {

  final YccToGreyProcessor outer;

  YccToGreyPixelProcessor(YccToGreyProcessor yccToGreyProcessor) {
    this.outer = yccToGreyProcessor;
  }

  @Override
  protected void processPixel(int[] input, int[] output) {
    output[0] = input[0];
  }
}
