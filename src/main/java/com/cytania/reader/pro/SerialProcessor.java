package com.cytania.reader.pro;

import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.SerialProcOptions;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.IProcOption;

import java.util.Enumeration;

/**
 * Process TiledImage according to SerialProcOptions.
 */
public class SerialProcessor extends ImageProcessor {

  /**
   * Process image
   *
   * @param options options to be used
   * @return TiledImage with all processing instructions applied
   */
  public TiledImage process(ImageProcOptions options, TiledImage image) {
    SerialProcOptions sOptions = (SerialProcOptions) options;
    Enumeration iter = sOptions.getOptions();
    while (iter.hasMoreElements()) {
      IProcOption option = (IProcOption) iter.nextElement();
      image = option.createUnit().process(option, image);
    }
    return image;
  }

}
