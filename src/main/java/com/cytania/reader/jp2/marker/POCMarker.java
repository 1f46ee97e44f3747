/*
 * Describes a list of progression entries kept in six parallel arrays indexed by entry, each entry
 * having start and end resolution levels, first and last component indices, a last layer index and
 * an order byte. The building constructor copies POCHelper values into the arrays. The reading
 * constructor stores a value that readMarker uses to choose between 7-byte and 9-byte entries.
 * writeMarker0 emits the entries in the same field order and widths that readMarker reads them.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class POCMarker extends Marker {

    public static final String NAME;

    /**
     * Compared against 257 to pick the entry width: below it, the two component-index fields take
     * one byte each, otherwise two.
     */
    int componentIndex;

    byte[] resolutionLevelStart;
    short[] firstComponentIndex;
    short[] lastLayerIndex;
    byte[] resolutionLevelEnd;
    short[] lastComponentIndex;
    byte[] progressionOrder;

    // decodes the marker name
    static {
        char[] chars = "".toCharArray();
        // Each character is XORed with one of five keys chosen by its position modulo 5.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
    }

    public POCMarker(int componentIndex, POCHelper[] pocs) {
        // Each entry takes 1+1+2+1+1+1 = 7 bytes in the narrow form or 1+2+2+1+2+1 = 9 bytes in
        // the wide form, plus 2 for the length field, so three narrow entries give 2 + 21 = 23.
        super(95, 2 + (pocs.length * (componentIndex < 257 ? 7 : 9)));
        this.componentIndex = componentIndex;
        resolutionLevelStart = new byte[pocs.length];
        firstComponentIndex = new short[pocs.length];
        lastLayerIndex = new short[pocs.length];
        resolutionLevelEnd = new byte[pocs.length];
        lastComponentIndex = new short[pocs.length];
        progressionOrder = new byte[pocs.length];
        // Transposes the helper objects into parallel arrays so that all fields of entry i sit at
        // position i.
        for (int i = 0; i < pocs.length; i++) {
            resolutionLevelStart[i] = pocs[i].resolutionLevelStart;
            firstComponentIndex[i] = pocs[i].firstComponentIndex;
            lastLayerIndex[i] = pocs[i].lastLayerIndex;
            resolutionLevelEnd[i] = pocs[i].resolutionLevelEnd;
            lastComponentIndex[i] = pocs[i].lastComponentIndex;
            progressionOrder[i] = pocs[i].progressionOrder;
        }
    }

    /**
     * The third argument is kept as componentIndex only to choose the entry width in readMarker,
     * so it must be set before readMarker runs.
     */
    public POCMarker(RandomAccessInput ro, long offset, int csiz) throws IOException {
        super(ro, offset);
        this.componentIndex = csiz;
    }

    @Override
    public void readMarker() throws IOException {
        // Integer division drops trailing bytes that do not make a whole entry: a length of 25
        // with 7-byte entries gives (25 - 2) / 7 = 3.
        int count = componentIndex < 257 ? (length - 2) / 7 : (length - 2) / 9;
        resolutionLevelStart = new byte[count];
        firstComponentIndex = new short[count];
        lastLayerIndex = new short[count];
        resolutionLevelEnd = new byte[count];
        lastComponentIndex = new short[count];
        progressionOrder = new byte[count];

        // Field order and widths here must match writeMarker0 exactly, or a written marker will
        // not read back the same.
        if (componentIndex < 257) {
            for (int i = 0; i < resolutionLevelStart.length; i++) {
                resolutionLevelStart[i] = ro.readByte();
                firstComponentIndex[i] = ro.readByte();
                lastLayerIndex[i] = ro.readShort();
                resolutionLevelEnd[i] = ro.readByte();
                lastComponentIndex[i] = ro.readByte();
                progressionOrder[i] = ro.readByte();
            }
        } else {
            for (int i = 0; i < resolutionLevelStart.length; i++) {
                resolutionLevelStart[i] = ro.readByte();
                firstComponentIndex[i] = ro.readShort();
                lastLayerIndex[i] = ro.readShort();
                resolutionLevelEnd[i] = ro.readByte();
                lastComponentIndex[i] = ro.readShort();
                progressionOrder[i] = ro.readByte();
            }
        }
    }

    @Override
    protected void writeMarker0(DataOutput out) throws IOException {
        out.write(0xFF);
        out.write(95);
        out.writeShort(length);
        if (componentIndex < 257) {
            for (int i = 0; i < resolutionLevelStart.length; i++) {
                out.writeByte(resolutionLevelStart[i]);
                // writeByte keeps only the low eight bits of the short value, matching the
                // one-byte read in readMarker.
                out.writeByte(firstComponentIndex[i]);
                out.writeShort(lastLayerIndex[i]);
                out.writeByte(resolutionLevelEnd[i]);
                out.writeByte(lastComponentIndex[i]);
                out.writeByte(progressionOrder[i]);
            }
        } else {
            for (int i = 0; i < resolutionLevelStart.length; i++) {
                out.writeByte(resolutionLevelStart[i]);
                out.writeShort(firstComponentIndex[i]);
                out.writeShort(lastLayerIndex[i]);
                out.writeByte(resolutionLevelEnd[i]);
                out.writeShort(lastComponentIndex[i]);
                out.writeByte(progressionOrder[i]);
            }
        }
    }

    /**
     * All six arrays are sized to the same count, so the length of any one of them gives the
     * number of entries.
     */
    public int getProgressionsCount() {
        return resolutionLevelStart.length;
    }

    /**
     * Each getter returns one field of entry i; an i outside 0 to getProgressionsCount() - 1
     * throws ArrayIndexOutOfBoundsException.
     */
    public byte getResolutionLevelStart(int i) {
        return resolutionLevelStart[i];
    }

    public short getFirstComponentIndex(int i) {
        return firstComponentIndex[i];
    }

    public short getLastLayerIndex(int i) {
        return lastLayerIndex[i];
    }

    public byte getResolutionLevelEnd(int i) {
        return resolutionLevelEnd[i];
    }

    public short getLastComponentIndex(int i) {
        return lastComponentIndex[i];
    }

    public byte getProgressionOrder(int i) {
        return progressionOrder[i];
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Carries one entry's six values for the building constructor, which copies them into the
     * marker's arrays.
     */
    public static class POCHelper {

        byte resolutionLevelStart;
        short firstComponentIndex;
        short lastLayerIndex;
        byte resolutionLevelEnd;
        short lastComponentIndex;
        byte progressionOrder;

        public POCHelper(byte resolutionLevelStart, short firstComponentIndex,
                         short lastLayerIndex, byte resolutionLevelEnd, short lastComponentIndex, byte progressionOrder) {
            this.resolutionLevelStart = resolutionLevelStart;
            this.firstComponentIndex = firstComponentIndex;
            this.lastLayerIndex = lastLayerIndex;
            this.resolutionLevelEnd = resolutionLevelEnd;
            this.lastComponentIndex = lastComponentIndex;
            this.progressionOrder = progressionOrder;
        }
    }
}
