/*
 * Builds a two-record CIFF heap around two small grey JPEGs. It checks that CRWReader recognises
 * the heap but not a bare JPEG and reports three images, and that CIFFinfo finds each JPEG at its
 * absolute offset and length.
 */
package com.cytania.reader.raw.crw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cytania.reader.raw.ciff.CIFFinfo;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Reads a hand-built CIFF heap: the 26 byte header, a directory of two records (preview 0x2007 and
 * thumbnail 0x2008: type, length and offset from byte 26 as little endian shorts) and the two JPEGs.
 * The heap's last four bytes give the directory position (24: the count shares the header's last two bytes).
 */
public class CRWReaderTest {

	static byte[] jpeg(int w, int h) throws IOException {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				image.setRGB(x, y, 0x808080);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpeg", out);
		return out.toByteArray();
	}

	/**
	 * Little endian, low byte first, to match the header. Only the low 16 bits of v are kept, so
	 * every length and offset written here must stay below 65536.
	 */
	static void putShort(byte[] b, int at, int v) {
		b[at] = (byte) v;
		b[at + 1] = (byte) (v >> 8);
	}

	static byte[] thumbnail, preview;

	static byte[] crw() throws IOException {
		thumbnail = jpeg(8, 8);
		preview = jpeg(16, 8);
		// 38 bytes of header and directory (26 plus two records of 6 bytes), then the two JPEGs,
		// then the 4 byte trailer.
		byte[] b = new byte[38 + thumbnail.length + preview.length + 4];
		byte[] head = { 'I', 'I', 26, 0, 0, 0, 'H', 'E', 'A', 'P', 'C', 'C', 'D', 'R', 2, 0, 1, 0 };
		System.arraycopy(head, 0, b, 0, head.length);
		putShort(b, 24, 2); // record count
		putShort(b, 26, 0x2007);
		putShort(b, 28, preview.length);
		// Record offsets count from byte 26, so the preview at absolute 38 + thumbnail.length is
		// stored less 26. The offset assertions below expect CIFFinfo to give the absolute value
		// back.
		putShort(b, 30, 38 + thumbnail.length - 26);
		putShort(b, 32, 0x2008);
		putShort(b, 34, thumbnail.length);
		putShort(b, 36, 38 - 26);
		System.arraycopy(thumbnail, 0, b, 38, thumbnail.length);
		System.arraycopy(preview, 0, b, 38 + thumbnail.length, preview.length);
		// Sets only the low byte of the little endian trailer, which holds the directory position
		// 24.
		b[b.length - 4] = 24;
		return b;
	}

	@Test
	public void readsCiffRecords() throws IOException {
		byte[] data = crw();
		assertTrue(CRWReader.canRead(data));
		// A plain JPEG must not be taken for a CRW heap.
		assertFalse(CRWReader.canRead(preview));
		assertEquals(3, new CRWReader(data).getImageCount());
		CIFFinfo info = new CIFFinfo(new UIOStreamBuilder(data).create());
		assertEquals(2, info.getEntryCount());
		assertEquals(38, info.getThumbnailOffset());
		assertEquals(thumbnail.length, info.getThumbnailLength());
		assertEquals(38 + thumbnail.length, info.getPreviewOffset());
		assertEquals(preview.length, info.getPreviewLength());
	}
}
