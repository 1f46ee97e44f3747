/*
 * Base type for steps that turn one TiledImage into another under the given ImageProcOptions.
 */
package com.cytania.reader.pro;

import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.pro.image.TiledImage;

/**
 * Process TiledImage.
 *
 */
public abstract class ImageProcessor {
  public static boolean controlFlag;

  public abstract TiledImage process(ImageProcOptions options, TiledImage image);

}
