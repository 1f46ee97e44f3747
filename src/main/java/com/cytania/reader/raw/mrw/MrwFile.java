/*
 * Parses an MRW file through the ImageFile interface, reading the same block sequence as MRWReader
 * from the stream in the parameter block. The constructor fixes rawDataStart and the two white
 * balance ratios. getImageInfo reports one layer of sensor size with a single packed 12-bit
 * sample. getImageReader hands this file to an MrwReader, which decodes with MrwDecoder.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.qp.ObjectStack;

import java.io.IOException;

public class MrwFile extends ImageFile {
	MRMBlock mrmBlock;
	PRDBlock prdBlock;
	TTWBlock ttwBlock;
	WBGBlock wbgBlock;
	RIFBlock rifBlock;
	PADBlock padBlock;

	public final long rawDataStart;
	public final float camera_red;
	public final float camera_blue;

	public MrwFile(IOParameterBlock pb) throws IOException {
		super();
		boolean loopFlag = Block.loopFlag;

		ro = pb.getSourceStream();
		ro.seek(0);

		mrmBlock = new MRMBlock(pb);

		prdBlock = new PRDBlock(pb);

		ttwBlock = new TTWBlock(pb);
		// Skips the TTW body so the WBG header is read next; the 8 covers the tag and size fields.
		ro.seek(ttwBlock.offset + ttwBlock.size + 8);

		wbgBlock = new WBGBlock(pb);

		rifBlock = new RIFBlock(pb);

		padBlock = new PADBlock(pb);
		ro.seek(padBlock.offset + padBlock.size + 8);

		// Raw samples start right after the MRM block, which spans its 8-byte header plus size
		// bytes.
		rawDataStart = mrmBlock.size + 8;

		// position for extracting camera white balance.
		ro.seek(12);

		ro.seek(ro.readInt() + 4 + ro.getFilePointer());
		ro.seek(ro.readInt() + 12 + ro.getFilePointer());

		// The cast forces float division, and the first short read is the numerator: shorts 512
		// and 256 give 2.0, and 384 and 256 give 1.5 where integer division would give 1.
		camera_red = ro.readShort() / (float) ro.readShort();
		camera_blue = ro.readShort() / (float) ro.readShort();

		if (ObjectStack.SObject.counter != 0) {
			Block.loopFlag = !loopFlag;
		}
	}

	public static boolean canRead(byte[] input) {
		return MRMBlock.canRead(input);
	}

	public String getType() {
		return typeName;
	}

	public int getThumbnailCount() {
		return 0;
	}

	public int getImageCount() {
		return 1;
	}

	public ImageInfo getImageInfo(int which) {
		// The layer uses the full sensor size from the PRD block; no crop is applied here.
		LayerInfo layer = new LayerInfo(prdBlock.ccdSizeX, prdBlock.ccdSizeY);
		ColorInfo color = new ColorInfoBuilder().setColorSpace(
				14).setBitsPerSample(new int[] { 12 }).setPacked(true)
				.create();
		ImageInfo ii = new ImageInfo(color, new LayerInfo[] { layer });
		return ii;
	}

	public ImageReader getImageReader(int imageIndex) {
		return new MrwReader(this);
	}

	/**
	 * Get thumbnail reader.
	 * 
	 * @param imageIndex
	 *            image index
	 * @return always null
	 * @throws IOException
	 */
	public ImageReader getThumbnailReader(int imageIndex) throws IOException {
		return null;
	}

	private final static String typeName;
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 101;
				break;
			case 1:
				key = 4;
				break;
			case 2:
				key = 3;
				break;
			case 3:
				key = 90;
				break;
			default:
				key = 84;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		typeName = new String(chars).intern();
	}

}
