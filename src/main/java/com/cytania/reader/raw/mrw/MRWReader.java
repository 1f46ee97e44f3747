/*
 * Opens a Minolta raw file through AbstractImageReader. The constructor walks the block headers in
 * file order, MRM, PRD, TTW, WBG, RIF and PAD, and skips block bodies by seeking. It then fixes
 * the raw data offset and reads the camera colour gains by hopping over block sizes from a fixed
 * position. Producers are built on demand: getFilteredProducer wraps a BayerImageProducer for this
 * reader in a bilinear Bayer filter.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.FilteredImageProducerAdapter;
import com.cytania.reader.raw.bayer.BilinearBayerFilter;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.Rectangle;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.IOException;

/**
 * 
 * Minolta RAW file format Reader (.MRW)
 * 
 */

public class MRWReader extends AbstractImageReader {
	MRMBlock mrm;
	PRDBlock prd;
	TTWBlock ttw;
	WBGBlock wbg;
	RIFBlock rif;
	PADBlock pad;
	long dataOffset;

	float gainRed;
	float gainBlue;

	Rectangle roi;

	public MRWReader(String path) throws IOException {
		this(new UIOStreamBuilder(path).create());
	}

	public MRWReader(File file) throws IOException {
		this(new UIOStreamBuilder(file).create());
	}

	public MRWReader(byte[] data) throws IOException {
		this(new UIOStreamBuilder(data).create());
	}

	public MRWReader(RandomAccessInput input) throws IOException {
		this.ro = input;
		input.seek(0);
		// read MRM data
		mrm = new MRMBlock(ro);
		// read PRD data
		prd = new PRDBlock(ro);
		// read TTW data
		ttw = new TTWBlock(ro);
		// read WBG data
		ro.seek(ttw.offset + ttw.size + 8);
		// The seek above skips the TTW body. offset is where the TTW header began, and 8 header
		// bytes plus size body bytes follow it, so offset 100 and size 50 put WBG at 158.
		wbg = new WBGBlock(ro);

		// read RIF data
		rif = new RIFBlock(ro);

		// read PAD block
		pad = new PADBlock(ro);

		ro.seek(pad.offset + pad.size + 8);
		// The raw samples follow the MRM block, whose size counts the bytes after its 8-byte
		// header.
		dataOffset = mrm.size + 8;

		// try to read gains
		ro.seek(12);
		// Position 12 holds the size of the block read after the MRM header. Reading it leaves the
		// pointer at that block's body, so adding size plus 4 skips the body and the next tag and
		// lands on the next size field.
		ro.seek(ro.readInt() + 4 + ro.getFilePointer());
		// In the same way this skips the TTW body, the following block's 8-byte header and 4 more
		// bytes, leaving the pointer on the four gain shorts.
		ro.seek(ro.readInt() + 12 + ro.getFilePointer());

		// The red gain is the first short divided by the second; the blue gain below is the fourth
		// divided by the third.
		gainRed = ro.readShort();
		gainRed /= ro.readShort();
		gainBlue = ro.readShort();
		gainBlue = ro.readShort() / gainBlue;
	}

	public static boolean canRead(byte[] bytes) {
		return MRMBlock.canRead(bytes);
	}

	public int getImageCount() {
		return 1;
	}

	public ImageProducer getProducer(int imageIndex) {
		// imageIndex is ignored; every call builds a new filtered producer for the single image.
		return getFilteredProducer(0);
	}

	public ImageProducer getProducer(int imageIndex, int channel) {
		return null;
	}

	public int getWidth(int imageIndex) {
		return prd.width;
	}

	public int getHeight(int imageIndex) {
		return prd.height;
	}

	public void setROI(int imageIndex, Rectangle roi) {
		if(imageIndex != 0)
			throw new ArrayIndexOutOfBoundsException();
		this.roi = roi;
	}

	public Rectangle getROI(int imageIndex) {
		if(imageIndex != 0)
			throw new ArrayIndexOutOfBoundsException();
		return roi;
	}

	public int getChannelCount(int imageIndex) {
		return 3;
	}

	/** the filtered image has three 8 bit channels */
	public int getPixelSize(int imageIndex) {
		return 24;
	}

	/** @return CCD width in pixels */
	public int getCCDWidth() {
		return prd.width;
	}

	/** @return CCD height in pixels */
	public int getCCDHeight() {
		return prd.height;
	}

	/**
	 * @return an ImageProducer containing bayer color matrix. Add proper
	 *         FilteredImageProducerAdapter class
	 */
	public ImageProducer getBayer() {
		try {
			return new BayerImageProducer(this);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	ImageProducer getFilteredProducer(int index) {
		try {
			FilteredImageProducerAdapter fip = new BilinearBayerFilter(12
					, getListener(0));
			fip.setProducer(new BayerImageProducer(this));
			return fip;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public int getAvailableChannels(int imageIndex) {
		// Shifts bind tighter than |, so this evaluates to 0x800007.
		return 0x1 | 0x1 << 1 | 0x1 << 1 << 1 | 0x800000;
	}
	
	public int getOriginalChannels(int imageIndex) {
		return 0x800000;
	}

}
