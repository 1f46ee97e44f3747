/*
 * Checks that an IPTC entry collection survives writing and reading back, both as a bare image
 * resource block and inside a JPEG APP13 marker. collection and check form a pair: the first adds
 * repeated keywords, two cities and a 40000-byte preview, and the second checks what
 * IPTCParser.readIPTC returns from the block read back by readIrb. A last test parses a hand-made
 * block whose single entry is followed by zero bytes.
 */
package com.cytania.reader.iptc;

import com.cytania.java.util.HashBag;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.marker.JFIFApp13;
import com.cytania.reader.ps6.IRBFactory;
import com.cytania.reader.ps6.ImageResourceBlock;
import com.cytania.uio.UIOStreamBuilder;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.*;

/**
 * IPTC collections written as image resource block (PSD, JPEG APP13) and read back.
 */
public class IptcWriteReadTest {

	/**
	 * Keywords accept repeats; the second city tests the replace path for a non-repeatable
	 * dataset; big must exceed 32767 bytes to need the extended length.
	 */
	static IPTCEntryCollection collection(byte[] big) throws IOException {
		IPTCEntryCollection c = new IPTCEntryCollection();
		c.addEntry(IPTCEntryMeta.KEYWORDS, "one");
		c.addEntry(IPTCEntryMeta.KEYWORDS, "two");
		c.addEntry(IPTCEntryMeta.CITY, "Berlin");
		c.addEntry(IPTCEntryMeta.CITY, "Paris");
		c.addEntry(IPTCEntryMeta.OBJECTDATA_PREVIEW, big);
		return c;
	}

	static ImageResourceBlock readIrb(byte[] bytes) throws IOException {
		// Parses one image resource block starting at byte 0 of the given bytes.
		return new ImageResourceBlock(new IOParameterBlock(new UIOStreamBuilder(bytes).setByteOrder(19789).create()));
	}

	private static void check(IPTCEntryCollection read, byte[] big) {
		// Both keywords are kept in the order added, so index 1 is "two".
		assertEquals(2, read.getCount(IPTCEntryMeta.KEYWORDS));
		assertEquals("two", new String(read.getEntry(IPTCEntryMeta.KEYWORDS, 1).d));
		// not repeatable: the second value replaced the first
		assertEquals(1, read.getCount(IPTCEntryMeta.CITY));
		assertEquals("Paris", new String(read.getEntry(IPTCEntryMeta.CITY, 0).d));
		// more than 32767 bytes: extended dataset length
		assertTrue(Arrays.equals(big, read.getEntry(IPTCEntryMeta.OBJECTDATA_PREVIEW, 0).d));
		// Every entry added belongs to the application record, so no other record may show up.
		assertArrayEquals(new IPTC_Record[]{IPTC_Record.APPLICATION}, read.getRecords());
	}

	@Test
	public void resourceBlockRoundTrip() throws Exception {
		byte[] big = new byte[40000];
		// A non-zero last byte shows the preview was read to its end and not cut short.
		big[39999] = 7;
		ImageResourceBlock irb = IRBFactory.createIRB(collection(big));
		// The block gets id 1028, the same id the padding test builds its IPTC block with.
		assertEquals(1028, irb.getID());
		ImageResourceBlock read = readIrb(irb.getIrb());
		check(IPTCParser.readIPTC(new ImageResourceBlock[]{read}), big);
	}

	@Test
	public void app13MarkerRoundTrip() throws Exception {
		byte[] big = new byte[40000];
		big[0] = 3;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new JFIFApp13(collection(big)).writeMarker(out);
		byte[] marker = out.toByteArray();
		// The marker starts with FF ED.
		assertEquals(0xff, marker[0] & 0xff);
		assertEquals(0xed, marker[1] & 0xff);
		// one segment: the block follows the segment header (its name prefix is a hidden value, written empty)
		int length = (marker[2] & 0xff) << 8 | (marker[3] & 0xff);
		// The length field counts itself and the block but not the two marker bytes.
		assertEquals(marker.length - 2, length);
		// The resource block starts straight after the 2 marker bytes and the 2 length bytes.
		ImageResourceBlock read = readIrb(Arrays.copyOfRange(marker, 4, marker.length));
		check(IPTCParser.readIPTC(new ImageResourceBlock[]{read}), big);
	}

	@Test
	public void parseEndsAtPaddingAfterTheLastEntry() throws Exception {
		// One entry: tag marker, record 2, dataset 90, a 2-byte length of 6 and "Berlin", followed
		// by six zero bytes that parsing must stop at instead of reading as another entry.
		byte[] data = {IPTCEntry.TAG_MARKER, 2, 90, 0, 6, 'B', 'e', 'r', 'l', 'i', 'n', 0, 0, 0, 0, 0, 0};
		HashBag bag = IPTCParser.parseIPTC(IRBFactory.createIRB(1028, data, null));
		assertEquals(1, bag.size());
	}
}
