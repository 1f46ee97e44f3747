package com.cytania.reader.pro.op;

import com.cytania.java.geom.Dimension;
import com.cytania.java.geom.Rectangle;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.IRProxy;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.ImageReader;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.io.IOException;

public class LoadOp extends TiledImage {

    /**
     * Open new TiledImage from IOParameterBlock.
     * Region size is used as image size.
     *
     * @param iop         parameterBlock with file
     * @param imageIndex  index of the image in the file
     * @param region      region to be used
     * @throws IOException
     */
    public LoadOp(IOParameterBlock iop, int imageIndex, Rectangle region) throws IOException {
        this(new ImageProcOptions(iop).imageFile.getImageReader(imageIndex), region, new Dimension(region.width, region.height));
    }

    /**
     * Open new TiledImage from IOParameterBlock.
     * If region is not specified then reader imageInfo is used to build image,
     * otherwise region size is used as image size.
     *
     * @param iop         parameterBlock with file
     * @param imageIndex  index of the image in the file
     * @param region      region to be used
     * @param previewSize preview size
     * @throws IOException
     */
    public LoadOp(IOParameterBlock iop, int imageIndex, Rectangle region, Dimension previewSize) throws IOException {
        this(new ImageProcOptions(iop).imageFile.getImageReader(imageIndex), region, previewSize);
    }

    /**
     * Open new TiledImage from ImageReader and region.
     * If region is not specified then reader imageInfo is used to build image,
     * otherwise region size is used as image size
     *
     * @param ir     reader used to create image
     * @param region image region
     * @throws IOException
     */
    public LoadOp(ImageReader ir, Rectangle region) throws IOException {
        this(ir, region, region != null ? new Dimension(region.width, region.height) : new Dimension(ir.imageInfo.width, ir.imageInfo.height));
    }

    /**
     * Open new TiledImage from ImageReader.
     * If region is not specified then reader imageInfo is used to build image,
     * otherwise region size is used as image size.
     *
     * @param ir          reader used to create image
     * @param region      region to be used
     * @param previewSize preview size
     * @throws IOException
     */
    public LoadOp(ImageReader ir, Rectangle region, Dimension previewSize) throws IOException {
        super();
        ImageInfo imageInfo = ir.imageInfo;
        int x = region != null ? region.x : 0;
        int y = region != null ? region.y : 0;
        int w = region == null || region.width <= 0 ? imageInfo.width - x : region.width;
        int h = region == null || region.height <= 0 ? imageInfo.height - y : region.height;

        if (w <= 0 || h <= 0) {
            imageBounds = new ImageBounds(x, y, w, h, 1, 1);
            colorInfo = imageInfo.colorInfo;
            return;
        }

        IRProxy rd = new IRProxy(ir);
        ImageDecoder decoder = rd.createDecoder(new Rectangle(x, y, w, h));
        if (decoder != null) {
            TiledImage dimg = new DecoderImage(decoder, Math.min(w, previewSize.width), Math.min(h, previewSize.height), true);
            setTileCache(dimg.getTileCache());
            imageBounds = dimg.getImageBounds();
            parent = dimg;
        } else {
            imageBounds = new ImageBounds(x, y, 0, 0, 1, 1);
        }
        colorInfo = imageInfo.colorInfo;
    }

    protected TileInfo putTile(TileInfo tileInfo, int tx, int ty) {
        return super.putTile(tileInfo, tx, ty);
    }

    public TileInfo getTile(int tx, int ty) {
        if (!(tx < imageBounds.minTileX || ty < imageBounds.minTileY || tx > imageBounds.maxTileX || ty > imageBounds.maxTileY)) {
            TileInfo ti = peekTile(tx, ty);
            if (ti == null && parent != null) {
                TileInfo srcTile = getTileFromParent(tx, ty);

                TileInfo newTile = processTile(srcTile, tx, ty);
                if (srcTile != newTile) {
                    ti = putTile(newTile, tx, ty);
                    removeTile(srcTile);
                } else {
                    ti = newTile;
                }
            }
            return ti;
        }
        return null;
    }
}
