/*
 * Image info that also keeps a link back to the AwtImageSource it describes, next to the colour
 * info and layers given to ImageInfo.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.LayerInfo;

class ComponentImageInfo extends ImageInfo {

  AwtImageSource owner;

  public ComponentImageInfo(AwtImageSource owner, ColorInfo colorInfo, LayerInfo[] layers) {
    super(colorInfo, layers);
    this.owner = owner;
  }
}
