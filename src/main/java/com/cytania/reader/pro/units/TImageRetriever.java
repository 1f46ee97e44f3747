package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;

/**
 * Interface to give access to TiledImages from Options
 */
public interface TImageRetriever {

    public TiledImage getImage();

}
