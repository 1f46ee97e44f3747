package com.cytania.reader.gif;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Graphic Control Extension. Before rendering an image block, decoders should
 * have processed the most recently encountered Graphic Control Extension.
 */
public class GraphicColorExtension implements GIFExtensionBlock {

    public static final int DISPOSAL_UNDEFINED = 0;
    public static final int DISPOSAL_NO_DISPOSE = 1;
    public static final int DISPOSAL_RESTORE_BACKGROUND = 2;
    public static final int DISPOSAL_RESTORE_PREVIOUS = 3;

    /*
     * defines the size of this block, not including the mandatory Block Size
     * and extension block introducer.
     */
    public final int blockSize;
    public final int flags;
    public final int delayTime;
    public final int transparentColorIndex;
    final long headerSize = 6;
    private static final String errorMessage = "";

    GraphicColorExtension(IOParameterBlock iopb) throws IOException {
	RandomAccessInput ro = iopb.getSourceStream();
	ro.readUnsignedByte();
	ro.readUnsignedByte();
	blockSize = ro.read();
	flags = ro.read();
	delayTime = ro.readShort() & 0xffff;
	transparentColorIndex = ro.read();
	int terminator = ro.read();
	if (terminator != 0) {
	    throw new IOException(errorMessage);
	}
    }

    /**
     * GraphicColorExtension has fixed length
     */
    public final int getLength() {
	return 8;
    }

    /**
     * method for handling pixels of previous frames. Valid values defined in
     * this program: DISPOSAL_UNDEFINED - Decoder is not required to take any
     * action. DISPOSAL_NO_DISPOSE - The graphic is to be left in place.
     * DISPOSAL_RESTORE_BACKGROUND - The area used by the graphic must be
     * restored to the background color. DISPOSAL_RESTORE_PREVIOUS - The decoder
     * is required to restore the area overwritten by the graphic with what was
     * there prior to rendering the graphic.
     */
    public int getDisposalMethod() {
	return (flags & 0x1c) >> 2;
    }

    /**
     * @return true if the user input flag is set
     */
    public boolean isUserInputRequired() {
	if ((flags & 0x02) != 0) {
	    return true;
	}
	return false;
    }

    /**
     * @return true if the transparent color flag is set
     */
    public boolean useTransparentColor() {
	if ((flags & 0x01) != 0) {
	    return true;
	}
	return false;
    }

    public int getExtensionType() {
	return 249;
    }
}
