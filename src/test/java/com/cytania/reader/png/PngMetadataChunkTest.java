/*
 * Builds single PNG chunks by hand and parses them with PNGchunkFactory to check the fields each
 * metadata chunk type exposes. chunk() writes the big-endian length, the type, the data and a
 * CRC32 over the type and data. read() parses one such chunk with a new factory and asserts that
 * the whole chunk was consumed. bytes() concatenates the pieces of chunk data. The last test reads
 * several chunks through one factory in order, because bKGD, tRNS and sBIT are read according to
 * the IHDR read before them.
 */
package com.cytania.reader.png;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.reader.png.chunks.png.bKGDchunk;
import com.cytania.reader.png.chunks.png.tRNSchunk;
import com.cytania.reader.png.chunks.png.sBITchunk;
import com.cytania.reader.png.chunks.png.cHRMchunk;
import com.cytania.reader.png.chunks.png.gAMAchunk;
import com.cytania.reader.png.chunks.png.iCCPchunk;
import com.cytania.reader.png.chunks.png.iTXtchunk;
import com.cytania.reader.png.chunks.png.pHYschunk;
import com.cytania.reader.png.chunks.png.sPLTchunk;
import com.cytania.reader.png.chunks.png.sRGBchunk;
import com.cytania.reader.png.chunks.png.tEXtchunk;
import com.cytania.reader.png.chunks.png.tIMEchunk;
import com.cytania.reader.png.chunks.png.zTXtchunk;
import com.cytania.uio.RandomAccessInput;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import static org.junit.Assert.*;

/**
 * Metadata chunks as the chunk factory reads them.
 */
public class PngMetadataChunkTest {

    /** one chunk: length, type, data, CRC */
    static byte[] chunk(String type, byte[] data) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        CRC32 crc = new CRC32();
        // writeBytes writes the low byte of each character, so the CRC must cover the same Latin-1
        // bytes.
        crc.update(type.getBytes("ISO-8859-1"));
        crc.update(data);
        // The cast keeps the low 32 bits of the CRC; writeInt stores them big-endian as the PNG
        // format requires.
        out.writeInt((int) crc.getValue());
        return b.toByteArray();
    }

    static PngChunk read(String type, byte[] data) throws IOException {
        byte[] c = chunk(type, data);
        RandomAccessInput in = PngChunkReadTest.input(c);
        PngChunk chunk = new PNGchunkFactory().readChunk(in);
        // The file pointer at the end shows that the length, type, data and CRC were all consumed.
        assertEquals(c.length, in.getFilePointer());
        return chunk;
    }

    static byte[] bytes(Object... parts) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (Object p : parts) {
            if (p instanceof String) {
                b.write(((String) p).getBytes("UTF-8"));
            } else if (p instanceof byte[]) {
                b.write((byte[]) p);
            } else {
                // write(int) keeps only the low 8 bits, so each Integer such as 0xc4 becomes
                // exactly one byte.
                b.write((Integer) p);
            }
        }
        return b.toByteArray();
    }

    static byte[] deflate(String s) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // DeflaterOutputStream writes the zlib format (header, deflate data, Adler-32), the form
        // that compressed PNG chunks hold.
        DeflaterOutputStream out = new DeflaterOutputStream(b);
        out.write(s.getBytes("UTF-8"));
        out.close();
        return b.toByteArray();
    }

    @Test
    public void readsTextChunks() throws IOException {
        tEXtchunk t = (tEXtchunk) read("tEXt", bytes("Title", 0, "A picture"));
        assertEquals("Title", t.keyword);
        assertEquals("A picture", t.text);

        // After the keyword come its 0 terminator and compression method 0, then the zlib stream.
        zTXtchunk z = (zTXtchunk) read("zTXt", bytes("Comment", 0, 0, deflate("packed text")));
        assertEquals("Comment", z.keyword);
        assertEquals("packed text", z.text);

        // iTXt layout: keyword, 0, compression flag 0, method 0, language tag, 0, translated
        // keyword, 0, then UTF-8 text.
        iTXtchunk i = (iTXtchunk) read("iTXt", bytes("Author", 0, 0, 0, "de", 0, "Autor", 0, "J\u00fcrgen"));
        assertEquals("Author", i.keyword);
        assertEquals("de", i.languageTag);
        assertEquals("Autor", i.translatedKeyword);
        assertEquals("J\u00fcrgen", i.text);

        // Compression flag 1 means the text is deflated; the language tag and translated keyword
        // are empty here.
        iTXtchunk ic = (iTXtchunk) read("iTXt", bytes("XML", 0, 1, 0, 0, 0, deflate("<x:xmpmeta/>")));
        assertEquals("<x:xmpmeta/>", ic.text);
    }

    /** keyword and text of tEXt and zTXt chunks are Latin-1 */
    @Test
    public void readsLatin1TextChunk() throws IOException {
        // Passed as byte arrays so that bytes() does not re-encode them as UTF-8.
        tEXtchunk t = (tEXtchunk) read("tEXt", bytes("Caf\u00e9".getBytes("ISO-8859-1"), 0,
                "Gr\u00fc\u00dfe".getBytes("ISO-8859-1")));
        assertEquals("Caf\u00e9", t.keyword);
        assertEquals("Gr\u00fc\u00dfe", t.text);
        zTXtchunk z = (zTXtchunk) read("zTXt", bytes("Caf\u00e9".getBytes("ISO-8859-1"), 0, 0, deflate("packed")));
        assertEquals("Caf\u00e9", z.keyword);
    }

    @Test
    public void readsPhysicalSizeTimeAndGamma() throws IOException {
        // Big-endian: 0x0b13 = 2835 and 0x0ec4 = 3780 pixels per unit; unit 1 is the metre in PNG.
        pHYschunk p = (pHYschunk) read("pHYs", bytes(0, 0, 0x0b, 0x13, 0, 0, 0x0e, 0xc4, 1));
        assertEquals(2835, p.pixelPerUnitX);
        assertEquals(3780, p.pixelPerUnitY);
        assertEquals(1, p.unit);

        // A two-byte big-endian year is followed by month, day, hour, minute and second as single
        // bytes.
        tIMEchunk t = (tIMEchunk) read("tIME", bytes(0x07, 0xea, 12, 14, 16, 39, 5));
        assertEquals(2026, t.year);
        assertEquals(12, t.month);
        assertEquals(14, t.day);
        assertEquals(16, t.hour);
        assertEquals(39, t.minute);
        assertEquals(5, t.second);

        gAMAchunk g = (gAMAchunk) read("gAMA", bytes(0, 0, 0xb1, 0x8f));
        // 0xb18f = 45455, and gamma is that integer divided by 100000.
        assertEquals(45455, g.igamma);
        assertEquals(0.45455, g.gamma, 1e-6);

        sRGBchunk s = (sRGBchunk) read("sRGB", bytes(2));
        assertEquals(2, s.renderingIntent);
    }

    @Test
    public void readsChromaticitiesAndSuggestedPalette() throws IOException {
        // Eight 4-byte big-endian values in the order white x, y, red x, y, green x, y, blue x, y;
        // e.g. 0x7a26 = 31270 and the last one, 0x1770, is 6000.
        cHRMchunk c = (cHRMchunk) read("cHRM", bytes(0, 0, 0x7a, 0x26, 0, 0, 0x80, 0x84, 0, 0, 0xfa, 0, 0, 0, 0x80, 0xe8,
                0, 0, 0x75, 0x30, 0, 0, 0xea, 0x60, 0, 0, 0x3a, 0x98, 0, 0, 0x17, 0x70));
        assertEquals(31270, c.whitePointX);
        assertEquals(32900, c.whitePointY);
        assertEquals(64000, c.redX);
        assertEquals(6000, c.blueY);

        // Depth 8 makes each entry 6 bytes: red, green, blue and alpha of one byte each, then a
        // 2-byte frequency; entry 1 is 50, 60, 70, 80.
        sPLTchunk s = (sPLTchunk) read("sPLT", bytes("pal", 0, 8, 10, 20, 30, 40, 0, 5, 50, 60, 70, 80, 0, 1));
        assertEquals("pal", s.paletteName);
        assertEquals(8, s.sampleDepth);
        assertEquals(50, s.getRed(1));
        assertEquals(70, s.getBlue(1));
        assertEquals(40, s.getAlpha(0));
    }

    @Test
    public void readsIccProfile() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DeflaterOutputStream out = new DeflaterOutputStream(b);
        out.write(new byte[]{1, 2, 3, 4, 5});
        out.close();
        // The name is followed by its 0 terminator and compression method 0.
        iCCPchunk c = (iCCPchunk) read("iCCP", bytes("sRGB profile", 0, 0, b.toByteArray()));
        assertEquals("sRGB profile", c.getProfileName());
        InputStream in = c.getProfileStream();
        for (int i = 1; i <= 5; i++) {
            assertEquals(i, in.read());
        }
        assertEquals(-1, in.read());
    }

    /** the inflater takes 512 input bytes at a time: here the stream's own checksum lies past the first 512 */
    @Test
    public void inflatesProfileToItsLastByteOnly() throws IOException {
        byte[] profile = new byte[502];
        for (int i = 0; i < profile.length; i++) {
            profile[i] = (byte) i;
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DeflaterOutputStream out = new DeflaterOutputStream(b, new Deflater(Deflater.NO_COMPRESSION));
        out.write(profile);
        out.close();
        // Stored without compression: 2-byte zlib header + 5-byte stored block header + 502 data
        // bytes + 4-byte Adler-32 = 513, so the checksum is in bytes 509 to 512.
        assertEquals(513, b.size());
        InputStream in = ((iCCPchunk) read("iCCP", bytes("p", 0, 0, b.toByteArray()))).getProfileStream();
        byte[] back = new byte[502];
        new DataInputStream(in).readFully(back);
        assertArrayEquals(profile, back);
        assertEquals(-1, in.read());
    }

    @Test
    public void iccChunkMadeFromAProfileGivesItBack() throws IOException {
        InputStream in = new iCCPchunk("p", new byte[]{1, 2, 3, 4, 5}).getProfileStream();
        for (int i = 1; i <= 5; i++) {
            assertEquals(i, in.read());
        }
        assertEquals(-1, in.read());
    }

    @Test
    public void iccChunkMadeFromChunkDataKeepsTheWholeProfileName() throws IOException {
        iCCPchunk c = new iCCPchunk(bytes("sRGB profile", 0, 0, deflate("profile")));
        assertEquals("sRGB profile", c.getProfileName());
    }

    /** background and transparency are read in the colour type of the header read before them */
    @Test
    public void readsBackgroundTransparencyAndSignificantBitsInHeaderColourType() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Width 4, height 2, depth 8, colour type 2 (RGB).
        b.write(chunk("IHDR", bytes(0, 0, 0, 4, 0, 0, 0, 2, 8, 2, 0, 0, 0)));
        // In RGB the background colour is three 16-bit samples; the last one, 0x011e, is 286.
        b.write(chunk("bKGD", bytes(0, 10, 0, 20, 1, 30)));
        // In RGB, tRNS names one transparent colour, (1, 2, 3): that colour gets alpha 0 and any
        // other colour 255.
        b.write(chunk("tRNS", bytes(0, 1, 0, 2, 0, 3)));
        b.write(chunk("sBIT", bytes(5, 6, 5)));
        // A second header switches to colour type 3 (palette), so the next tRNS holds one alpha
        // byte per palette index.
        b.write(chunk("IHDR", bytes(0, 0, 0, 4, 0, 0, 0, 2, 8, 3, 0, 0, 0)));
        b.write(chunk("tRNS", bytes(0, 128, 200)));
        RandomAccessInput in = PngChunkReadTest.input(b.toByteArray());
        PNGchunkFactory f = new PNGchunkFactory();
        // The header is read only so the factory knows the colour type; its result is not needed.
        f.readChunk(in);
        short[] bg = ((bKGDchunk) f.readChunk(in)).getColor();
        assertEquals(3, bg.length);
        assertEquals(286, bg[2]);
        tRNSchunk t = (tRNSchunk) f.readChunk(in);
        assertEquals(0, t.getAlpha(1, 2, 3));
        assertEquals(255, t.getAlpha(1, 2, 4));
        assertArrayEquals(new byte[]{5, 6, 5}, ((sBITchunk) f.readChunk(in)).getSignificantBits());
        f.readChunk(in);
        tRNSchunk p = (tRNSchunk) f.readChunk(in);
        assertEquals(128, p.getAlpha(1, 0, 0));
        assertEquals(200, p.getAlpha(2, 0, 0));
        // Indices past the two tRNS entries are opaque.
        assertEquals(255, p.getAlpha(7, 0, 0));
    }
}
