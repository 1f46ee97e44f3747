/*
 * Reads or builds the 8-byte TIFF header. Reading checks the order mark and the number 42, then
 * switches the input to that byte order so every later read uses it. The writing constructor
 * places the first directory at offset 8, and toBytes lays the fields out again in the chosen
 * order.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * The 8-byte TIFF header: byte order ("II" = 18761, "MM" = 19789), the number 42 and the
 * offset of the first image file directory.
 */
public class TiffImageFileHeader {
    /**
     * INTEL is 0x4949 and MOTOROLA is 0x4D4D, the same numbers as ii and mm in TiffConstants.
     */
    public static final int INTEL = 18761;
    public static final int MOTOROLA = 19789;

    /** length of the header in bytes */
    public final int length = 8;

    int byteOrder;
    long offset;

    /**
     * Reads the header at the current position of the input and sets the input's byte order.
     */
    public TiffImageFileHeader(RandomAccessInput in) throws IOException {
        byte[] b = new byte[8];
        in.readFully(b);
        // Reading the mark big-endian is enough, since each valid mark is two equal bytes.
        byteOrder = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
        if (byteOrder != INTEL && byteOrder != MOTOROLA) {
            throw new IOException("Not a TIFF header");
        }
        if (IFDEntry.toInt(b, 2, 2, byteOrder) != 42) {
            throw new IOException("Not a TIFF header");
        }
        // The mask keeps the offset unsigned, so an int of -1 becomes 4294967295 instead of a
        // negative offset.
        offset = IFDEntry.toInt(b, 4, 4, byteOrder) & 0xffffffffL;
        // The input's order changes only after both checks pass, so a rejected header leaves it as
        // it was.
        in.setByteOrder(byteOrder);
    }

    /** reads the header at the start of the block's source */
    public TiffImageFileHeader(com.cytania.reader.IOParameterBlock block) throws IOException {
        this(block.getSourceStream());
    }

    /**
     * A header for writing, with the first directory right behind it.
     */
    public TiffImageFileHeader(int byteOrder) {
        this.byteOrder = byteOrder;
        this.offset = 8;
    }

    public int getByteOrder() {
        return byteOrder;
    }

    public long getOffset() {
        return offset;
    }

    public byte[] toBytes() {
        byte[] b = new byte[8];
        // Both mark bytes equal the high byte of byteOrder: 0x4949 gives 0x49, 0x49.
        b[0] = b[1] = (byte) (byteOrder >> 8);
        IFDEntry.putInt(b, 2, 2, 42, byteOrder);
        // The cast keeps only the low 32 bits of offset, which matches the 4-byte field.
        IFDEntry.putInt(b, 4, 4, (int) offset, byteOrder);
        return b;
    }

    public void debug() {
        System.out.println("TIFF header byte order " + Integer.toHexString(byteOrder) + ", first IFD at " + offset);
    }
}
