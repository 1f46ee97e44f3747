/*
 * Immutable colour definition: a colour-space id and four component values, read and written as
 * five consecutive big-endian 16-bit values in field order.
 */
package com.cytania.reader.ps6;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ColorDef {

    public final short colorSpace;
    public final short c1;
    public final short c2;
    public final short c3;
    public final short c4;

    public ColorDef(short colorSpace, short c1, short c2, short c3, short c4) {
        this.colorSpace = colorSpace;
        this.c1 = c1;
        this.c2 = c2;
        this.c3 = c3;
        this.c4 = c4;
    }

    public static ColorDef read(DataInput in) throws IOException {
        short colorSpace = in.readShort();
        short c1 = in.readShort();
        short c2 = in.readShort();
        short c3 = in.readShort();
        short c4 = in.readShort();
        return new ColorDef(colorSpace, c1, c2, c3, c4);
    }

    /**
     * Writes the fields in the same order that read consumes them, so write(read(in), out)
     * reproduces the same ten bytes; reordering one method without the other breaks that round
     * trip.
     */
    public static void write(ColorDef iccColordef, DataOutput out) throws IOException {
        out.writeShort(iccColordef.colorSpace);
        out.writeShort(iccColordef.c1);
        out.writeShort(iccColordef.c2);
        out.writeShort(iccColordef.c3);
        out.writeShort(iccColordef.c4);
    }
}
