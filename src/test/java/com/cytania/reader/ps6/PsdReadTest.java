/*
 * Writes PSD files byte by byte with DataOutputStream, following the PSD layout: header, empty
 * colour mode data, image resources, a layer section with one layer and its channel data, then the
 * merged image data. reader wraps the bytes in a UIO stream for PSDReader. The tests then check
 * the image count, the layer's name and geometry, the pixels through PixelGrabber, and the channel
 * arrays. They also check the XMP and IPTC resources, including writing them out and parsing them
 * again.
 */
package com.cytania.reader.ps6;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.iptc.IPTCEntry;
import com.cytania.reader.iptc.IPTCEntryCollection;
import com.cytania.reader.iptc.IPTCParser;
import com.cytania.uio.UIOStreamBuilder;
import org.junit.Test;

import java.awt.image.ImageProducer;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import static org.junit.Assert.*;

/**
 * Reads PSD files built here: 3x2 RGB merged image and one 2x1 layer "L1" at (1,1) with transparency,
 * stored raw or PackBits compressed, with XMP and IPTC image resources.
 */
public class PsdReadTest {

	static final int W = 3, H = 2;
	// merged channels R, G, B, rows top down
	static final byte[][] MERGED = {
			{10, 20, 30, 40, 50, 60},
			{1, 1, 1, 2, 2, 2},
			{(byte) 200, 100, 0, 0, 100, (byte) 200}};
	// layer channels: -1 (alpha), 0, 1, 2; one row of two pixels
	static final int[] LAYER_IDS = {-1, 0, 1, 2};
	/**
	 * Alpha comes first (id -1), so the layer's expected pixels take 255 and 128 as their alpha.
	 */
	static final byte[][] LAYER = {{(byte) 255, (byte) 128}, {5, 6}, {7, 8}, {9, 10}};
	static final String XMP = "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"></x:xmpmeta>";
	static final byte[] CAPTION = "A caption".getBytes();

	/** one PackBits row: a literal run, or a replicate run if all bytes are equal */
	static byte[] packRow(byte[] row) {
		// There are only two cases: a row of equal bytes becomes one replicate run, anything else
		// one literal run. This works for rows of up to 128 bytes, far more than the rows here.
		boolean same = true;
		for (byte b : row) {
			same &= b == row[0];
		}
		if (same) {
			// The replicate header is 1 - n as a signed byte: for 3 equal bytes it is -2, meaning
			// the next byte is repeated 3 times.
			return new byte[]{(byte) (1 - row.length), row[0]};
		}
		byte[] out = new byte[row.length + 1];
		// The literal header is n - 1: for 3 bytes it is 2, followed by the 3 bytes.
		out[0] = (byte) (row.length - 1);
		System.arraycopy(row, 0, out, 1, row.length);
		return out;
	}

	static byte[] row(byte[] plane, int y, int w) {
		byte[] r = new byte[w];
		// Planes are stored row after row, so row y starts at y w.
		System.arraycopy(plane, y * w, r, 0, w);
		return r;
	}

	static void irb(DataOutputStream d, int id, byte[] data) throws IOException {
		// Each resource block holds the signature, a 2-byte id, an empty name padded to two zero
		// bytes, a 4-byte size and the data, plus a pad byte when the size is odd.
		d.writeInt(0x3842494D);
		d.writeShort(id);
		d.writeShort(0);
		d.writeInt(data.length);
		d.write(data);
		// The size field keeps the unpadded length; the pad byte only keeps the next block on an
		// even offset.
		if (data.length % 2 != 0) {
			d.write(0);
		}
	}

	/** the channel data (compression first) of one plane of w x h */
	static byte[] channel(byte[] plane, int w, int h, boolean rle) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bo);
		// Compression 1 is PackBits and 0 is raw. With PackBits, the byte counts of all rows come
		// first, then all the rows.
		d.writeShort(rle ? 1 : 0);
		if (rle) {
			for (int y = 0; y < h; y++) {
				// packRow runs twice per row, once for the length and once for the data. The same
				// input gives the same bytes both times, so the counts match.
				d.writeShort(packRow(row(plane, y, w)).length);
			}
			for (int y = 0; y < h; y++) {
				d.write(packRow(row(plane, y, w)));
			}
		} else {
			d.write(plane);
		}
		return bo.toByteArray();
	}

	public static byte[] psd(boolean rle) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bo);
		// The header holds the signature, version 1, six reserved zero bytes, 3 channels, height
		// before width, 8 bits per channel and colour mode 3.
		d.writeInt(0x38425053);
		d.writeShort(1);
		d.write(new byte[6]);
		d.writeShort(3);
		d.writeInt(H);
		d.writeInt(W);
		d.writeShort(8);
		d.writeShort(3);
		d.writeInt(0); // color mode data

		// The resources are built in their own buffer so their total length can be written before
		// them.
		ByteArrayOutputStream res = new ByteArrayOutputStream();
		DataOutputStream r = new DataOutputStream(res);
		irb(r, 1060, XMP.getBytes("UTF-8"));
		ByteArrayOutputStream iptc = new ByteArrayOutputStream();
		// One IPTC dataset: marker 0x1c, record 2, dataset 120 and a 2-byte length whose high byte
		// is 0, which limits the caption to under 256 bytes.
		iptc.write(new byte[]{0x1c, 2, 120, 0, (byte) CAPTION.length});
		iptc.write(CAPTION);
		irb(r, 1028, iptc.toByteArray());
		// The section length leaves out its own 4-byte field.
		d.writeInt(res.size());
		d.write(res.toByteArray());

		// Channel data is encoded first because the layer record lists each channel's length
		// before any data.
		byte[][] layerData = new byte[LAYER.length][];
		for (int c = 0; c < LAYER.length; c++) {
			layerData[c] = channel(LAYER[c], 2, 1, rle);
		}
		ByteArrayOutputStream li = new ByteArrayOutputStream();
		DataOutputStream l = new DataOutputStream(li);
		l.writeShort(1);
		l.writeInt(1); // top, left, bottom, right
		l.writeInt(1);
		// Bottom 2 and right 3 lie just past the layer, giving the 2x1 size that checkPixels
		// expects at top 1, left 1.
		l.writeInt(2);
		l.writeInt(3);
		l.writeShort(LAYER.length);
		for (int c = 0; c < LAYER.length; c++) {
			l.writeShort(LAYER_IDS[c]);
			// The length counts the channel's whole encoded data, including its compression field.
			l.writeInt(layerData[c].length);
		}
		l.writeInt(0x3842494D);
		l.writeInt(0x6E6F726D); // norm
		// These bytes are opacity 255, clipping 0, flags 2 and a filler byte.
		l.write(new byte[]{(byte) 255, 0, 2, 0});
		// The extra data length covers the mask length (4), the blending ranges (4 + 40) and the
		// 4-byte name that follows: 52 bytes.
		l.writeInt(4 + 4 + 40 + 4);
		l.writeInt(0); // layer mask data
		l.writeInt(40); // blending ranges: composite gray and 4 channels, source and destination each
		for (int i = 0; i < 10; i++) {
			l.writeInt(0x0000ffff);
		}
		// The name is length 2, 'L', '1', then a pad byte that makes it 4 bytes long.
		l.write(new byte[]{2, 'L', '1', 0});
		for (byte[] c : layerData) {
			l.write(c);
		}
		// This pads the layer info to an even length. li.size() is read afterwards, so the lengths
		// below include the pad.
		if (li.size() % 2 != 0) {
			l.write(0);
		}
		// The outer length covers the layer info length field (4), the layer info and the 4-byte
		// global mask length.
		d.writeInt(4 + li.size() + 4);
		d.writeInt(li.size());
		d.write(li.toByteArray());
		d.writeInt(0); // global layer mask info

		// One compression field serves all merged channels. With PackBits, the row counts of every
		// channel come before any row data, channel by channel.
		d.writeShort(rle ? 1 : 0);
		if (rle) {
			for (int c = 0; c < 3; c++) {
				for (int y = 0; y < H; y++) {
					d.writeShort(packRow(row(MERGED[c], y, W)).length);
				}
			}
			for (int c = 0; c < 3; c++) {
				for (int y = 0; y < H; y++) {
					d.write(packRow(row(MERGED[c], y, W)));
				}
			}
		} else {
			for (int c = 0; c < 3; c++) {
				d.write(MERGED[c]);
			}
		}
		return bo.toByteArray();
	}

	static PSDReader reader(boolean rle) throws IOException {
		// The same byte order value is used again when the resources are read back in
		// imageResourcesWrittenBack.
		return new PSDReader(new UIOStreamBuilder(psd(rle)).setByteOrder(19789).create());
	}

	static int[] grab(ImageProducer p, int w, int h) throws InterruptedException {
		// The grab goes into a fresh w x h array with scan size w. grabPixels waits at most 5
		// seconds, and a false result fails the test.
		PixelGrabber g = new PixelGrabber(p, 0, 0, w, h, new int[w * h], 0, w);
		assertTrue(g.grabPixels(5000));
		return (int[]) g.getPixels();
	}

	private void checkPixels(PSDReader r) throws Exception {
		// The layer is image 0 and the merged image comes after it as image 1.
		assertEquals(2, r.getImageCount());
		assertEquals("L1", r.getImageName(0));
		assertEquals(1, r.getImageTop(0));
		assertEquals(1, r.getImageLeft(0));
		assertEquals(2, r.getWidth(0));
		assertEquals(1, r.getHeight(0));
		assertEquals(W, r.getWidth(1));
		assertEquals(H, r.getHeight(1));

		int[] merged = grab(r.getProducer(1), W, H);
		for (int i = 0; i < W * H; i++) {
			// The merged image has no alpha channel, so every pixel is expected to be opaque. &
			// 0xff undoes the byte's sign extension, so 200 stored as -56 compares as 200.
			int expected = 0xff000000 | (MERGED[0][i] & 0xff) << 16 | (MERGED[1][i] & 0xff) << 8 | (MERGED[2][i] & 0xff);
			assertEquals("merged pixel " + i, expected, merged[i]);
		}
		int[] layer = grab(r.getProducer(0), 2, 1);
		for (int i = 0; i < 2; i++) {
			// The channels go in written order as alpha, R, G, B: pixel 0 expects (255, 5, 7, 9)
			// and pixel 1 (128, 6, 8, 10).
			int expected = (LAYER[0][i] & 0xff) << 24 | (LAYER[1][i] & 0xff) << 16 | (LAYER[2][i] & 0xff) << 8 | (LAYER[3][i] & 0xff);
			assertEquals("layer pixel " + i, expected, layer[i]);
		}
	}

	@Test
	public void rawMergedImageAndLayer() throws Exception {
		checkPixels(reader(false));
	}

	@Test
	public void packBitsMergedImageAndLayer() throws Exception {
		PSDReader r = reader(true);
		// The reader reports the compression value 1 written into the merged image data.
		assertEquals(1, r.getCompression());
		checkPixels(r);
	}

	@Test
	public void layerChannelsAsArrays() throws Exception {
		// There is one plane per layer channel in written order, so index 3 holds the channel with
		// id 2.
		byte[][] channels = (byte[][]) reader(true).getAsArray(0, false);
		assertEquals(4, channels.length);
		assertArrayEquals(LAYER[3], channels[3]);
	}

	static ImageResourceBlock[] resources(PSDReader r) {
		ImageResources res = r.getResources();
		// The blocks are copied by index in the order the reader holds them.
		ImageResourceBlock[] irbs = new ImageResourceBlock[res.getIRBCount()];
		for (int i = 0; i < irbs.length; i++) {
			irbs[i] = res.getIRB(i);
		}
		return irbs;
	}

	@Test
	public void xmpAndIptcFromImageResources() throws Exception {
		ImageResourceBlock[] irbs = resources(reader(false));
		assertEquals(2, irbs.length);
		// Blocks come back in written order, with the XMP block under id 1060 first.
		assertEquals(1060, irbs[0].getID());
		assertArrayEquals(new String[]{XMP}, PSDutils.getXMP(irbs));

		IPTCEntryCollection iptc = IPTCParser.readIPTC(irbs);
		Enumeration en = iptc.entries();
		// Exactly one entry is expected, the caption dataset.
		IPTCEntry e = (IPTCEntry) en.nextElement();
		assertFalse(en.hasMoreElements());
		assertEquals(2, e.getRecordNumber());
		assertEquals(120, e.getDataSetNumber());
		assertArrayEquals(CAPTION, e.d);
	}

	@Test
	public void imageResourcesWrittenBack() throws Exception {
		PSDReader r = reader(false);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The parsed resources are written out, then read again from those bytes through an
		// IOParameterBlock with the same byte order.
		r.getResources().write(out);
		ImageResources again = new ImageResources(new IOParameterBlock(new UIOStreamBuilder(out.toByteArray()).setByteOrder(19789).create()));
		assertEquals(2, again.getIRBCount());
		// Block 1, the IPTC block, must survive the round trip byte for byte.
		assertArrayEquals(resources(r)[1].getData(), again.getIRB(1).getData());
	}
}
