/*
 * Parses a tile-length marker into parallel arrays of tile values and part lengths, one slot per
 * entry. The input constructor only records the position through the superclass; readMarker then
 * seeks from offset, reads an index byte and a settings byte, derives each entry's field widths
 * from that byte, and reads the entries. The static JP2_MarkerFactory.controlFlag, shared with the
 * factory, changes how short lengths are read.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class TLMMarker extends Marker {
    public static final String NAME;

    // decodes the stored marker name, each char XORed with a five-value key
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 0x66);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 0x1a);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 0xd);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 0x69);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 0x3a);
                    break;
            }
        }
        NAME = new String(chars).intern();
    }

    int tlmIndex;
    int stlm;
    short[] ttlm;
    int[] ptlm;

    /**
     * Keeps the given arrays by reference, so changes the caller later makes to them show through
     * getTtlm and getPtlm.
     */
    public TLMMarker(int tlmIndex, int stlm, short[] ttlm, int[] ptlm) {
        this.tlmIndex = tlmIndex;
        this.stlm = stlm;
        this.ttlm = ttlm;
        this.ptlm = ptlm;
    }

    public TLMMarker(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
    }

    @Override
    public void readMarker() throws IOException {
        boolean large = JP2_MarkerFactory.controlFlag != 0;
        // Skips four bytes past the marker's offset so the next read lands on the index byte.
        ro.seek(offset + 4);
        tlmIndex = ro.read();
        stlm = ro.read();
        int ST = (stlm >> 4) & 0x3;
        int SP = (stlm >> 5) & 0x1;
        // Entry size in bytes: ST 0 gives 2, ST 1 gives 3, ST 2 gives 6 because bit 5 then also
        // sets SP, and ST 3 gives 7.
        int entrySize = ((1 + SP) * 16 + ST * 8) / 8;
        // For example length 22 with entrySize 3 gives (22-4)/3 = 6 entries; a length below 4
        // clamps to zero entries and empty arrays.
        int tlmEntryCount = Math.max(0, (length - 4) / entrySize);
        ttlm = new short[tlmEntryCount];
        ptlm = new int[tlmEntryCount];
        for (int i = 0; i < ttlm.length; i++) {
            // Only ST 1 (one byte via read) and ST 2 (a signed short) fill the tile value; any
            // other ST leaves that entry at 0.
            if (ST == 1) ttlm[i] = (short) ro.read();
            if (ST == 2) ttlm[i] = ro.readShort();
            // With SP 0 a 16-bit length is read and, when the large flag is set, replaced by the
            // following 32-bit value; with SP 1 a 32-bit length is read and continue skips that
            // step.
            if (SP == 0) ptlm[i] = ro.readUnsignedShort(); else {
                ptlm[i] = ro.readInt();
                continue;
            }
            if (large) ptlm[i] = ro.readInt();
        }
    }

    public int getTLMIndex() {
        return tlmIndex;
    }

    public int getStlm() {
        return stlm;
    }

    public int getTtlm(int i) {
        // Returns the stored short widened to int, so values read with ST 2 keep their sign.
        return ttlm[i];
    }

    public int getPtlm(int i) {
        return ptlm[i];
    }

    @Override
    public String getName() {
        return NAME;
    }
}
