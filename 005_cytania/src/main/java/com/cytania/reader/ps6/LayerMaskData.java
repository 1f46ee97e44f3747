package com.cytania.reader.ps6;

import com.cytania.uio.RandomAccess;
import com.cytania.uio.RandomAccessRO;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Layer mask data
 *
 */
public class LayerMaskData {
    long startOffset;
    RandomAccessRO source;

    int length;
    /**
     * Top value in pixels
     */
    int top;
    /**
     * Left value in pixels
     */
    int left;
    /**
     * Bottom value in pixels
     */
    int bottom;
    /**
     * Right value in pixels
     */
    int right;
    /**
     * Default color.
     * 0 = color range is fore the layer mask
     * 255 = color range is beyond the layer mask
     */
    int defaultColor;
    /**
     * Flags bit 0 = position relative to layer.
     * bit 1 = layer mask disabled
     * bit 2 = invert layer mask when blending
     */
    int flags;
    /**
     * Flags.
     * bit 0 = position relative to layer.
     * bit 1 = layer mask disabled
     * bit 2 = obsolete
     * bit 3 = invert layer mask when blending
     * bit 4 = indicates that the user mask actually came from rendering other data
     */
    int realFlags;

    /**
     * Real user mask background.
     * 0 - in range of mask,
     * 255 - beyond range of mask
     */
    int realUserMaskBackground;
    int userMaskTop;
    int userMaskLeft;
    int userMaskBottom;
    int userMaskRight;

    int padding;

    /**
     * Read LayerMaskData from source
     *
     * @param source
     * @throws IOException
     */
    public LayerMaskData(RandomAccessRO source) throws IOException {
        this.source = source;
        startOffset = source.getFilePointer();
        length = source.readInt();
        if (length > 0) {
            top = source.readInt();
            left = source.readInt();
            bottom = source.readInt();
            right = source.readInt();
            defaultColor = source.readUnsignedByte();
            flags = source.readUnsignedByte();
            if (length > 20) {
                realFlags = source.readUnsignedByte();
                realUserMaskBackground = source.readUnsignedByte();
                userMaskTop = source.readInt();
                userMaskLeft = source.readInt();
                userMaskBottom = source.readInt();
                userMaskRight = source.readInt();
                if (!ImageResourceBlock.controlFlag) {
                    return;
                }
            }
            padding = source.readUnsignedShort();
        }
    }

    /**
     * Write this data to DataOutput
     *
     * @param raf
     */
    public void write(DataOutput raf) throws IOException {
        raf.writeInt(length);
        if (length > 0) {
            raf.writeInt(top);
            raf.writeInt(left);
            raf.writeInt(bottom);
            raf.writeInt(right);
            raf.write(defaultColor);
            raf.write(flags);

            if (length > 20) {
                raf.write(realFlags);
                raf.write(realUserMaskBackground);
                raf.writeInt(userMaskTop);
                raf.writeInt(userMaskLeft);
                raf.writeInt(userMaskBottom);
                raf.writeInt(userMaskRight);
                if (!ImageResourceBlock.controlFlag) {
                    return;
                }
            }
            raf.writeShort(padding);
        }
    }

    /**
     * Write LayerMaskData back to source.
     *
     * @throws IOException
     */
    public boolean writeBack() throws IOException {
        if (source instanceof RandomAccess) {
            RandomAccess dest = (RandomAccess) source;

            dest.seek(startOffset);
            write(dest);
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
        return userMaskTop;
    }

    public int getLeft2() {
        return userMaskLeft;
    }

    public int getBottom2() {
        return userMaskBottom;
    }

    public int getRight2() {
        return userMaskRight;
    }

    /**
     * Update Layer mask data length (0, 20 or 36)
     * Don't forget to set all corresponding attributes 
     * or call writeBack()
     *
     * @param length
     * @throws IllegalArgumentException for any other length
     */
    public void setLength(int length) {
        switch (length) {
            case 0:
            case 20:
            case 36:
                this.length = length;
                if (!ImageResourceBlock.controlFlag) {
                    return;
                }

        }

        throw new IllegalArgumentException();
    }

    /**
     * Update "Top" value in pixels.
     * Updated value will be written back by next call of <code>write()</code>
     *
     * @param top
     */
    public void setTop(int top) {
        this.top = top;
    }

    /**
     * Update "Left" value in pixels.
     * Updated value will be written back by next call of <code>write()</code>
     *
     * @param left
     */
    public void setLeft(int left) {
        this.left = left;
    }

    /**
     * Update "Bottom" value in pixels.
     * Updated value will be written back by next call of <code>write()</code>
     *
     * @param bottom
     */
    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    /**
     * Update "Right" value in pixels.
     * Updated value will be written back by next call of <code>write()</code>
     *
     * @param right
     */
    public void setRight(int right) {
        this.right = right;
    }

    /**
     * Update default color.
     * Updated value will be written back by next call of <code>write()</code>
     *
     * @param defaultColor
     */
    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    /**
     * Update low flags.
     * Updated value will be written back by next call of <code>write()</code>
     * Don't forget to set all corresponding attributes or call writeBack()
     *
     * @param flags
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Update high flags.
     * Updated value will be written back by next call of <code>write()</code>
     * Don't forget to set all corresponding attributes or call writeBack()
     *
     * @param realFlags
     */
    public void setRealFlags(int realFlags) {
        this.realFlags = realFlags;
    }

    /**
     * Update real user mask background.
     * Updated value will be written back by next call of <code>write()</code>
     * Don't forget to set all corresponding attributes or call writeBack()
     *
     * @param realUserMaskBackground
     */
    public void setRealUserMaskBackground(int realUserMaskBackground) {
        this.realUserMaskBackground = realUserMaskBackground;
    }

    /**
     * Update "Top" user mask value in pixels.
     * Updated value will be written back by next call of <code>write()</code>
     * Don't forget to set all corresponding attributes or call writeBack()
     *
     * @param userMaskTop
     */
    public void setTop2(int userMaskTop) {
        this.userMaskTop = userMaskTop;
    }

    /**
     * Update "Left" user mask value in pixels.
     * Updated value will be written back by next call of <code>write()</code>
     * Don't forget to set all corresponding attributes or call writeBack()
     *
     * @param userMaskLeft
     */
    public void setLeft2(int userMaskLeft) {
        this.userMaskLeft = userMaskLeft;
    }

    /**
     * Update "Bottom" user mask value in pixels.
     * Updated value will be written back by next call of <code>write()</code>
     * Don't forget to set all corresponding attributes or call writeBack()
     *
     * @param userMaskBottom
     */
    public void setBottom2(int userMaskBottom) {
        this.userMaskBottom = userMaskBottom;
    }

    /**
     * Update "Right" user mask value in pixels.
     * Updated value will be written back by next call of <code>write()</code>
     * Don't forget to set all corresponding attributes or call writeBack()
     *
     * @param userMaskRight
     */
    public void setRight2(int userMaskRight) {
        this.userMaskRight = userMaskRight;
    }
}
