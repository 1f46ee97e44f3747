/*
 * Renders an image through a tile cache kept in a temporary file. The constructor creates the file
 * and marks it for deletion when the JVM exits. It then wraps the file in a FileBackedTileImage
 * and, depending on the license type, starts the reader's producer feeding pixels into that cache.
 * fetchTile then hands out tiles from the cache.
 */
package com.cytania.reader.j2;

import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.ImageReader;
import com.cytania.reader.LicenseType;
import com.cytania.reader.ReaderFactory;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.Random;

public class FileCachedRenderedImage extends RenderedImageBase {
	private static String licenseName = decode("");

	FileBackedTileImage tileCache;
    static Random random;

    static {
	random = new Random();
    }

    // strings are kept XOR-encoded in the class file
    private static String decode(String s) {
	char[] chars = s.toCharArray();
	for(int i = 0; i < chars.length; i++) {
	    int key;
	    switch(i % 5) {
		case 0: key = 79; break;
		case 1: key = 123; break;
		case 2: key = 45; break;
		case 3: key = 112; break;
		default: key = 75; break;
	    }
	    chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars).intern();
    }

    public FileCachedRenderedImage(ImageReader reader, int imageIndex,
				   int imageWidth, int imageHeight, Rectangle image_correction,
				   Point tileSize) throws IOException {
	super(tileSize, imageWidth, imageHeight, reader, imageIndex, image_correction);
	String name = createTempName();
	File tempFile = File.createTempFile(name, null, null);
	tempFile.deleteOnExit();
	tileCache = new FileBackedTileImage(0, imageWidth, imageHeight, tempFile);
	ImageProducerAdapter prod = (ImageProducerAdapter) reader.getProducer(imageIndex);
	LicenseType lt = ReaderFactory.getLicenseType();
	if ((lt != null) || lt.toString().equalsIgnoreCase(licenseName)) {
	    prod.startProduction(tileCache);
        }
    }

    /**
     * Two random ints are turned to hex, joined and hashed, so the name is the hex form of one
     * int, at most eight characters.
     */
    static String createTempName() {
	String time1 = Integer.toHexString(random.nextInt());
	String time2 = Integer.toHexString(random.nextInt());
	String time = time1 + time2;
	String name = Integer.toHexString(time.hashCode());
	return name;
    }

    /**
     * Synchronized so only one caller at a time asks the cache for a tile.
     */
    synchronized RenderedTile fetchTile(int tileX, int tileY) {
	return (RenderedTile) tileCache.getTile(tileX, tileY, Boolean.FALSE);
    }

    protected void finalize() throws Throwable {
	super.finalize();
	tileCache = null;
    }

}
