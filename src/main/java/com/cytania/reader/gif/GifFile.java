/*
 * Parses a GIF stream into a list of pages. The constructor reads the 6-byte header, the screen
 * descriptor and the optional global color map, in that order. It then reads pages one after
 * another from the current stream position. It stops at the trailer, at end of stream, at a page
 * read that throws, or at a page without decoded data. Every page shares the screen descriptor and
 * the global color table. Accessors look pages up by index to give readers and image info, and no
 * thumbnails are offered.
 */
package com.cytania.reader.gif;

import com.cytania.java.util.Debug;
import com.cytania.java.util.Vector;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;

import java.io.IOException;

/**
 * GIF file representation
 */
public class GifFile extends ImageFile {
    static final byte[] signature = {};

    static final byte[] signatureAlt = {};
    public static final int IMAGE_SEPARATOR = 0x2C;

    Vector pages = new Vector();
    ColorMap colorTable;

    public final ScreenDescriptor screenDescriptor;
    private static final String formatName = "";

    public GifFile(IOParameterBlock iopb) throws IOException {
	ro = iopb.getSourceStream();
	ro.setByteOrder(18761);

	byte[] tmpSignature = new byte[6];
	ro.seek(0);
	ro.readFully(tmpSignature);

	// This is the position just after the 6-byte header, where the screen descriptor starts.
	long filePointer = ro.getFilePointer();
	screenDescriptor = new ScreenDescriptor(iopb, filePointer);
	if (screenDescriptor.hasGlobalColorTable()) {
	    // The global color map is read straight after the descriptor, so page reading begins after
	    // it.
	    colorTable = new ColorMap(ro, ro.getFilePointer(),
		    screenDescriptor.getColorMapSize());
	}
	while (true) {
	    // Each page is read from wherever the previous step left the stream pointer.
	    long pos = ro.getFilePointer();
	    GIFPage page = null;
	    try {
		page = readPage(pos);
	    } catch (IOException e) {
		// A failed page read is logged, and readPage then counts as having returned null, which
		// ends the page list.
		Debug.error(e);
	    }
	    if (page == null) {
		break;
	    }
	    // Parsing stops at the first page without decoded data, so neither that page nor any later
	    // one is added.
	    if (!page.hasDecodedData) {
		break;
	    }
	    pages.add(page);
	}
    }

    public static boolean canRead(byte[] header) {
	if (header == null || header.length < signature.length) {
	    return false;
	}
	boolean eq = true;
	for (int i = 0; i < 6; i++) {
	    if (header[i] != signature[i]) {
		eq = false;
		break;
	    }
	}
	if (eq) {
	    return true;
	}
	eq = true;
	for (int i = 0; i < 6; i++) {
	    if (header[i] != signatureAlt[i]) {
		return false;
	    }
	}
	return eq;
    }

    private GIFPage readPage(long offset) throws IOException {
	ro.seek(offset);
	// read() returns a negative value at end of stream, which is treated like the trailer.
	int separator = ro.read();
	// 59 (0x3B) is the GIF trailer
	if (separator == 59 || separator < 0) {
	    return null;
	}

	// GIFPage is given the offset of the separator byte itself, not the position after the byte
	// just read.
	return new GIFPage(new IOParameterBlock(ro), offset, screenDescriptor,
		colorTable);
    }

    /**
     * Get count ImageReaders for this file
     */
    @Override
    public int getImageCount() {
	// Counts only the pages the constructor accepted.
	return pages.size();
    }

    public GIFPage getPage(int page) {
	return (GIFPage) pages.elementAt(page);
    }

    /**
     * @return a string describing format type of this file
     */
    @Override
    public String getType() {
	return formatName;
    }

    /**
     * @return number of thumbnails
     */
    @Override
    public int getThumbnailCount() {
	return 0;
    }

    /**
     * @param page
     *            page number
     * @return always null
     */
    @Override
    public ImageReader getThumbnailReader(int page) throws IOException {
	return null;
    }

    /**
     * @param page
     *            page number
     * @return ImageReader for specified page
     */
    @Override
    public ImageReader getImageReader(int page) {
	// Each call creates a new reader over the same shared page.
	return new GIFReader(getPage(page));
    }

    /**
     * @return ImageInfo objects for specified image
     */
    @Override
    public ImageInfo getImageInfo(int page) {
	return getPage(page).imageInfo;
    }
}
