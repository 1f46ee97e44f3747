/*
 * Base for decoders that expose one image of an ImageReader as a grid of tiles. The constructor
 * reads the image size, pixel size and color info for the given index, shrinking the size to an
 * optional region of interest; subclasses supply the tile size, getTile, the row length and clean.
 * The remaining methods convert between tile and pixel coordinates, and extractRoi cuts the
 * region's columns out of one row of packed pixels.
 */
package com.cytania.reader.pro;

import com.cytania.reader.ImageReader;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class ImageDecoder {

    protected Rectangle roi;
    protected ImageReader reader;
    protected int index;
    protected int width;
    protected int height;
    protected int pixelSize;
    protected ColorInfo colorInfo;
    protected boolean planar;


    public ImageDecoder(ImageReader reader, int index) throws IOException {
        this(reader, index, null);
    }

    public ImageDecoder(ImageReader reader, int index, Rectangle roi) throws IOException {
        this.roi = roi;
        this.index = index;
        this.reader = reader;
        int width = reader.getWidth(index);
        int height = reader.getHeight(index);

        // Only the size is clipped by the region; for an image 100 wide and a region 150 wide,
        // width becomes 100.
        this.height = roi == null ? height : Math.min(roi.height, height);
        this.width = roi == null ? width : Math.min(roi.width, width);

        this.pixelSize = reader.getPixelSize(index);
        this.colorInfo = reader.getColorInfo(index);
    }

    public int getImageWidth() {
        return width;
    }

    public int getImageHeight() {
        return height;
    }

    public abstract int getTileWidth();

    public abstract int getTileHeight();

    public abstract DecoderTile getTile(int col, int row) throws IOException;

    protected abstract int getRowLength(int width_, int pixelSize_);

    public ColorInfo getColorInfo() {
        return colorInfo;
    }

    public boolean isPlanar() {
        return planar;
    }

    public abstract void clean();

    /**
     * Without a region the input array is returned as is. Otherwise it reads pixelSize bits at a
     * time, drops the first roi.x pixels and copies the next roi.width, so the data must hold one
     * row.
     */
    protected byte[] extractRoi(byte[] data) throws IOException {
        if (roi == null)
            return data;

        BitInputStream in = new BitInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream bos = new ByteArrayOutputStream(getRowLength(width, pixelSize));
        BitOutputStream out = new BitOutputStream(bos);
        out.setBitsToWrite(pixelSize);
        in.setBitsToRead(pixelSize);
        for (int i = 0; i < roi.x; i++) {
            //skip pixel
            in.read();
        }

        for (int i = 0; i < roi.width; i++) {
            //write pixel
            out.write(in.read());
        }
        out.close();
        return bos.toByteArray();
    }

    /**
     * Translates coordinates of given rectangle from tile space to image space
     *
     * @param r rectangle in tile coordinates
     * @return rectangle in image coordinates
     */
    public Rectangle tileToArea(Rectangle r) {
        int tWidth = getTileWidth();
        int tHeight = getTileHeight();

        Rectangle area = new Rectangle();
        // Not clipped to the image; with 64 by 32 tiles, (2, 1, 3, 1) becomes (128, 32, 192, 32).
        area.x = r.x * tWidth;
        area.y = r.y * tHeight;
        area.width = r.width * tWidth;
        area.height = r.height * tHeight;
        return area;
    }


    /**
     * Returns all tiles that are inside given rectangle or intersect with its border
     *
     * @param r rectangle in image coordinates
     * @return rectangle in tile coordinates
     */
    public Rectangle getEnclosingTiles(Rectangle r) {
        int tWidth = getTileWidth();
        int tHeight = getTileHeight();

        int col = r.x / tWidth;
        int row = r.y / tHeight;

        // The start rounds down and the end rounds up to whole tiles; with 64-wide tiles, x 70 and
        // width 100 give columns 1 and 2. Integer division here assumes non-negative coordinates.
        int endRow = (r.y + r.height + tHeight - 1) / tHeight;
        int endCol = (r.x + r.width + tWidth - 1) / tWidth;

        return new Rectangle(col, row, endCol - col, endRow - row);
    }

    /**
     * Returns all tiles fully inside given rectangle
     *
     * @param r rectangle in image coordinates
     * @return rectangle in tile coordinates
     */
    public Rectangle getEnclosedTiles(Rectangle r) {
        int tWidth = getTileWidth();
        int tHeight = getTileHeight();

        // The start rounds up to a tile boundary and the count is the number of whole tile widths
        // in the size; x 64, width 130 and 64-wide tiles give columns 1 and 2.
        int col = (r.x + tWidth - 1) / tWidth;
        int row = (r.y + tHeight - 1) / tHeight;

        int countX = r.width / tWidth;
        int countY = r.height / tHeight;

        return new Rectangle(col, row, countX, countY);
    }

}
