/*
 * Checks JPEG 2000 boxes and codestream markers against bytes built by hand in big-endian order.
 * jp2File writes a complete file with nested header boxes and a short codestream. Several tests
 * read it box by box, each box continuing from where the previous one left the shared stream's
 * file pointer, and then write it back byte for byte. Other tests build boxes from constructors or
 * through Signature's registry, and more read single boxes and markers made for one edge case. The
 * length arithmetic matters throughout: every box length counts its 8-byte header, and every
 * marker length counts its own two length bytes but not the marker code.
 */
package com.cytania.reader.jp2;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.jp2.box.Box;
import com.cytania.reader.jp2.box.CDEBox;
import com.cytania.reader.jp2.box.CDResolutionBox;
import com.cytania.reader.jp2.box.ColorSpecificationBox;
import com.cytania.reader.jp2.box.ContiguousCodestreamBox;
import com.cytania.reader.jp2.box.FileTypeBox;
import com.cytania.reader.jp2.box.IProBox;
import com.cytania.reader.jp2.box.ImageHeaderBox;
import com.cytania.reader.jp2.box.InstructionSetBox;
import com.cytania.reader.jp2.box.JP2HeaderBox;
import com.cytania.reader.jp2.box.JP2SignatureBox;
import com.cytania.reader.jp2.box.PaletteBox;
import com.cytania.reader.jp2.box.ROI_DescriptionBox;
import com.cytania.reader.jp2.box.ResolutionBox;
import com.cytania.reader.jp2.box.Signature;
import com.cytania.reader.jp2.box.UUIDBox;
import com.cytania.reader.jp2.box.XMLBox;
import com.cytania.reader.jp2.marker.COCMarker;
import com.cytania.reader.jp2.marker.CODMarker;
import com.cytania.reader.jp2.marker.COMMarker;
import com.cytania.reader.jp2.marker.EOCMarker;
import com.cytania.reader.jp2.marker.JP2_MarkerFactory;
import com.cytania.reader.jp2.marker.PPTMarker;
import com.cytania.reader.jp2.marker.QCDMarker;
import com.cytania.reader.jp2.marker.SIZMarker;
import com.cytania.reader.jp2.marker.SOCMarker;
import com.cytania.reader.jp2.marker.SODMarker;
import com.cytania.reader.jp2.marker.SOTMarker;
import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import static org.junit.Assert.*;

/**
 * Every expected length in these tests is the sum of its parts, so changing a written field means
 * changing the length in front of it and the offsets after it.
 */
public class JP2BoxTest {

    /**
     * Sixteen bytes used as the UUID of the uuid box and of the vendor colour box.
     */
    static final byte[] UUID = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 };

    /** Offset of the codestream (the jp2c box's data) in the file from {@link #jp2File()}. */
    static final int CODESTREAM = 12 + 20 + 86 + 11 + 27 + 12 + 8;

    /**
     * A box header: a 4-byte length that includes these 8 header bytes, then the 4-character type;
     * DataOutputStream writes the length big-endian.
     */
    static void box(DataOutputStream out, String type, int length) throws IOException {
        out.writeInt(length);
        out.writeBytes(type);
    }

    /** an ihdr box: 4 high, 8 wide, one 8-bit component */
    static void ihdr(DataOutputStream out) throws IOException {
        // 22 = 8 header bytes + height 4 + width 4 + component count 2 + 4 single bytes.
        box(out, "ihdr", 22);
        out.writeInt(4); // height
        out.writeInt(8); // width
        out.writeShort(1);
        // The first byte is the bit depth minus one, read back as 8; the second is the compression
        // type the test expects as COMPRESSION_JPEG_2000; the other two are zero.
        out.write(new byte[] { 7, 7, 0, 0 });
    }

    /** signature, ftyp, jp2h (ihdr, colr, colr, res with resc), jp2i, uuid, xml, jp2c (SOC SIZ COD QCD SOT PPT SOD EOC) */
    static byte[] jp2File() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The signature box is 12 bytes: its header and the fixed 4-byte value.
        box(out, "jP  ", 12);
        out.writeInt(0x0D0A870A);
        // 20 = 8 + brand 4 + a zero version 4 + one compatible brand 4.
        box(out, "ftyp", 20);
        out.writeBytes("jp2 ");
        out.writeInt(0);
        out.writeBytes("jp2 ");
        // 86 = 8 + ihdr 22 + colr 15 + colr 15 + res 26.
        box(out, "jp2h", 86);
        ihdr(out);
        box(out, "colr", 15);
        // Method 1, with precedence and approximation 0, followed by a 4-byte enumerated colour
        // space.
        out.write(new byte[] { 1, 0, 0 });
        out.writeInt(16); // sRGB
        box(out, "colr", 15);
        // Method 2 carries profile bytes in place of an enumerated space: 8 + 3 + 4 = 15.
        out.write(new byte[] { 2, 0, 0, 1, 2, 3, 4 }); // restricted ICC profile
        // The res box holds only a capture-resolution box: 8 + 18 = 26, with no display-resolution
        // box.
        box(out, "res ", 26);
        box(out, "resc", 18);
        // Vertical 300/1 and horizontal 150/1, then exponents 0 and 1, giving 300 * 10^0 = 300 and
        // 150 * 10^1 = 1500.
        out.writeShort(300);
        out.writeShort(1);
        out.writeShort(150);
        out.writeShort(1);
        out.write(new byte[] { 0, 1 });
        box(out, "jp2i", 11);
        out.write(new byte[] { 5, 6, 7 });
        // 27 = 8 + the 16-byte UUID + "abc".
        box(out, "uuid", 27);
        out.write(UUID);
        out.writeBytes("abc");
        box(out, "xml ", 12);
        out.writeBytes("<x/>");
        // 99 = 8 + 91 codestream bytes: SOC 2, SIZ 43, COD 14, QCD 9, SOT 12, PPT 7, SOD 2 and EOC
        // 2.
        box(out, "jp2c", 99);
        out.writeShort(0xFF4F); // SOC
        out.writeShort(0xFF51); // SIZ
        // 41 = 38 fixed bytes + 3 for the single component.
        out.writeShort(41);
        out.writeShort(0);
        out.writeInt(8); // Xsiz
        out.writeInt(4); // Ysiz
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(8);
        out.writeInt(4);
        out.writeInt(0);
        out.writeInt(0);
        out.writeShort(1); // Csiz
        // For the one component: depth minus one (read as precision 8), then horizontal and
        // vertical separation 1.
        out.write(new byte[] { 7, 1, 1 });
        out.writeShort(0xFF52); // COD
        out.writeShort(12);
        // Style 0, progression 0, 1 layer, no component transform, 1 decomposition level,
        // code-block exponents 4 and 4, block style 0, transform 1.
        out.write(new byte[] { 0, 0, 0, 1, 0, 1, 4, 4, 0, 1 });
        out.writeShort(0xFF5C); // QCD
        out.writeShort(7);
        // A 5-byte body that getData hands back unchanged.
        out.write(new byte[] { 0x40, 0x48, 0x50, 0x50, 0x58 });
        out.writeShort(0xFF90); // SOT
        out.writeShort(10);
        out.writeShort(0);
        // 21 = SOT 12 + PPT 7 + SOD 2, the tile-part from its SOT to the end of SOD.
        out.writeInt(21); // Psot
        // Tile-part index 0 of a total of 1.
        out.write(new byte[] { 0, 1 });
        out.writeShort(0xFF61); // PPT
        out.writeShort(5);
        // Index byte 0, then the two header bytes that getData returns without it.
        out.write(new byte[] { 0, 0x11, 0x22 });
        out.writeShort(0xFF93); // SOD
        // SOD and EOC have no length field, only their codes.
        out.writeShort(0xFFD9); // EOC
        out.close();
        return bytes.toByteArray();
    }

    @Test
    public void readsBoxTreeAndWritesItBack() throws IOException {
        byte[] file = jp2File();
        IOParameterBlock pb = new IOParameterBlock(file);
        // All boxes read from one parameter block, each starting where the previous box left the
        // file pointer; readBox must leave it at the box's end.
        JP2SignatureBox signature = new JP2SignatureBox(pb);
        signature.readBox();
        FileTypeBox fileType = new FileTypeBox(pb);
        fileType.readBox();
        JP2HeaderBox header = new JP2HeaderBox(pb);
        header.readBox();
        IProBox ipr = new IProBox(pb);
        ipr.readBox();
        UUIDBox uuid = new UUIDBox(pb);
        uuid.readBox();
        XMLBox xml = new XMLBox(pb);
        xml.readBox();
        ContiguousCodestreamBox codestream = new ContiguousCodestreamBox(pb);
        codestream.readBox();
        // The seven top-level boxes together must take up every byte of the file.
        assertEquals(file.length, pb.getSourceStream().getFilePointer());

        // ihdr, both colr boxes and res, in file order.
        assertEquals(4, header.getBoxCount());
        ImageHeaderBox ihdr = (ImageHeaderBox) header.getBox(0);
        assertEquals(8, ihdr.getWidth());
        assertEquals(4, ihdr.getHeight());
        assertEquals(8, ihdr.getBitsPerComponent());
        assertEquals(ImageHeaderBox.COMPRESSION_JPEG_2000, ihdr.getCompresionType());
        ColorSpecificationBox colr = (ColorSpecificationBox) header.getBox(1);
        assertEquals(ColorSpecificationBox.ENUM_CS_SRGB, colr.getEnumeratedColorSpace());
        assertArrayEquals(new byte[] { 1, 2, 3, 4 }, ((ColorSpecificationBox) header.getBox(2)).getProfile());
        CDResolutionBox resc = ((ResolutionBox) header.getBox(3)).getCaptureResolution();
        assertEquals(300.0, resc.getVerticalResolution(), 0);
        assertEquals(1500.0, resc.getHorizontalResolution(), 0);
        // No display-resolution box was written, so this getter returns null.
        assertNull(((ResolutionBox) header.getBox(3)).getDefaultDisplayResolution());
        assertArrayEquals(new byte[] { 5, 6, 7 }, ipr.getData());
        assertArrayEquals("abc".getBytes("US-ASCII"), uuid.getData());
        assertArrayEquals("<x/>".getBytes("US-ASCII"), xml.getData());
        assertEquals(99, codestream.getLength());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Writing the read boxes in their file order must give back exactly the original bytes.
        for (Box box : new Box[] { signature, fileType, header, ipr, uuid, xml, codestream }) {
            box.writeBox(out);
        }
        assertArrayEquals(file, bytes.toByteArray());
    }

    @Test
    public void createdBoxesWriteTheSameFile() throws IOException {
        byte[] file = jp2File();
        // Everything from the jp2c box's data to the end of the file is the codestream.
        byte[] codestream = new byte[file.length - CODESTREAM];
        System.arraycopy(file, CODESTREAM, codestream, 0, codestream.length);
        // The type value must match the type of the file's resc box, since the written bytes are
        // compared with the file; the other values are those of the file.
        CDResolutionBox resc = new CDResolutionBox(0x72657363, (short) 300, (short) 1, (short) 150, (short) 1, (byte) 0, (byte) 1);
        // Built from constructors alone, these boxes must write the same bytes that jp2File builds
        // by hand.
        Box[] boxes = { new JP2SignatureBox(), new FileTypeBox(),
                new JP2HeaderBox(new ImageHeaderBox(8, 4, (short) 1, 8, false, true, false),
                        new Box[] { new ColorSpecificationBox(ColorSpecificationBox.ENUM_CS_SRGB, null),
                                new ColorSpecificationBox(new byte[] { 1, 2, 3, 4 }, ColorSpecificationBox.METHOD_RESTRICTED_ICC_PROFILE),
                                new ResolutionBox(resc, null) }),
                new IProBox(new byte[] { 5, 6, 7 }),
                new UUIDBox(UUID, "abc".getBytes("US-ASCII")), new XMLBox("<x/>".getBytes("US-ASCII")),
                new ContiguousCodestreamBox(codestream) };
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Box box : boxes) {
            box.writeBox(out);
        }
        assertArrayEquals(file, bytes.toByteArray());
    }

    @Test
    public void plainBoxesCopyThemselves() throws IOException {
        byte[] file = jp2File();
        IOParameterBlock pb = new IOParameterBlock(file);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        int count = 0;
        // A generic Box reads any box as a whole, so the loop walks the seven top-level boxes by
        // their lengths.
        while (pb.getSourceStream().getFilePointer() < file.length) {
            Box box = new Box(pb);
            box.readBox();
            // Read as a generic Box, even jp2h does not count as a superbox, so it is copied as
            // raw bytes.
            assertFalse(box.isSuperbox());
            box.writeBox(out);
            count++;
        }
        assertEquals(7, count);
        assertArrayEquals(file, bytes.toByteArray());
    }

    /** jp2h (ihdr, cdef), jp2i and jp2c, each box made by the registry from its type, read and written back */
    @Test
    public void boxesMadeThroughTheRegistryKeepTheirChildrenAndDataWhenWritten() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // 46 = 8 + ihdr 22 + cdef 16.
        box(out, "jp2h", 8 + 22 + 16);
        ihdr(out);
        box(out, "cdef", 16);
        out.write(new byte[] { 0, 1, 0, 0, 0, 0, 0, 1 }); // one channel: index 0, colour, of colour 1
        box(out, "jp2i", 11);
        out.write(new byte[] { 5, 6, 7 });
        // A codestream of just SOC and EOC: 8 + 4 = 12.
        box(out, "jp2c", 12);
        out.writeInt(0xFF4FFFD9);
        byte[] file = bytes.toByteArray();
        IOParameterBlock pb = new IOParameterBlock(file);
        RandomAccessInput in = pb.getSourceStream();
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        Box header = null;
        // The next box starts length bytes on, with length read from the box header at the current
        // offset.
        for (int offset = 0, length = 0; offset < file.length; offset += length) {
            in.seek(offset);
            length = in.readInt();
            // The registry chooses the box class from the 4-byte type read right after the length.
            Box box = Signature.get(in.readInt()).createBox(offset, length, pb);
            box.readBox();
            box.writeBox(new DataOutputStream(written));
            // Only the first box is kept, which is jp2h.
            header = header == null ? box : header;
        }
        assertEquals(2, header.getBoxCount());
        // cdef: 16 = 8 + a 2-byte count + one 6-byte entry.
        assertEquals(1, ((CDEBox) header.getBox(1)).getChannelDefinitionCount());
        assertArrayEquals(file, written.toByteArray());
    }

    /** one palette entry of a 9-bit and an 8-bit component, both at their maximum */
    @Test
    public void readsPaletteComponentsOfNineAndEightBits() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // 16 = 8 + 2-byte entry count + component count + two depth bytes + 2 bytes for the 9-bit
        // value + 1 for the 8-bit one.
        box(out, "pclr", 8 + 8);
        out.writeShort(1);
        // 8 means 9 bits and 7 means 8 bits, so the first value needs two bytes.
        out.write(new byte[] { 2, 8, 7 }); // two components, bit depths minus one
        out.writeShort(511);
        out.write(255);
        PaletteBox pclr = new PaletteBox(new IOParameterBlock(bytes.toByteArray()));
        pclr.readBox();
        // 511 = 2^9 - 1 and 255 = 2^8 - 1, both the top value of their depth, so each comes out as
        // 1.
        assertArrayEquals(new float[] { 1, 1 }, pclr.getComponents(0), 0);
    }

    @Test
    public void createdRoiBoxLengthCountsTheRegionCount() throws IOException {
        ROI_DescriptionBox roi = new ROI_DescriptionBox(new ROI_DescriptionBox.RegionOfInterest[] {
                new ROI_DescriptionBox.RegionOfInterest(false, (byte) 1, (byte) 0, new IRectangle(1, 2, 3, 4)) });
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        roi.writeBox(new DataOutputStream(bytes));
        // The length a created box reports must equal what it writes, which depends on how many
        // regions it holds.
        assertEquals(bytes.size(), roi.getLength());
    }

    @Test(expected = IllegalArgumentException.class)
    public void boxOfAnotherTypeIsRefused() throws IOException {
        // Offset 0 of this file holds the signature box, so a file type box must refuse to read
        // there.
        new FileTypeBox(new IOParameterBlock(jp2File()));
    }

    @Test
    public void readsCodestreamMarkers() throws IOException {
        RandomAccessInput in = new IOParameterBlock(jp2File()).getSourceStream();
        JP2_MarkerFactory factory = new JP2_MarkerFactory();
        Class<?>[] expected = { SOCMarker.class, SIZMarker.class, CODMarker.class, QCDMarker.class, SOTMarker.class,
                PPTMarker.class, SODMarker.class, EOCMarker.class };
        Marker[] markers = new Marker[expected.length];
        long offset = CODESTREAM;
        for (int i = 0; i < expected.length; i++) {
            // The factory picks the marker class from the code found at the given offset.
            markers[i] = factory.createMarker(in, offset);
            assertSame(expected[i], markers[i].getClass());
            markers[i].readMarker();
            // getLength leaves out the 2-byte marker code, so each marker ends 2 + length bytes
            // on: SIZ starts at 178 and has length 41, so COD starts at 221.
            offset += 2 + markers[i].getLength();
        }
        // The last marker must end at the end of the file, 267 bytes.
        assertEquals(jp2File().length, offset);
        SIZMarker siz = (SIZMarker) markers[1];
        assertEquals(8, siz.getGridWidth());
        assertEquals(4, siz.getGridHeight());
        assertEquals(1, siz.getComponentCount());
        assertEquals(8, siz.getComponentPrecision(0));
        CODMarker cod = (CODMarker) markers[2];
        assertEquals(1, cod.getNumberOfLayers());
        assertEquals(1, cod.getNumberOfDecompositionLevels());
        // A code-block width exponent of 4 gives a width of 2^(4 + 2) = 64.
        assertEquals(64, cod.getCodeblockWidth());
        assertEquals(CODMarker.TRANSFORM_5_3_FILTER, cod.getTransformation());
        assertArrayEquals(new byte[] { 0x40, 0x48, 0x50, 0x50, 0x58 }, markers[3].getData());
        assertEquals(21, ((SOTMarker) markers[4]).getTilePartLength());
        assertEquals(1, ((SOTMarker) markers[4]).getNumberOfTileParts());
        assertArrayEquals(new byte[] { 0x11, 0x22 }, markers[5].getData());
    }

    /** jp2h holding ihdr and, last in the file, a colr box whose length field is 0 (up to the end of the file) */
    @Test(timeout = 10000)
    public void subBoxOfLengthZeroRunsToTheEndOfTheFile() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // 45 = 8 + ihdr 22 + colr 15, but colr's own length field is 0.
        box(out, "jp2h", 8 + 22 + 15);
        ihdr(out);
        // Length 0 makes the box run to the end of the file, here the 15 bytes left; the timeout
        // catches a read that never gets past it.
        box(out, "colr", 0);
        out.write(new byte[] { 1, 0, 0 });
        out.writeInt(16); // sRGB
        JP2HeaderBox header = new JP2HeaderBox(new IOParameterBlock(bytes.toByteArray()));
        header.readBox();
        assertEquals(2, header.getBoxCount());
        assertEquals(ColorSpecificationBox.ENUM_CS_SRGB, ((ColorSpecificationBox) header.getBox(1)).getEnumeratedColorSpace());
    }

    /** 40000 pixels per metre: the 16-bit fields are unsigned */
    @Test
    public void resolutionFieldsAboveShortRangeStayPositive() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        box(out, "resc", 18);
        // 40000 is above 32767, so a signed read would give -25536.
        out.writeShort(40000);
        out.writeShort(1);
        out.writeShort(1);
        out.writeShort(40000);
        out.write(new byte[] { 0, 0 });
        CDResolutionBox resc = new CDResolutionBox(new IOParameterBlock(bytes.toByteArray()));
        resc.readBox();
        assertEquals(40000.0, resc.getVerticalResolution(), 0);
        // Horizontal 1 / 40000 with exponent 0.
        assertEquals(1 / 40000.0, resc.getHorizontalResolution(), 0);
    }

    /** a vendor colour box, read and written back, and made with the vendor constructor */
    @Test
    public void vendorColorBoxWritesIdAndParameters() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // 29 = 8 + 3 + the 16-byte UUID + 2 parameter bytes.
        box(out, "colr", 8 + 3 + 16 + 2);
        out.write(new byte[] { 4, 0, 0 });
        out.write(UUID);
        out.write(new byte[] { 9, 8 });
        byte[] file = bytes.toByteArray();
        ColorSpecificationBox read = new ColorSpecificationBox(new IOParameterBlock(file));
        read.readBox();
        // The read box and the one built from UUID and parameters must each write the original 29
        // bytes.
        for (ColorSpecificationBox colr : new ColorSpecificationBox[] { read, new ColorSpecificationBox(UUID, new byte[] { 9, 8 }) }) {
            ByteArrayOutputStream written = new ByteArrayOutputStream();
            colr.writeBox(new DataOutputStream(written));
            assertArrayEquals(file, written.toByteArray());
        }
    }

    /** flags without a known instruction bit, and four bytes after the fixed fields */
    @Test(timeout = 10000)
    public void instructionSetWithoutInstructionBitsEndsReading() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // 20 = 8 + 8 bytes of fixed fields + 4 trailing bytes.
        box(out, "inst", 8 + 8 + 4);
        out.writeShort(0); // flags
        out.writeShort(1);
        out.writeInt(0);
        out.writeInt(0);
        IOParameterBlock pb = new IOParameterBlock(bytes.toByteArray());
        new InstructionSetBox(pb).readBox();
        // Reading must stop at the box's end, 20 bytes, even though no instruction bit is set; the
        // timeout catches a read that never ends.
        assertEquals(bytes.size(), pb.getSourceStream().getFilePointer());
    }

    /** precincts with one decomposition level: two precinct sizes, one for each resolution */
    @Test
    public void codReadsAPrecinctSizeForEachResolution() throws IOException {
        // Style 1 switches precinct sizes on; one decomposition level gives two resolutions, so
        // two precinct bytes follow.
        byte[] cod = { (byte) 0xFF, 0x52, 0, 14, 1, 0, 0, 1, 0, 1, 4, 4, 0, 1, 0x76, (byte) 0x87 };
        CODMarker marker = new CODMarker(new IOParameterBlock(cod).getSourceStream(), 0);
        marker.readMarker();
        // Each precinct byte keeps the width exponent in its low 4 bits and the height exponent in
        // its high 4 bits: 0x76 gives width 6, and 0x87 width 7 and height 8.
        assertEquals(6, marker.getPrecinctWidth(0));
        assertEquals(7, marker.getPrecinctWidth(1));
        assertEquals(8, marker.getPrecinctHeight(1));
    }

    @Test
    public void cocReadsAPrecinctSizeForEachResolution() throws IOException {
        // 11 = 2 length bytes + component 0, style 1, 1 level, exponents 4 and 4, block style 0,
        // transform 1, and the precinct bytes 0x76 and 0x87.
        byte[] coc = { (byte) 0xFF, 0x53, 0, 11, 0, 1, 1, 4, 4, 0, 1, 0x76, (byte) 0x87 };
        COCMarker marker = new COCMarker(new IOParameterBlock(coc).getSourceStream(), 0, 1);
        marker.readMarker();
        assertEquals(7, marker.getPrecinctWidth(1));
    }

    @Test
    public void commentMarkerWritesItsCodeAndTextFlag() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new COMMarker(false, "abc".getBytes("ISO-8859-1")).writeMarker((java.io.OutputStream) bytes);
        // Length 7 = 2 length bytes + the 2 bytes 0, 1 that false gives + 3 text bytes.
        assertArrayEquals(new byte[] { (byte) 0xFF, 0x64, 0, 7, 0, 1, 'a', 'b', 'c' }, bytes.toByteArray());
    }

    /** a size marker of two components, read and written back */
    @Test
    public void sizMarkerWritesItsLengthAndComponentsInterleaved() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(0xFF51);
        // 38 fixed bytes + 3 for each of the two components.
        out.writeShort(38 + 2 * 3);
        out.writeShort(0);
        for (int v : new int[] { 8, 4, 0, 0, 8, 4, 0, 0 }) {
            out.writeInt(v);
        }
        out.writeShort(2);
        // The two components' depth, horizontal and vertical separation, one component after the
        // other; writing must keep that order.
        out.write(new byte[] { 7, 1, 1, 11, 2, 2 });
        byte[] siz = bytes.toByteArray();
        SIZMarker marker = new SIZMarker(new IOParameterBlock(siz).getSourceStream(), 0);
        marker.readMarker();
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        marker.writeMarker((java.io.OutputStream) written);
        assertArrayEquals(siz, written.toByteArray());
    }
}
