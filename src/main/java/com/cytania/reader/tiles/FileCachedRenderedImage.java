package com.cytania.reader.tiles;

import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ReaderFactory;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.Random;

/**
 * <code>FileCachedRenderedImage</code> is a ReaderTileImage which caches tiles
 * on disk.
 */
public class FileCachedRenderedImage extends ReaderTileImage {

    static Random random;

    FileTileCache tileStore;

    /**
     * creates a FileCachedRenderedImage
     * 
     * @param reader
     *            ImageReader
     * @param imageIndex
     *            int
     * @param width
     *            width of tiles
     * @param height
     *            height of tiles
     * @param visibleRect
     *            visible area
     * @param origin
     *            origin
     * @throws IOException
     *             if the temp file can't be created or ImageReader throws IOException
     */
    public FileCachedRenderedImage(AbstractImageReader reader, int imageIndex, int width,
            int height, Rectangle visibleRect, Point origin) throws IOException {
        super(origin, width, height, reader, imageIndex, visibleRect);

        File temp = File.createTempFile(randomTempName(), null, null);
        temp.deleteOnExit();
        tileStore = new FileTileCache(0, width, height, temp);

        AbstractImageReader r2 = reader;
        ImageProducerAdapter producer = (ImageProducerAdapter) r2
                .getProducer(imageIndex);
        com.cytania.reader.LicenseType licenseType = ReaderFactory.getLicenseType();
        if (licenseType != null && licenseType.toString().equalsIgnoreCase(licenseName))
        	producer.startProduction(tileStore);
    }
    
	private static String licenseName = "".intern();

    static {
    	random = new Random();
    }

    /**
     * creates a random prefix for the temp file
     */
    static String randomTempName() {
        return Integer.toHexString((Integer.toHexString(random.nextInt())
                + Integer.toHexString(random.nextInt())).hashCode());
    }

    synchronized TileData fetchTile(int x, int y) {
    	return (TileData) tileStore.getTile(x, y, Boolean.FALSE);
    }

    protected void finalize() throws Throwable {
        super.finalize();
        tileStore = null;
    }

}
