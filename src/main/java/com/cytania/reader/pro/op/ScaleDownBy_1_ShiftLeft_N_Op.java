/*
 * Shrinks an image by a factor of 1 << shift by averaging each factor-by-factor block of a source
 * tile into one output pixel. Unlike the halving op, the origin is scaled as well as the sizes.
 * The constructor also builds and prints a cosine matrix for the block size.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IntMatrix;
import com.cytania.java.geom.Matrix;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class ScaleDownBy_1_ShiftLeft_N_Op extends SingleSourceImageOp {
    int blockSize;
    Matrix cosineMatrix;
    /**
     * Each field is divided with truncation; with shift 2, a width of 1000 becomes 250 and a
     * tileWidth of 256 becomes 64.
     */
    private static ImageBounds scaledBounds(TiledImage image, int shift) {
        int factor = (1<<shift);
        ImageBounds b = image.getImageBounds();
        return new ImageBounds(b.x/ factor, b.y/ factor,
                b.width / factor, b.height / factor, b.tileWidth/factor, b.tileHeight/factor);
    }

    public ScaleDownBy_1_ShiftLeft_N_Op(TiledImage im, int shift) {
        super(im, scaledBounds(im, shift));
        // For example, shift 3 gives 8×8 blocks.
        blockSize = 1<<shift;
        cosineMatrix = MatrixFactory.createCosineMatrixInt(blockSize);
        ((IntMatrix)cosineMatrix).print();

    }

    @Override
    public TileInfo createTile(TileInfo[] sources, int tileX, int tileY) {
        TileInfo tile = createEmptyTile(tileX, tileY);
        TileInfo source = sources[0];
        int[] out = new int[colorInfo.samplesPerPixel];
        int[] buffer = new int[colorInfo.samplesPerPixel];

        for (int y = 0; y < tile.height; y++) {
            for (int x = 0; x < tile.width; x++) {
                averageBlock(source, x, y, buffer, out);
                // store averaged block in output tile
                tile.setPixel(x, y, out);
            }
        }
        return tile;
    }

    /**
     * The block is clipped to the source tile, so partial blocks are averaged over only the pixels
     * they contain. With blockSize 4, width 10 and x = 2, startX is 8, endX is 10 and xw is 2.
     */
    private void averageBlock(TileInfo info, int x, int y, int[] buffer, int[] out) {
        //gets coordinates of block
        int startX = x* blockSize;
        int startY = y* blockSize;
        int endX = Math.min(startX+blockSize, info.width);
        int endY = Math.min(startY+blockSize, info.height);
        int xw = (endX - startX);
        int yw = (endY - startY);
        int totalCount = xw * yw;

        // A block starting outside the tile returns before out is cleared, so the caller stores
        // the previous pixel's values again. It also avoids dividing by a zero or negative count.
        if (startX >= info.width || startY >= info.height) return;

        //clear result array
        for (int i = 0; i < buffer.length; i++) {
            out[i] = 0;
        }

        //accumulate values
        for (int yy = startY; yy < endY; yy++) {
            for (int xx = startX; xx < endX; xx++) {
                info.getPixel(xx, yy, buffer);
                for (int i = 0; i < buffer.length; i++) {
                    out[i] += buffer[i];
                }
            }
        }

        for(int i = 0; i < buffer.length; i++) {
            // Integer division truncates; a sum of 10 over 4 pixels gives 2.
            out[i] /= totalCount;
        }
    }


}
