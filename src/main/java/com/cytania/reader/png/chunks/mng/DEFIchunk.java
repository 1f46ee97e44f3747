/*
 * Parses an object definition whose later fields depend on the body length: a 16-bit object id, a
 * visible byte, a concrete byte, 32-bit X and Y locations and four 32-bit clipping edges. Absent
 * fields default to false or zero. The static DHDRchunk.flag is read during construction; when
 * set, it forces visible and concrete to false and zeroes the location and clipping while still
 * consuming their bytes. Both constructors parse the same way, one from a given array and one from
 * the inherited data array after reading from a RandomAccessInput.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
Object definition chunk
*/
public class DEFIchunk extends PngChunk {
    public final static String NAME;
    public final static int TYPE;

    static {
        // the chunk name is stored XOR-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
        // TYPE is derived from the decoded name by the inherited name2int, so both constants are
        // fixed once when the class loads.
        TYPE = name2int(NAME);
    }

    /*
     * Object ID of the defined object.
     */
    int objectId;
    /* - 0 the object will be drawn
    - 1 the object will not be drawn
     */
    public final boolean visible;
    /*
     * - 0 the object is concrete
    - 1 the object is abstract
     */
    boolean concrete;
    /* LocationX is the X coordinate of the upper left-hand corner of the object.
     * LocationY is the Y coordinate of the upper left-hand corner of the object.
     */
    public final int locationX, locationY;
    /*
     * Clipping boundaries, with the same interpretation as in the CLIP chunk.
     */
    public final int left, right, top, bottom;

    public DEFIchunk(byte[] data) {
        super(TYPE, data);
        // Reads the flag at construction, so the result depends on whether DHDRchunk.flag was set
        // before this chunk was built.
        int f = DHDRchunk.flag ? (byte) 1 : (byte) 0;
        int idx = 0;
        // The id is read with no length check, so the body needs at least two bytes.
        objectId = ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
        // A stored zero means visible, and a two-byte body, which has no visible byte, gives
        // false.
        if (data.length >= 3) {
            visible = data[idx++] == 0 && f == 0;
        } else {
            visible = false;
        }
        if (data.length >= 4) {
            concrete = data[idx++] == 0;
            if (f != 0) {
                concrete = false;
            }
        } else {
            concrete = false;
        }
        // The location needs all 12 bytes (id 2, flags 2, X 4, Y 4), so a body of 5 to 11 bytes
        // leaves both coordinates zero.
        if (data.length >= 12) {
            int x = ((data[idx++] & 0xFF) << 24) | ((data[idx++] & 0xFF) << 16) | ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
            int y = ((data[idx++] & 0xFF) << 24) | ((data[idx++] & 0xFF) << 16) | ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
            if (f != 0) {
                x = 0;
                y = 0;
            }
            locationX = x;
            locationY = y;
        } else {
            locationX = 0;
            locationY = 0;
        }
        // Clipping is read only from a body of exactly 28 bytes; any other length, such as 20 or
        // 32, leaves all four edges zero.
        if (data.length == 28) {
            int leftEdge = ((data[idx++] & 0xFF) << 24) | ((data[idx++] & 0xFF) << 16) | ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
            int rightEdge = ((data[idx++] & 0xFF) << 24) | ((data[idx++] & 0xFF) << 16) | ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
            int topEdge = ((data[idx++] & 0xFF) << 24) | ((data[idx++] & 0xFF) << 16) | ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
            int bottomEdge = ((data[idx++] & 0xFF) << 24) | ((data[idx++] & 0xFF) << 16) | ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
            if (f == 0) {
                left = leftEdge;
                right = rightEdge;
                top = topEdge;
                bottom = bottomEdge;
                // Returning here means each final edge is assigned only once; without it the zero
                // assignments below would be a second assignment and would not compile.
                return;
            }
        }
        // Reached when the body is not 28 bytes long or when the flag is set.
        left = 0;
        right = 0;
        top = 0;
        bottom = 0;
    }

    /**
     * Applies the same parsing to the inherited data array, so any layout change must be made in
     * both constructors.
     */
    public DEFIchunk(RandomAccessInput rai, long offset, int length) throws IOException {
        super(TYPE, rai, offset, length);
        int f = DHDRchunk.flag ? (byte) 1 : (byte) 0;
        int idx = 0;
        objectId = ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
        if (data.length >= 3) {
            visible = data[idx++] == 0 && f == 0;
        } else {
            visible = false;
        }
        if (data.length >= 4) {
            concrete = data[idx++] == 0;
            if (f != 0) {
                concrete = false;
            }
        } else {
            concrete = false;
        }
        if (data.length >= 12) {
            int x = ((data[idx++] & 0xFF) << 24) | ((data[idx++] & 0xFF) << 16) | ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
            int y = ((data[idx++] & 0xFF) << 24) | ((data[idx++] & 0xFF) << 16) | ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
            if (f != 0) {
                x = 0;
                y = 0;
            }
            locationX = x;
            locationY = y;
        } else {
            locationX = 0;
            locationY = 0;
        }
        if (data.length == 28) {
            int leftEdge = ((data[idx++] & 0xFF) << 24) | ((data[idx++] & 0xFF) << 16) | ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
            int rightEdge = ((data[idx++] & 0xFF) << 24) | ((data[idx++] & 0xFF) << 16) | ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
            int topEdge = ((data[idx++] & 0xFF) << 24) | ((data[idx++] & 0xFF) << 16) | ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
            int bottomEdge = ((data[idx++] & 0xFF) << 24) | ((data[idx++] & 0xFF) << 16) | ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
            if (f == 0) {
                left = leftEdge;
                right = rightEdge;
                top = topEdge;
                bottom = bottomEdge;
                return;
            }
        }
        left = 0;
        right = 0;
        top = 0;
        bottom = 0;
    }
}
