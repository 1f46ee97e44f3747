/*
 * Color processor that turns YCbCr into grey by creating a YccToGreyPixelProcessor tied to itself
 * for each pair of source and target tiles.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

/**
 * Converts YCbCr to grey by keeping the luma channel.
 */
class YccToGreyProcessor extends ColorProcessor {
    YccToGreyProcessor(ColorInfo colorInfo) {
        super(colorInfo);
    }

    @Override
    protected PixelProcessor createPixelProcessor(TileInfo source, TileInfo target) {
        return new YccToGreyPixelProcessor(this);
    }
}
