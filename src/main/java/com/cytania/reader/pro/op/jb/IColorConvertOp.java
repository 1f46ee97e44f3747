/*
 * Color-space conversion built on IRasterOp, whose tile filtering uses a ColorConvertOp from srcCS
 * to dstCS. The constructor also prepares three-component 8-bit byte color models for both spaces
 * and tile-sized scratch rasters from them. It also creates a second converter used by doFilter,
 * which returns the same destination raster on each call.
 */
package com.cytania.reader.pro.op.jb;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.qp.ObjectStack;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Wrapper for ColorConvertOp using byte component rasters.
 */
public class IColorConvertOp extends IRasterOp {
    /**
     * Three 8-bit components, one byte each, in every color model built here.
     */
    int[] componentBits = {8, 8, 8};

    ColorModel dstColorModel, srcColorModel;

    WritableRaster srcRaster2;
    WritableRaster dstRaster2;

    ColorConvertOp converter;

    public IColorConvertOp(TiledImage src, ColorSpace srcCS, ColorSpace dstCS) {
        super(src, new ColorConvertOp(srcCS, dstCS, null));
        dstColorModel = new ComponentColorModel(dstCS, componentBits, false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
        srcColorModel = new ComponentColorModel(srcCS, componentBits, false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
        // The scratch rasters match the tile size in imageBounds and are reused by every doFilter
        // call.
        dstRaster2 = dstColorModel.createCompatibleWritableRaster(imageBounds.tileWidth, imageBounds.tileHeight);
        srcRaster2 = srcColorModel.createCompatibleWritableRaster(imageBounds.tileWidth, imageBounds.tileHeight);

        converter = new ColorConvertOp(dstCS, srcCS, null);
        if (IRasterOp.debugMode) {
            ObjectStack.SObject.counter++;
        }
    }

    public Raster doFilter() {
        converter.filter(srcRaster2, dstRaster2);
        return dstRaster2;
    }

    /**
     * Builds a byte color model with the same opaque 8-8-8 layout for a color space made from an
     * ICC profile.
     */
    protected ColorModel createDstColorModel(ICC_Profile dstProfile) {
        ICC_ColorSpace cs = new ICC_ColorSpace(dstProfile);
        return new ComponentColorModel(cs, componentBits, false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
    }
}
