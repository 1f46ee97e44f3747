package com.cytania.reader.gif;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Represents GIF Screen Descriptor
 */
public class ScreenDescriptor {

    static int globalColorTableFlag = 0x80;
    static int colorResolutionMask = 0x70;
    static int sortedFlag = 0x08;
    static int colorMapSizeMask = 7;

    /**
     * Width of screen
     */
    public final int width;
    /**
     * Height of screen
     */
    public final int height;
    /**
     * Flags
     */
    public final int flags;
    /**
     * Background color index
     */
    public final int background;
    final int aspectRatio;

    /**
     * Constructor
     *
     * @param block  source stream wrapper
     * @param offset screen descriptor offset
     * @throws IOException if I/O Error occurs
     */
    public ScreenDescriptor(IOParameterBlock block, long offset)
            throws IOException {
        RandomAccessInput sourceStream = block.getSourceStream();
        sourceStream.seek(offset);
        width = sourceStream.readShort() & 0xffff;
        height = sourceStream.readShort() & 0xffff;
        flags = sourceStream.read();
        background = sourceStream.read();
        aspectRatio = sourceStream.read();
    }

    /**
     * @return true if flags contains globalColorTableFlag
     */
    public boolean hasGlobalColorTable() {
        return (flags & globalColorTableFlag) != 0;
    }

    /**
     * The flags hold the number of bits of color resolution
     * minus 1
     *
     * @return The number of bits of color resolution
     */
    public int getColorResolution() {
        return ((flags & colorResolutionMask) >>> 4) + 1;
    }

    /**
     * @return true if flags contains sortedFlag
     */
    public boolean isColorTableSorted() {
        return (flags & sortedFlag) != 0;
    }

    /**
     * @return the number of entries in the Global Color Table
     * if there is one
     */
    public int getColorMapSize() {
        return 2 << (flags & colorMapSizeMask);
    }

    /**
     * The pixel aspect ratio is calculated from the stored field N as
     * <code>
     * (N+15)/64
     * </code>
     *
     * @return pixel aspect ratio
     */
    public int getPixelAspectRatio() {
        return (aspectRatio + 15) / 64;
    }
}
