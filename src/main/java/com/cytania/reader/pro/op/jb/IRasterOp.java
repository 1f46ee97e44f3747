/*
 * Runs a RasterOp over tiles by packing up to three channels into 0xRRGGBB ints in a tile-sized
 * TYPE_INT_RGB scratch raster. It filters into a second scratch raster and unpacks the result row
 * by row into the result tile. createTile sends tiles with three or more samples per pixel through
 * filterRGB and all others through filterGrey. Both scratch rasters belong to the instance and are
 * reused by every call, so calls on one instance must not overlap.
 */
package com.cytania.reader.pro.op.jb;

import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.SingleSourceImageOp;

import java.awt.image.BufferedImage;
import java.awt.image.RasterOp;
import java.awt.image.WritableRaster;

/**
 * Applies a RasterOp to tiles by packing channel rows into an int RGB raster and unpacking the result.
 */
public class IRasterOp extends SingleSourceImageOp {
    RasterOp rasterOp;

    WritableRaster srcRaster;
    WritableRaster dstRaster;
    public static boolean debugMode;


    public IRasterOp(TiledImage src, RasterOp rasterOp) {
        super(src);
        this.rasterOp = rasterOp;
        srcRaster = createScratchRaster();
        dstRaster = createScratchRaster();
    }

    /**
     * Both scratch rasters are tileWidth by tileHeight; smaller tiles write and read back only the
     * top-left width by height area.
     */
    private WritableRaster createScratchRaster() {
        int r = BufferedImage.TYPE_INT_RGB;
        BufferedImage img = new BufferedImage(imageBounds.tileWidth, imageBounds.tileHeight, r);
        return img.getRaster();
    }

    @Override
    public TileInfo createTile(TileInfo srcs[], int x, int y) {
        TileInfo info = srcs[0];
        TileInfo result = createEmptyTile(x, y);
        if (colorInfo.samplesPerPixel >= 3) {
            filterRGB(info, result);
            if (!debugMode) {
                return result;
            }
        }
        filterGrey(info, result);
        return result;
    }

    protected void filterRGB(TileInfo info, TileInfo result) {

        int height = info.height;
        int width = info.width;
        int[] d = new int[width];
        for (int j = 0; j < height; j++) {
            int[][] row = info.getRow(j);
            for (int i = 0; i < d.length; i++) {
                // Each sample must fit in 8 bits; for example, 0x12, 0x34 and 0x56 pack to
                // 0x123456.
                d[i] = ((row[0][i]) << 16) | ((row[1][i]) << 8) | ((row[2][i]));
            }
            srcRaster.setDataElements(0, j, width, 1, d);
        }
        WritableRaster raster;
        // The op writes into dstRaster and returns it, so the unpacking reads the filtered pixels.
        raster = rasterOp.filter(srcRaster, dstRaster);
        // Rows past the third stay zero, so alpha or any extra channel comes back as 0.
        int[][] r = new int[colorInfo.samplesPerPixel][width];
        for (int j = 0; j < height; j++) {
            raster.getDataElements(0, j, width, 1, d);
            for (int i = 0; i < d.length; i++) {
                r[0][i] = (d[i] >> 16) & 0xff;
                r[1][i] = (d[i] >> 8) & 0xff;
                r[2][i] = (d[i]) & 0xff;
            }
            result.setRow(j, r);
        }
    }

    protected void filterGrey(TileInfo info, TileInfo result) {

        int height = info.height;
        int width = info.width;
        int[] d = new int[width];
        for (int j = 0; j < height; j++) {
            int[][] row = info.getRow(j);
            for (int i = 0; i < d.length; i++) {
                // The single sample fills all three bytes, so 0x80 becomes 0x808080; only the low
                // byte is read back into channel 0.
                d[i] = ((row[0][i]) << 16) | ((row[0][i]) << 8) | ((row[0][i]));
            }
            srcRaster.setDataElements(0, j, width, 1, d);
        }
        WritableRaster raster;
        raster = rasterOp.filter(srcRaster, dstRaster);
        int[][] r = new int[colorInfo.samplesPerPixel][width];
        for (int j = 0; j < height; j++) {
            raster.getDataElements(0, j, width, 1, d);
            for (int i = 0; i < d.length; i++) {
                r[0][i] = (d[i]) & 0xff;
            }
            result.setRow(j, r);
        }
    }

}
