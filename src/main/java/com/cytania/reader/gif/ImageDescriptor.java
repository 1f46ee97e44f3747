package com.cytania.reader.gif;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * GIF Image Descriptor
 */
public class ImageDescriptor {
    int separator;

    int left;

    int top;

    int width;

    int height;

    int flags;

    long offset;

    public ImageDescriptor(IOParameterBlock iopb, long offset)
	    throws IOException {
	RandomAccessInput ro = iopb.getSourceStream();
	this.offset = offset;
	ro.seek(offset);
	separator = ro.read();
	// 18761 (0x4949, "II") selects little-endian byte order
	left = ro.readShort(18761) & 0xffff;
	top = ro.readShort(18761) & 0xffff;
	width = ro.readShort(18761) & 0xffff;
	height = ro.readShort(18761) & 0xffff;
	flags = ro.read();
    }

    /**
     * @return ImageDescriptor length
     */
    public final int getLength() {
	return 10;
    }

    /**
     * whether to use a local color table for this image or whether to use the
     * global color table specified in the Logical Screen Descriptor. 1 = Use
     * local color table. 0 = Use global color table.
     */
    public boolean useLocalColorMap() {
	if ((flags & 0x80) != 0) {
	    return true;
	}
	return false;
    }

    /**
     * whether this image is formatted in Interlace or Sequential order. 1: use
     * Interlace order. 0: use Sequential Order.
     */
    public boolean isInterlaced() {
	if ((flags & 0x40) != 0) {
	    return true;
	}
	return false;
    }

    public int getBitsPerPixel() {
	int localColorMapFlag = flags & 0x07;
	return localColorMapFlag + 1;
    }

    public int getColorMapSize() {
	int localColorMapFlag = flags & 0x07;
	return 2 << localColorMapFlag;
    }
}
