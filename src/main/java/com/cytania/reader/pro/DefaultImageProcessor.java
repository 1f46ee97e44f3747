/*
 * Builds an ordered chain of processing options for a tiled image and runs it through a
 * SerialProcessor. Every chain starts with the caller's transform and a conditional rescale, then
 * adds color conversion and reordering. When a target scale is given, the scale step goes before
 * those two if it lowers the pixel count, and after them otherwise.
 */
package com.cytania.reader.pro;

import com.cytania.java.geom.IDimension;
import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.ImageReader;
import com.cytania.reader.SerialProcOptions;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.ConditionalColorConvertOption;
import com.cytania.reader.pro.options.ConditionalReorderOption;
import com.cytania.reader.pro.options.ConditionalRescaleOption;
import com.cytania.reader.pro.options.ScaleOption;

import java.awt.color.ICC_Profile;

/**
 * Process image with default rules.
 * <p/>
 * If scale down required, image will be scaled first.
 * If scale up required, image will be scaled after processing
 * <p/>
 */
public class DefaultImageProcessor extends ImageProcessor {

  public TiledImage process(ImageProcOptions options, TiledImage image) {
    ImageReader imageReader = options.getImageReader();
    SerialProcOptions sOptions = new SerialProcOptions(imageReader);

    sOptions.addOption(options.getTransform());

    ConditionalRescaleOption scaleOption = new ConditionalRescaleOption();
    sOptions.addOption(scaleOption);

    IDimension scale = options.getScale();
    // The reference size comes from the reader's image info, not from the passed image.
    IDimension originalSize = new IDimension(imageReader.imageInfo.width, imageReader.imageInfo.height);

    ICC_Profile iccProfile = options.getIccProfile();

    if (scale != null) {
      // Scaling first means color conversion and reordering work on fewer pixels, and scaling last
      // means they never work on enlarged data.
      if(isDownscale(originalSize, scale)) {
        ScaleOption scaleOp = new ScaleOption(scale);
        sOptions.addOption(scaleOp);
        ConditionalColorConvertOption convertOp = new ConditionalColorConvertOption(iccProfile);
        sOptions.addOption(convertOp);
        ConditionalReorderOption reorderOp = new ConditionalReorderOption();
        sOptions.addOption(reorderOp);
      } else {
        ConditionalColorConvertOption convertOp = new ConditionalColorConvertOption(iccProfile);
        sOptions.addOption(convertOp);
        ConditionalReorderOption reorderOp = new ConditionalReorderOption();
        sOptions.addOption(reorderOp);
        ScaleOption scaleOp = new ScaleOption(scale);
        sOptions.addOption(scaleOp);
      }
    } else {
      ConditionalColorConvertOption convertOp = new ConditionalColorConvertOption(iccProfile);
      sOptions.addOption(convertOp);
      ConditionalReorderOption reorderOp = new ConditionalReorderOption();
      sOptions.addOption(reorderOp);
    }

    // Options run in the order they were added, each taking the previous step's output image.
    return new SerialProcessor().process(sOptions, image);
  }

  private boolean isDownscale(IDimension originalSize, IDimension scale) {
    // Compares total areas, not sides: 1000x800 (800000) to 900x900 (810000) is not a downscale,
    // though the width shrinks.
    int originalPixels = originalSize.width * originalSize.height;
    int targetPixels = scale.width * scale.height;
    return targetPixels < originalPixels;
  }

}
