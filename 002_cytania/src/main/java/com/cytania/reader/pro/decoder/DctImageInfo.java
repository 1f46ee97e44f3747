/*
 * Image metadata that passes color and layer info to its superclass and keeps a package-visible
 * reference to an AwtTileSource.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.LayerInfo;

class DctImageInfo extends ImageInfo {
    AwtTileSource owner;

    public DctImageInfo(AwtTileSource owner, ColorInfo colorInfo, LayerInfo[] layerInfos) {
        super(colorInfo, layerInfos);
        this.owner = owner;
    }
}
