package com.cytania.reader.tiles;

import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.AbstractImageReader;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Random;

/**
 * <code>MemoryCachedRenderedImage</code> is a ReaderTileImage which caches tiles in
 * memory.
 */
public class MemoryCachedRenderedImage extends ReaderTileImage {

    static Random random = new Random();

    AreaTrackingCache tileStore;

    ImageProducerAdapter producer2;

    /**
     * creates a MemoryCachedRenderedImage
     * 
     * @param reader ImageReader
     * @param imageIndex int
     * @param width width of tiles
     * @param height height of tiles
     * @param visibleRect visible area
     * @param origin origin
     * @throws IOException if ImageReader throws IOException
     */
    public MemoryCachedRenderedImage(AbstractImageReader reader, int imageIndex, int width,
            int height, Rectangle visibleRect, Point origin) throws IOException {
        super(origin, width, height, reader, imageIndex, visibleRect);
        tileStore = new AreaTrackingCache(0, width, height);
        AbstractImageReader r2 = reader;
        producer2 = (ImageProducerAdapter) r2.getProducer(imageIndex);
        producer2.setLoadInNewThread(true);
        producer2.startProduction(tileStore);
    }

    synchronized TileData fetchTile(int x, int y) {

        return (TileData) tileStore.getTile(x, y, Boolean.FALSE);
    }

}
