/*
 * Tests MNG and JNG chunk decoding with the shared helpers from PngMetadataChunkTest: `bytes`
 * builds a chunk body from numbers and strings, and `read` reads it under a four-letter chunk
 * type. Each test casts the result to the expected chunk class and checks the decoded fields,
 * including optional fields that are left out and bytes that must be read as unsigned.
 */
package com.cytania.reader.png;

import com.cytania.reader.png.chunks.jng.JHDRchunk;
import com.cytania.reader.png.chunks.mng.CLONchunk;
import com.cytania.reader.png.chunks.mng.DHDRchunk;
import com.cytania.reader.png.chunks.mng.FRAMchunk;
import com.cytania.reader.png.chunks.mng.LOOPchunk;
import com.cytania.reader.png.chunks.mng.MENDchunk;
import com.cytania.reader.png.chunks.mng.MHDRchunk;
import com.cytania.reader.png.chunks.mng.PPLTchunk;
import com.cytania.reader.png.chunks.mng.SAVEchunk;
import com.cytania.reader.png.chunks.mng.TERMchunk;
import org.junit.Test;

import java.io.IOException;

import static com.cytania.reader.png.PngMetadataChunkTest.bytes;
import static com.cytania.reader.png.PngMetadataChunkTest.read;
import static org.junit.Assert.*;

/**
 * MNG and JNG chunks as the chunk factory reads them (the MNG reader finds its frames by them).
 */
public class MngJngChunkTest {

    @Test
    public void readsMngHeaderAndTermination() throws IOException {
        // MHDR holds seven big-endian 32-bit values: 0,0,1,0 gives width 256 and 0,0,0,0x80 gives
        // height 128, then 100 ticks, 3 layers and 2 frames, an all-zero sixth value left
        // unchecked, and profile 1.
        MHDRchunk m = (MHDRchunk) read("MHDR", bytes(0, 0, 1, 0, 0, 0, 0, 0x80, 0, 0, 0, 100,
                0, 0, 0, 3, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 1));
        assertEquals(256, m.frameWidth);
        assertEquals(128, m.frameHeight);
        assertEquals(100, m.ticksPerSecond);
        assertEquals(3, m.nominalLayerCount);
        assertEquals(2, m.nominalFrameCount);
        assertEquals(1, m.simplicityProfile);

        // TERM holds action byte 3 and one zero byte, then the 32-bit delay 50 and the 32-bit
        // iteration maximum 9.
        TERMchunk t = (TERMchunk) read("TERM", bytes(3, 0, 0, 0, 0, 50, 0, 0, 0, 9));
        assertEquals(3, t.getTerminatingAction());
        assertEquals(50, t.getDelay());
        assertEquals(9, t.getIterationMax());

        assertTrue(read("MEND", new byte[0]) instanceof MENDchunk);
        // DHDR holds the 16-bit object id 1, then image type 2 and delta type 7.
        DHDRchunk d = (DHDRchunk) read("DHDR", bytes(0, 1, 2, 7));
        assertEquals(2, d.getImageType());
    }

    @Test
    public void readsFrameChunkWithOptionalFieldsLeftOut() throws IOException {
        // no interframe delay (its change flag is zero), a timeout, no clipping boundaries, one sync id
        FRAMchunk f = (FRAMchunk) read("FRAM", bytes(3, "sub", 0, 0, 2, 0, 1, 0, 0, 1, 0, 0, 0, 0, 7));
        // After "sub" and its zero separator come the change flags 0, 2, 0 and 1, so only a 32-bit
        // timeout (0,0,1,0 = 256) and one 32-bit sync id (7) follow.
        assertEquals(3, f.framingMode);
        assertEquals("sub", f.subfameName);
        assertEquals(256, f.timeout);
        assertFalse(f.delta);
        assertEquals(0, f.left);
        assertEquals(1, f.getSyncIdCount());
        assertEquals(7, f.getSyncId(0));

        // a frame chunk may hold the framing mode alone
        f = (FRAMchunk) read("FRAM", bytes(2));
        // With no name and no flags, each field keeps its default: an empty name, zero flags and
        // no sync ids.
        assertEquals(2, f.framingMode);
        assertEquals("", f.subfameName);
        assertEquals(0, f.changeTimeoutAndTermination);
        assertEquals(0, f.getSyncIdCount());
    }

    @Test
    public void readsPaletteGroupsFirstToLastInclusive() throws IOException {
        // alpha entries 2..4 and 9..9
        PPLTchunk c = (PPLTchunk) read("PPLT", bytes(2, 2, 4, 10, 20, 30, 9, 9, 200));
        // Each group is a first index, a last index and then last - first + 1 values: 4 - 2 + 1 =
        // 3 values here, then one value for 9..9.
        assertEquals(2, c.getGroupCount());
        assertEquals(2, c.getFirstIndex(0));
        assertEquals(4, c.getLastIndex(0));
        assertArrayEquals(new int[]{10, 20, 30}, c.getValues(0));
        assertEquals(9, c.getFirstIndex(1));
        assertArrayEquals(new int[]{200}, c.getValues(1));

        // one RGB entry, index 5
        c = (PPLTchunk) read("PPLT", bytes(0, 5, 5, 1, 2, 3));
        // Delta type 0 carries three bytes per entry, packed high byte first as 0x010203.
        assertEquals(1, c.getGroupCount());
        assertArrayEquals(new int[]{0x010203}, c.getValues(0));
    }

    @Test
    public void readsJngHeader() throws IOException {
        // JHDR holds the 32-bit width 40 and height 30, colour type 14, depth 8, compression 8,
        // interlace 0, alpha depth 8 and three zero alpha fields.
        JHDRchunk j = (JHDRchunk) read("JHDR", bytes(0, 0, 0, 40, 0, 0, 0, 30, 14, 8, 8, 0, 8, 0, 0, 0));
        assertEquals(40, j.width);
        assertEquals(30, j.height);
        assertEquals(14, j.colorType);
        assertEquals(8, j.colorDepth);
        assertEquals(8, j.alphaDepth);
        assertEquals("JHDR", j.getTypeAsString());
    }

    // clone, loop and save chunks

    @Test
    public void readsCloneChunkWithOnlyObjectIds() throws IOException {
        // Only the two 16-bit ids are present, so the clone type and the location keep their
        // defaults.
        CLONchunk c = (CLONchunk) read("CLON", bytes(0, 1, 0, 2));
        assertEquals(1, c.objectId);
        assertEquals(2, c.cloneId);
        assertEquals(CLONchunk.CLONE_TYPE_FULL, c.cloneType);
        assertEquals(0, c.locationX);
    }

    @Test
    public void readsLoopFieldsAsUnsignedBytes() throws IOException {
        // nest level 200, 400 iterations, flags 0, at least 200 and at most 32768 iterations, signal 255
        LOOPchunk l = (LOOPchunk) read("LOOP", bytes(200, 0, 0, 1, 0x90, 0, 0, 0, 0, 200, 0, 0, 0x80, 0, 0, 0, 0, 255));
        // Bytes 200 and 0x80 would turn negative if read as signed; 0,0,1,0x90 is 256 + 144 = 400,
        // and 0,0,0x80,0 is 32768.
        assertEquals(200, l.getNestLevel());
        assertEquals(400, l.getIterationCount());
        assertEquals(200, l.getIterationsMin());
        assertEquals(32768, l.getIterationsMax());
        assertEquals(1, l.getSignalCount());
        assertEquals(255, l.getSignalNumber(0));
    }

    /**
     * The leading 4 selects 32-bit offsets; the timeout makes the test fail instead of hanging if
     * reading an entry stops advancing.
     */
    @Test(timeout = 10000)
    public void readsEachSaveEntryFromItsOwnStart() throws IOException {
        // 32-bit offsets; a type 0 entry (offset 10, start time 20, layer 1, frame 2), a type 1 entry (offset 256)
        // and, last, a type 2 entry with an empty name
        SAVEchunk s = (SAVEchunk) read("SAVE", bytes(4, 0, 0, 0, 0, 10, 0, 0, 0, 20, 0, 0, 0, 1, 0, 0, 0, 2, "one", 0,
                1, 0, 0, 1, 0, "two", 0, 2));
        // The type 1 entry carries only an offset before its name, and the last entry ends at the
        // chunk's end without a separator.
        assertEquals(3, s.getEntriesCount());
        assertEquals(0, s.getEntry(0).entryType);
        assertEquals(10, s.getEntry(0).offset);
        assertEquals(20, s.getEntry(0).nominalStartTime);
        assertEquals(2, s.getEntry(0).nominalFrameNumber);
        assertEquals("one", s.getEntry(0).name);
        assertEquals(1, s.getEntry(1).entryType);
        assertEquals(256, s.getEntry(1).offset);
        assertEquals("two", s.getEntry(1).name);
        assertEquals(2, s.getEntry(2).entryType);
        assertEquals("", s.getEntry(2).name);
    }
}
