/*
 * Converts pixels between the CMY and YCC709 ICC color spaces. init must run before processPixel:
 * it loads both profiles through one ResourceReader, wraps each in an ICC_ColorSpace and builds a
 * CS_ColorConverter for the input bit depth. processPixel then converts one pixel at a time and
 * truncates the float results to int samples.
 */
package com.cytania.reader.pro.color;

import com.cytania.cmm.CMY;
import com.cytania.cmm.YCC709;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.op.CS_ColorConverter;
import com.cytania.res.ResourceReader;
import com.cytania.res.ResourceReaderFactory;

import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;

class CmyToYccPixelProcessor extends PixelProcessor {

  CS_ColorConverter converter;
  protected float[] result;
  final CmyToYccColorProcessor outer;

  CmyToYccPixelProcessor(CmyToYccColorProcessor cmyToYccColorProcessor) {
    this.outer = cmyToYccColorProcessor;
  }

  @Override
  protected void init(TileInfo inputTileInfo, TileInfo outputTileInfo) {
    super.init(inputTileInfo, outputTileInfo);

    CMY cmy = new CMY();
    // One reader, chosen by the CMY resource type, creates both profiles.
    ResourceReader reader = ResourceReaderFactory.get(cmy.getType(), 0);
    ICC_Profile src = (ICC_Profile) reader.create(cmy);
    ICC_ColorSpace cieColorSpace = new ICC_ColorSpace(src);
    src = (ICC_Profile) reader.create(new YCC709());
    ICC_ColorSpace cieColorSpace2 = new ICC_ColorSpace(src);
    // Sized from the input sample count, but processPixel replaces it with the array the converter
    // returns.
    result = new float[inputTileInfo.colorInfo.samplesPerPixel];
    converter = new CS_ColorConverter(inputTileInfo.colorInfo.getBitsPerSample(0), cieColorSpace2, cieColorSpace);
  }

  @Override
  protected void processPixel(int[] input, int[] output) {
    result = converter.get(input);
    for (int i = 0; i < result.length; i++) {
      // Casting truncates toward zero, so 12.9 becomes 12; output must hold at least result.length
      // entries.
      output[i] = (int) result[i];
    }
  }
}
