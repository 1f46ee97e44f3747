/*
 * Models a tile-part marker with code 0x90 whose four fields are read eagerly in the constructor
 * rather than in a later readMarker call. The getters only return those stored values, and
 * writeMarker0 writes the two code bytes followed by the fields in the same order and widths in
 * which the constructor reads them.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class SOTMarker extends Marker {
    public static final String NAME;

    // decodes the stored marker name, each char XORed with a five-value key
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 0x2f);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 0x71);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 0x52);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 0x6f);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 0x77);
                    break;
            }
        }
        NAME = new String(chars).intern();
    }

    int tileIndex;
    int tilePartLength;
    int tilePartIndex;
    int numberOfTileParts;

    public SOTMarker(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);

        // Reads eight bytes from where the superclass constructor left the input: a 16-bit
        // unsigned tile index, a 32-bit length, then two unsigned bytes.
        tileIndex = ro.readUnsignedShort();
        // readInt is signed, so a stored length above 2147483647 comes back as a negative int.
        tilePartLength = ro.readInt();
        tilePartIndex = ro.readUnsignedByte();
        numberOfTileParts = ro.readUnsignedByte();
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected void writeMarker0(DataOutput ro) throws IOException {
        ro.write(0xff);
        ro.write(0x90);
        ro.writeShort(tileIndex);
        ro.writeInt(tilePartLength);
        // writeByte keeps the low eight bits, matching the single unsigned byte read for each of
        // these two fields.
        ro.writeByte(tilePartIndex);
        ro.writeByte(numberOfTileParts);
    }

    public int getTileIndex() {
        return tileIndex;
    }

    public int getTilePartLength() {
        return tilePartLength;
    }

    public int getTilePartIndex() {
        return tilePartIndex;
    }

    public int getNumberOfTileParts() {
        return numberOfTileParts;
    }
}
