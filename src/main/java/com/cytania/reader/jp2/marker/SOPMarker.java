/*
 * Models a marker with code 0x91 that carries one 16-bit packet number. An instance is either
 * built from a number for writing, or built from an input offset and then filled by readMarker;
 * writeMarker0 emits code, length and packet number as six bytes in all.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class SOPMarker extends Marker {
    public static final String NAME;

    // decodes the stored marker name, each char XORed with a five-value key
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 0x7b);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 0x58);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 0x63);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 0x27);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 0x52);
                    break;
            }
        }
        NAME = new String(chars).intern();
    }

    int packetNumber;

    public SOPMarker(int packetNumber) {
        // Length 4 covers the two-byte length field plus the two-byte packet number that
        // writeMarker0 writes after the code.
        super(0x91, 4);
        this.packetNumber = packetNumber;
    }

    public SOPMarker(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
    }

    @Override
    public void readMarker() throws IOException {
        // Reads from the input's current position, so it relies on that position being at the
        // packet-number field when called; the result lies in 0..65535.
        packetNumber = ro.readUnsignedShort();
    }

    @Override
    protected void writeMarker0(DataOutput ro) throws IOException {
        ro.write(0xff);
        ro.write(0x91);
        ro.writeShort(length);
        // writeShort keeps only the low 16 bits, so a packet number above 65535 wraps when
        // written.
        ro.writeShort(packetNumber);
    }

    public int getPacketNumber() {
        return packetNumber;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
