/*
 * Builds MRW files in memory and checks block parsing, the rejection of other data and demosaicing
 * against BilinearBayerFilterTest's expected output.
 */
package com.cytania.reader.raw.mrw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cytania.reader.raw.bayer.BilinearBayerFilterTest;

import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * Reads a hand-built MRW file: MRM block enclosing PRD, TTW (a minimal TIFF), WBG, RIF and PAD blocks,
 * followed by the 16 bit big endian RGGB mosaic of BilinearBayerFilterTest.
 */
public class MRWReaderTest {

	static final int W = 6, H = 5;

	/**
	 * A block is a zero byte, the three-letter name, a 4 byte big endian length and the payload,
	 * so its header is 8 bytes.
	 */
	static byte[] block(String name, byte[] data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(0);
		out.writeBytes(name);
		out.writeInt(data.length);
		out.write(data);
		return bytes.toByteArray();
	}

	static byte[] mrw() throws IOException {
		return mrw(8);
	}

	/**
	 * ifdOffset is written into the TIFF header and places the IFD inside the 80 byte TTW payload,
	 * so tests can move it.
	 */
	static byte[] mrw(int ifdOffset) throws IOException {
		ByteArrayOutputStream prd = new ByteArrayOutputStream();
		DataOutputStream p = new DataOutputStream(prd);
		p.writeBytes("21810002"); // version
		p.writeShort(H); // CCD height
		p.writeShort(W); // CCD width
		p.writeShort(H);
		p.writeShort(W);
		p.write(new byte[] { 16, 12, 0x52, 0, 0, 0, 0, 1 }); // data size, pixel size, storage, ..., bayer pattern

		// big endian TIFF, one IFD with ImageWidth = 1 at ifdOffset
		byte[] header = { 'M', 'M', 0, 42, 0, 0, 0, (byte) ifdOffset };
		// One entry, tag 0x0100 of type 3 (SHORT) with count 1 and value 1, then a zero next-IFD
		// offset.
		byte[] ifd = { 0, 1, 1, 0, 0, 3, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0 };
		byte[] ttw = new byte[80];
		System.arraycopy(header, 0, ttw, 0, header.length);
		System.arraycopy(ifd, 0, ttw, ifdOffset, ifd.length);

		ByteArrayOutputStream wbg = new ByteArrayOutputStream();
		DataOutputStream g = new DataOutputStream(wbg);
		g.write(new byte[4]); // gain scale indices: 64 each
		// readsBlocks expects gains 2.0 and 4.0, the ratios of 256 and 512 to 128.
		g.writeShort(256);
		g.writeShort(128);
		g.writeShort(128);
		g.writeShort(512);

		ByteArrayOutputStream inner = new ByteArrayOutputStream();
		inner.write(block("PRD", prd.toByteArray()));
		inner.write(block("TTW", ttw));
		inner.write(block("WBG", wbg.toByteArray()));
		inner.write(block("RIF", new byte[8]));
		inner.write(block("PAD", new byte[4]));

		ByteArrayOutputStream file = new ByteArrayOutputStream();
		file.write(block("MRM", inner.toByteArray()));
		DataOutputStream raw = new DataOutputStream(file);
		int[] mosaic = BilinearBayerFilterTest.MOSAIC;
		for (int i = 0; i < mosaic.length; i++) {
			raw.writeShort(mosaic[i]);
		}
		return file.toByteArray();
	}

	@Test
	public void readsBlocks() throws IOException {
		byte[] data = mrw();
		assertTrue(MRWReader.canRead(data));
		assertTrue(MrwFile.canRead(data));
		MRWReader reader = new MRWReader(data);
		assertEquals(W, reader.getWidth(0));
		assertEquals(H, reader.getHeight(0));
		// 176 is the 8 byte MRM header plus its blocks of 32 (PRD), 88 (TTW), 20 (WBG), 16 (RIF)
		// and 12 (PAD) bytes.
		assertEquals(176, reader.dataOffset);
		assertEquals(2.0f, reader.gainRed, 0f);
		assertEquals(4.0f, reader.gainBlue, 0f);
		assertEquals(16, reader.prd.dataSize);
		assertEquals(12, reader.prd.pixelSize);
	}

	@Test
	public void readsTheEmbeddedTiffToTheEndOfItsBlock() throws IOException {
		// An IFD at 56 ends at 56 + 18 = 74, near the end of the 80 byte block, so it is found
		// only if the TIFF is read that far.
		MRWReader reader = new MRWReader(mrw(56));
		assertEquals(1, reader.ttw.tiffReader.getIFDCount());
	}

	@Test
	public void rejectsOtherData() {
		byte[] data = new byte[16];
		// The data starts with a zero and 'M' like a block header, but the name does not go on as
		// MRM.
		data[1] = 'M';
		assertFalse(MRWReader.canRead(data));
		try {
			new MRWReader(data);
			org.junit.Assert.fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void demosaicsRawData() throws Exception {
		MRWReader reader = new MRWReader(mrw());
		int[] out = new int[W * H];
		PixelGrabber grabber = new PixelGrabber(reader.getProducer(0), 0, 0, W, H, out, 0, W);
		assertTrue(grabber.grabPixels(5000));
		BilinearBayerFilterTest.assertDemosaiced(out);
	}
}
