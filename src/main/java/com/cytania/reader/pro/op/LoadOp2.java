package com.cytania.reader.pro.op;

import com.cytania.java.geom.IDimension;
import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.IRProxy;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.ImageReader;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.reader.pro.image.TileCache;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.io.IOException;

public class LoadOp2 extends TiledImage {
    ImageDecoder decoder;

    public LoadOp2(IOParameterBlock param, int index, IRectangle srcRect) throws IOException {
        // The reader for the given index is taken from the options' image file. A null tile size
        // means the decoder's preferred size is used.
        this(new ImageProcOptions(param).imageFile.getImageReader(index), srcRect, null);
    }

    public LoadOp2(IOParameterBlock param, int index, IRectangle srcRect, IDimension tileSize) throws IOException {
        this(new ImageProcOptions(param).imageFile.getImageReader(index), srcRect, tileSize);
    }

    public LoadOp2(ImageReader ir, IRectangle srcRect) throws IOException {
        // A given srcRect becomes a single tile of its own size. When srcRect is null, the tile
        // size comes from the decoder.
        this(ir, srcRect, srcRect != null ? new IDimension(srcRect.width, srcRect.height) : null);
    }

    public LoadOp2(ImageReader ir, IRectangle srcRect, IDimension tileSize) throws IOException {
        super();
        ImageInfo info = ir.imageInfo;
        int x = srcRect != null ? srcRect.x : 0;
        int y = srcRect != null ? srcRect.y : 0;
        // A missing or non-positive width or height extends to the image edge. For a
        // 1000-pixel-wide image and x = 200, width is 800.
        int width = srcRect != null && srcRect.width > 0 ? srcRect.width : info.width - x;
        int height = srcRect != null && srcRect.height > 0 ? srcRect.height : info.height - y;
        if (width > 0 && height > 0) {
            decoder = new IRProxy(ir).createDecoder(new IRectangle(x, y, width, height));
            if (decoder != null) {
                setTileCache(new TileCache());
                IDimension t = tileSize;
                if (t == null) {
                    t = decoder.getPreferredTileSize();
                }
                // The bounds take their size from the decoder's width and height rather than from
                // the computed width and height.
                imageBounds = new ImageBounds(x, y, decoder.width, decoder.height, t.width, t.height);
                colorInfo = info.colorInfo;
                return;
            }
            // No decoder was created, so the bounds get zero size, the failure is logged with the
            // reader, and the colour model is still set.
            imageBounds = new ImageBounds(x, y, 0, 0, 1, 1);
            Debug.error(errorPrefix + ir);
            colorInfo = info.colorInfo;
        } else {
            // Reached when width or height is zero or negative, for example an x at or beyond the
            // image width with no explicit width.
            imageBounds = new ImageBounds(x, y, width, height, 1, 1);
            colorInfo = info.colorInfo;
        }
    }

    @Override
    protected TileInfo putTile(TileInfo tile, int tx, int ty) {
        return super.putTile(tile, tx, ty);
    }


    @Override
    public String getProperty(Object name) {
        // Locally stored properties take precedence over the decoder's.
        if (properties != null) {
            Object obj = properties.get(name);
            if (obj != null) {
                // A stored value that is not a String throws ClassCastException here.
                return (String) obj;
            }
        }
        if (decoder != null) {
            return decoder.getProperty(name);
        }
        return null;
    }

    @Override
    public TileInfo getTile(int tileX, int tileY) {
        // Tile coordinates outside the bounds yield null without touching the cache or decoder.
        if (tileX >= imageBounds.minTileX && tileY >= imageBounds.minTileY && tileX <= imageBounds.maxTileX && tileY <= imageBounds.maxTileY) {
            TileInfo tile = peekTile(tileX, tileY);
            if (tile == null) {
                try {
                    IRectangle area = imageBounds.tileToArea(tileX, tileY);
                    TileInfo t = decoder.getTile(this, area.x, area.y, area.width, area.height, tileX, tileY);
                    // The decoded tile's channels are rewrapped with this image as owner, sized to
                    // the tile's area, and then cached.
                    return putTile(new TileInfo(this, t.getChannels(), area.width, area.height, tileX, tileY), tileX, tileY);
                } catch (IOException e) {
                    // After logging, the null tile is returned and nothing is cached, so a later
                    // request tries decoding again.
                    Debug.error(e);
                }
            }
            return tile;
        } else {
            return null;
        }
    }

    /**
     * Prefix written before the reader in the error logged when no decoder is created.
     */
    private static final String errorPrefix = decode("");

    // XOR-obfuscated string constant
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
