/*
 * Reads a PSD file's header width, height and depth, and finds its thumbnail in the cached
 * resource blocks through PSDutils.
 */
package com.cytania.reader.ps6;

import com.cytania.uio.RandomAccessRO;

import java.awt.image.ImageProducer;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class PsdMetadataReader extends PSDReader {
    Vector resourceBlocks = new Vector();

    public PsdMetadataReader(File file) throws IOException {
        super(file);
    }

    public PsdMetadataReader(RandomAccessRO in) throws IOException {
        super(in);
    }

    /**
     * Swaps the empty vector for the parsed resource blocks that both thumbnail methods search.
     */
    protected void init() throws IOException {
        this.resourceBlocks = getResources().resourceBlocks;
    }

    public int getWidth() {
        return fileHeader.getWidth();
    }

    public int getHeight() {
        return fileHeader.getHeight();
    }

    public int getBPPs() {
        return fileHeader.getDepth();
    }

    /**
     * Decodes the first block with ID 1033 or 1036 and returns null when there is none; a data
     * format other than 0 (raw) or 1 (JPEG) throws IOException.
     */
    public ImageProducer getThumbnail() throws IOException {
        return PSDutils.getThumbnailSource(resourceBlocks, 0);
    }

    public boolean hasThumbnail() {
        return PSDutils.hasThumbnail(resourceBlocks);
    }

}
