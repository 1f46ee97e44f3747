/*
 * Holds one layer-mask record read from a stream and can write it back in the same layout. The
 * constructor reads a length and then the set of fields that this length selects. write emits the
 * same fields in the same order. writeBack seeks to the recorded start and overwrites the record
 * in place. Between the read and the rewrite, the getters and setters expose the parsed values,
 * and setLength is limited to the three lengths the layout supports.
 */
package com.cytania.reader.ps6;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.RandomAccessInput;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Represents layer mask data
 */
public class LayerMaskData {

    /**
     * Taken before the length int is read, so writeBack rewrites the length as well.
     */
    long startPosition;
    DataInput source;

    /**
     * A length of 20 covers four ints (16), two flag bytes and the 2-byte padding. A length of 36
     * is 16 + 2 + 2 + 16: after the first two flag bytes come two more bytes and four more ints.
     */
    int length;
    int top;
    int left;
    int bottom;
    int right;
    int defaultColor;
    int flags;
    int padding;
    int realFlags;
    int realUserMaskBackground;
    /**
     * The second rectangle, realFlags and realUserMaskBackground are read only when length exceeds
     * 20; otherwise they stay 0.
     */
    int top2;
    int left2;
    int bottom2;
    int right2;

    public LayerMaskData(IOParameterBlock pb) throws IOException {
        RandomAccessInput io = pb.getSourceStream();
        this.source = io;
        startPosition = io.getFilePointer();
        length = io.readInt();

        // A length of 0 or less reads nothing more, leaving every field at 0.
        if (length > 0) {
            top = io.readInt();//'  top
            left = io.readInt();//'  left
            bottom = io.readInt();//'  bottom
            right = io.readInt();//'  right
            defaultColor = io.readUnsignedByte();//'  default color
            flags = io.readUnsignedByte();//'  flags
            if (length > 20) {
                realFlags = io.readUnsignedByte();//'  real flags
                realUserMaskBackground = io.readUnsignedByte();//'  real user mask background
                top2 = io.readInt();//'  real top
                left2 = io.readInt();//'  real left
                bottom2 = io.readInt();//'  real bottom
                right2 = io.readInt();//'  real right
                // With PSDutils.stopRequested false, the extended form ends here without reading a
                // padding short.
                if (!PSDutils.stopRequested) return;
            }

            padding = io.readUnsignedShort();//'  padding
        }
    }

    /**
     * Follows the constructor's read order field for field; write(int) emits only the low 8 bits,
     * so byte fields above 255 lose their high bits.
     */
    public void write(DataOutput out) throws IOException {
        out.writeInt(length);//'  length
        if (length > 0) {
            out.writeInt(top);//'  top
            out.writeInt(left);//'  left
            out.writeInt(bottom);//'  bottom
            out.writeInt(right);//'  right
            out.write(defaultColor);//'  default color
            out.write(flags);//'  flags
            if (length > 20) {
                out.write(realFlags);//'  real flags
                out.write(realUserMaskBackground);//'  real user mask background
                out.writeInt(top2);//'  real top
                out.writeInt(left2);//'  real left
                out.writeInt(bottom2);//'  real bottom
                out.writeInt(right2);//'  real right
                if (!PSDutils.stopRequested) return;
            }
            out.writeShort(padding);//'  padding
        }
    }

    /**
     * Returns false and writes nothing unless the source stream also implements RandomAccessIO.
     * How many bytes are written depends on the current length, so a setLength call changes how
     * much is rewritten at startPosition.
     */
    public boolean writeBack() throws IOException {
        if (source instanceof RandomAccessIO) {
            RandomAccessIO io = (RandomAccessIO) source;
            io.seek(startPosition);
            write(io);
            return true;
        }
        return false;
    }

    public int getLength() {
        return length;
    }

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public int getBottom() {
        return bottom;
    }

    public int getRight() {
        return right;
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    public int getFlags() {
        return flags;
    }

    public int getRealFlags() {
        return realFlags;
    }

    public int getRealUserMaskBackground() {
        return realUserMaskBackground;
    }

    public int getTop2() {
        return top2;
    }

    public int getLeft2() {
        return left2;
    }

    public int getBottom2() {
        return bottom2;
    }

    public int getRight2() {
        return right2;
    }

    /**
     * Only 0, 20 and 36 are accepted, matching the layouts write produces; any other value throws
     * IllegalArgumentException.
     */
    public void setLength(int length) {
        switch (length) {
            case 0:
            case 20:
            case 36: {
                this.length = length;
                if (!PSDutils.stopRequested) return;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setRealFlags(int realFlags) {
        this.realFlags = realFlags;
    }

    public void setRealUserMaskBackground(int realUserMaskBackground) {
        this.realUserMaskBackground = realUserMaskBackground;
    }

    public void setTop2(int top2) {
        this.top2 = top2;
    }

    public void setLeft2(int left2) {
        this.left2 = left2;
    }

    public void setBottom2(int bottom2) {
        this.bottom2 = bottom2;
    }

    public void setRight2(int right2) {
        this.right2 = right2;
    }
}
