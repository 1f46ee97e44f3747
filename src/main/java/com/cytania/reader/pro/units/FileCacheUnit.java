/*
 * Wraps the input in a FileCacheOp using the option's tmp value.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.FileCacheOp;
import com.cytania.reader.pro.options.FileCacheOption;
import com.cytania.reader.pro.options.IProcOption;

import java.io.IOException;

public class FileCacheUnit extends IProcUnit {
    @Override
    public TiledImage process(IProcOption option, TiledImage image) {
        FileCacheOption opt = (FileCacheOption) option;
        try {
            return new FileCacheOp(image, opt.tmp);
        } catch (IOException e) {
            e.printStackTrace();
            return image;
        }
    }

}
