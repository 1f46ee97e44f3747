/*
 * Carries a TiledImage to stamp plus x and y coordinates, all in final fields set once by the
 * constructor, and creates a new RubberStampUnit on each createUnit call.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.RubberStampUnit;

/**
 * Adds an Image to another one
 */
public class RubberStampOption extends IProcOption {
        
    public final TiledImage rubberStamp;
    public final int x;
    public final int y;
        
    public RubberStampOption(TiledImage rubberStamp, int x, int y) {
        this.rubberStamp = rubberStamp;
        this.x = x;
        this.y = y;
    }
    
    public IProcUnit createUnit() {
        return new RubberStampUnit();
    }
    
}
