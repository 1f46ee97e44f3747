/*
 * Builds small TIFF files in memory, in both byte orders, and checks what ImageFileDirectory reads
 * from them. Dir collects entries. layout places the 8-byte header and each directory with its
 * out-of-line values, and turns negative LONG placeholders into directory offsets. parse reads the
 * header and builds the first directory at the offset the header names. exifFile builds one
 * five-directory file that the tests here and in SaveIFDsTest reuse: IFD0 points to Exif and GPS,
 * Exif points to interoperability, and IFD0 chains to a directory that holds only JPEG pointers.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessByteArray;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;
import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Parses hand-made TIFF/Exif structures: the header, the directory chain, the Exif, GPS and
 * interoperability directories, SubIFDs, field types and the image/thumbnail classification.
 */
public class ImageFileDirectoryTest {

    /** a directory to lay out: entries {tag, type, count, value bytes}; a LONG value of -k points to directory k-1 */
    static class Dir {
        /**
         * Each entry is {Integer tag, Integer type, Integer count, byte[] value}; the value must
         * already be in the file's byte order, as ints produces it, because layout copies it
         * unchanged.
         */
        final List<Object[]> entries = new ArrayList<Object[]>();
        /**
         * Index, among the dirs passed to layout, of the directory chained after this one; -1
         * writes a next offset of 0, which ends the chain.
         */
        int next = -1;

        /**
         * Returns this so calls can be chained; entries are written in the order added, so callers
         * add them in ascending tag order.
         */
        Dir add(int tag, int type, int count, byte[] value) {
            entries.add(new Object[]{tag, type, count, value});
            return this;
        }
    }

    /**
     * Packs each value into size bytes in order o: 2 as a short, 1 as a byte, anything else as a
     * 4-byte int, each truncated to its width; for example ints(LITTLE_ENDIAN, 2, 64) gives {64,
     * 0}.
     */
    static byte[] ints(ByteOrder o, int size, int... v) {
        ByteBuffer b = ByteBuffer.allocate(v.length * size).order(o);
        for (int x : v) {
            if (size == 2) b.putShort((short) x);
            else if (size == 1) b.put((byte) x);
            else b.putInt(x);
        }
        return b.array();
    }

    /** lays out the header and the directories (each followed by its value data); dirs[0] is the first */
    static byte[] layout(ByteOrder o, Dir... dirs) {
        // First pass: computes each directory's start without writing. Each directory takes the
        // count, 12 bytes per entry, the 4-byte next offset, and every value longer than 4 bytes
        // rounded up to an even length. For exifFile's IFD0 that is 2 + 11*12 + 4 = 138 plus 6 + 6
        // + 8 out-of-line bytes, 158 in all, so the Exif directory starts at 8 + 158 = 166.
        int[] start = new int[dirs.length];
        // Directories start right after the 8-byte header, which is why the header always names
        // offset 8.
        int pos = 8;
        for (int i = 0; i < dirs.length; i++) {
            start[i] = pos;
            pos += 2 + 12 * dirs[i].entries.size() + 4;
            for (Object[] e : dirs[i].entries) {
                int len = ((byte[]) e[3]).length;
                if (len > 4) pos += len + (len & 1);
            }
        }
        // The 16 extra bytes stay zero after the last value and are part of the returned array.
        ByteBuffer b = ByteBuffer.allocate(pos + 16).order(o);
        // "II" marks little-endian and "MM" big-endian; the magic 42 and the first directory
        // offset follow.
        b.put(o == ByteOrder.LITTLE_ENDIAN ? (byte) 'I' : (byte) 'M').put(o == ByteOrder.LITTLE_ENDIAN ? (byte) 'I' : (byte) 'M');
        b.putShort((short) 42).putInt(8);
        for (int i = 0; i < dirs.length; i++) {
            // This directory's out-of-line values go right after its next-offset field, in entry
            // order.
            int data = start[i] + 2 + 12 * dirs[i].entries.size() + 4;
            b.position(start[i]);
            b.putShort((short) dirs[i].entries.size());
            for (Object[] e : dirs[i].entries) {
                byte[] v = (byte[]) e[3];
                int type = (Integer) e[1];
                // A 4-byte LONG that reads negative is a placeholder: -k becomes the start of
                // dirs[k-1], so IFD0's Exif pointer -2 becomes 166 in the example above. A genuine
                // negative LONG cannot be written through this helper.
                if (type == 4 && v.length == 4 && ByteBuffer.wrap(v).order(o).getInt() < 0) {
                    v = ints(o, 4, start[-ByteBuffer.wrap(v).order(o).getInt() - 1]);
                }
                // The casts unbox the Integer before narrowing; tags above 32767, such as 34665,
                // wrap to a negative short but still write the right 16 bits.
                b.putShort((short) (int) (Integer) e[0]).putShort((short) type).putInt((Integer) e[2]);
                // Values of up to 4 bytes sit left-justified in the entry, zero-padded by copyOf;
                // longer values are written at data, and the entry holds that offset.
                if (v.length <= 4) {
                    b.put(java.util.Arrays.copyOf(v, 4));
                } else {
                    b.putInt(data);
                    // The position is saved and restored so the next entry follows this one rather
                    // than the value data.
                    int here = b.position();
                    b.position(data);
                    b.put(v);
                    // An odd length skips one byte so the next value starts on an even offset,
                    // which matches the first pass.
                    data += v.length + (v.length & 1);
                    b.position(here);
                }
            }
            b.putInt(dirs[i].next >= 0 ? start[dirs[i].next] : 0);
        }
        return b.array();
    }

    static ImageFileDirectory parse(byte[] tiff) throws Exception {
        // The header constructor takes the byte order and first offset from ro; the seek has to
        // come before the directory is constructed from the same stream.
        RandomAccessRO ro = new UIOStreamBuilder(tiff).create();
        TiffImageFileHeader h = new TiffImageFileHeader(ro);
        ro.seek(h.getOffset());
        return new ImageFileDirectory(ro, h.getByteOrder());
    }

    public static byte[] exifFile(ByteOrder o) {
        // Strip offset 8 and count 20, like IFD1's JPEG offset 8 and length 20, point at the first
        // 20 bytes of IFD0 itself, so the data has known content. Placeholders -2 and -3 resolve
        // to the Exif and GPS directories, and Exif's -4 to interoperability.
        Dir ifd0 = new Dir().add(256, 3, 1, ints(o, 2, 64)).add(257, 4, 1, ints(o, 4, 48))
                .add(258, 3, 3, ints(o, 2, 8, 8, 8)).add(262, 3, 1, ints(o, 2, 2))
                .add(271, 2, 6, "Maker\0".getBytes()).add(273, 4, 1, ints(o, 4, 8))
                .add(277, 3, 1, ints(o, 2, 3)).add(279, 4, 1, ints(o, 4, 20)).add(282, 5, 1, ints(o, 4, 300, 1))
                .add(34665, 4, 1, ints(o, 4, -2)).add(34853, 4, 1, ints(o, 4, -3));
        // Chains IFD0 to ifd1, the fifth directory laid out.
        ifd0.next = 4;
        Dir exif = new Dir().add(33434, 5, 1, ints(o, 4, 1, 250)).add(34855, 3, 1, ints(o, 2, 400))
                .add(40965, 4, 1, ints(o, 4, -4));
        Dir gps = new Dir().add(0, 1, 4, new byte[]{2, 2, 0, 0}).add(1, 2, 2, "N\0".getBytes())
                .add(2, 5, 3, ints(o, 4, 48, 1, 8, 1, 3000, 100));
        Dir interop = new Dir().add(1, 2, 4, "R98\0".getBytes());
        Dir ifd1 = new Dir().add(259, 3, 1, ints(o, 2, 6)).add(513, 4, 1, ints(o, 4, 8)).add(514, 4, 1, ints(o, 4, 20));
        return layout(o, ifd0, exif, gps, interop, ifd1);
    }

    @Test
    public void readsExifGpsAndInteroperabilityDirectoriesInBothByteOrders() throws Exception {
        // Same file in both orders, so each assertion checks that multi-byte values are decoded
        // with the header's byte order.
        for (ByteOrder o : new ByteOrder[]{ByteOrder.LITTLE_ENDIAN, ByteOrder.BIG_ENDIAN}) {
            ImageFileDirectory ifd0 = parse(exifFile(o));
            assertEquals(64, ifd0.get.imageWidth());
            assertEquals(48, ifd0.getImageHeight());
            assertArrayEquals(new int[]{8, 8, 8}, ifd0.getBitsPerSample());
            assertEquals("Maker", ifd0.get.make());
            assertSame(IFDEntryMeta.IMAGE_WIDTH, ifd0.getEntryByTag(256).getEntryMeta());
            assertEquals(300.0, ifd0.get.xResolution().result, 0);
            // The Exif rational was written as 1/250.
            assertEquals(250, ifd0.getExifIFD().getEntryByTag(33434).getRationals()[0].denominator);
            assertEquals(400, ifd0.getExifIFD().getEntryByTag(34855).getInt());
            assertEquals("R98", ifd0.getInteroperabilityIFD().getEntryByTag(1).getString());
            ImageFileDirectory gps = ifd0.getGpsIFD();
            assertArrayEquals(new byte[]{2, 2, 0, 0}, (byte[]) gps.getEntryByTag(0).getRawValue());
            assertEquals("N", gps.getEntryByTag(1).getString());
            // The third GPS rational is 3000/100 = 30.0; getValue gives all six numerator and
            // denominator ints in file order.
            assertEquals(30.0, gps.getEntryByTag(2).getRationals()[2].result, 1e-9);
            assertArrayEquals(new int[]{48, 1, 8, 1, 3000, 100}, (int[]) gps.getEntryByTag(2).getValue());
            assertTrue(ifd0.isImage());
            // Positive because ifd0.next chains to IFD1.
            assertTrue(ifd0.getNextIFDoffset() > 0);
        }
    }

    @Test
    public void classifiesThumbnailsPagesAndSubIfds() throws Exception {
        ByteOrder o = ByteOrder.BIG_ENDIAN;
        // Tag 254 is 0 here, 1 in reduced and 2 in page below; the assertions expect image,
        // thumbnail and page. Main's tag 330 placeholder -2 points to reduced.
        Dir main = new Dir().add(254, 4, 1, ints(o, 4, 0)).add(256, 3, 1, ints(o, 2, 8)).add(330, 4, 1, ints(o, 4, -2));
        Dir reduced = new Dir().add(254, 4, 1, ints(o, 4, 1)).add(256, 3, 1, ints(o, 2, 2));
        ImageFileDirectory ifd = parse(layout(o, main, reduced));
        assertTrue(ifd.isImage());
        // reduced is reached only through main's tag 330, since main has no next directory.
        assertEquals(1, ifd.getIFDCount());
        assertTrue(ifd.getIFDAt(0).isThumbnail());
        assertFalse(ifd.getIFDAt(0).isImage());
        assertEquals(ifd, ifd.getIFDAt(0).getParent());
        Dir page = new Dir().add(254, 4, 1, ints(o, 4, 2)).add(256, 3, 1, ints(o, 2, 8));
        ImageFileDirectory p = parse(layout(o, page));
        assertTrue(p.isPage());
        assertTrue(p.isImage());
        ImageFileDirectory ifd0 = parse(exifFile(o));
        // The directory keeps the stream it was read from; seeking that stream to the next offset
        // reads IFD1, which holds only the JPEG offset and length entries.
        RandomAccessRO ro = (RandomAccessRO) ifd0.getIn();
        ro.seek(ifd0.getNextIFDoffset());
        ImageFileDirectory jpeg = new ImageFileDirectory(ro, ifd0.byteOrder);
        assertTrue(jpeg.hasJPEG());
        assertFalse(jpeg.isImage() || jpeg.isThumbnail());
        assertEquals(20, jpeg.get.jpegDataLength());
        // IFD1 has no tag 273 entry, so the getter gives null.
        assertNull(jpeg.get.stripOffsets());
    }

    @Test
    public void stopsAtADirectoryPointingToItself() throws Exception {
        ByteOrder o = ByteOrder.LITTLE_ENDIAN;
        // Placeholder -1 resolves to this directory's own start, 8; the assertion expects no
        // sub-directory to be added for that self-reference.
        Dir loop = new Dir().add(330, 4, 1, ints(o, 4, -1));
        assertEquals(0, parse(layout(o, loop)).getIFDCount());
    }

    @Test(expected = java.io.IOException.class)
    public void refusesAFileWithoutTiffHeader() throws Exception {
        // Eight bytes whose first two are neither "II" nor "MM".
        new TiffImageFileHeader(new UIOStreamBuilder("GIF89a\0\0".getBytes()).create());
    }

    @Test
    public void editsAShortValueInsideItsEntry() throws Exception {
        byte[] file = exifFile(ByteOrder.LITTLE_ENDIAN);
        RandomAccessByteArray io = new RandomAccessByteArray(file, 0, file.length, TiffImageFileHeader.INTEL);
        // the fourth entry of the first directory: photometric interpretation, one SHORT
        EditableIFD_Entry e = (EditableIFD_Entry) new IFD_EntryFactory().readEntry(null, io, 8 + 2 + 3 * 12);
        // Offset 8 + 2 + 3*12 = 46 skips the header, the entry count and three entries; the two
        // bytes are the SHORT 2 in little-endian order.
        byte[] raw = e.getRawValue();
        assertArrayEquals(new byte[]{2, 0}, raw);
        raw[0] = 1;
        // The assertion reparses file itself, so the changed byte is expected to be written back
        // into that array.
        e.saveChanges();
        assertEquals(1, parse(file).get.photometricInterpretation().value);
    }
}
