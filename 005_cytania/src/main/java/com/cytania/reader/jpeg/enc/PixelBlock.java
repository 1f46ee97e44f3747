/*
 * Wraps a two-dimensional short array and offers mirrors, quarter-turn rotations, negation,
 * zeroing, element-wise arithmetic, blending and scaling over it. Many operations come in three
 * forms: one that overwrites values, one that writes into a caller's short[][], and one that
 * writes into a PixelBlock and returns it. The diagonal mirrors and the 90 and 270 degree
 * rotations render into a lazily allocated scratch array and then swap it with values. Every
 * element loop reads the DCTImage.breakLoops flag, and when it is set the loop stops after the
 * first element or sooner.
 */
package com.cytania.reader.jpeg.enc;

/**
 * Block of sample values with mirroring, rotation and arithmetic operations.
 * Methods taking a target block allocate a new one when the target is null.
 */
class PixelBlock {

    /**
     * The live sample array. Rotations and diagonal mirrors replace it with the scratch array, so
     * after such a call the array given to the constructor is no longer the block's data and may
     * be overwritten later.
     */
    short[][] values;
    /**
     * Spare array with the same shape as values, allocated on first need. It alternates with
     * values on each swap and is handed over to a new block by resolveTarget.
     */
    private short[][] scratch;

    /**
     * Keeps the given array itself rather than a copy, so changes made through either reference
     * are seen by both.
     */
    protected PixelBlock(short[][] message) {
        values = message;
    }

    /**
     * With a null target the copy lands in a new block that takes over this block's scratch array.
     */
    public PixelBlock copy(PixelBlock target) {
        PixelBlock t = resolveTarget(target);
        copy(values, t.values);
        return t;
    }

    public static void copy(short[][] src, short[][] dst) {
        MatrixOps.copy(src, dst);
    }

    /**
     * The horizontal and vertical mirrors and rotate180 pass values as both source and
     * destination, unlike the quarter-turn rotations and diagonal mirrors, which go through
     * scratch.
     */
    public void horizontalMirror() {
        MatrixOps.mirrorHorizontal(values, values);
    }

    public void horizontalMirror(short[][] target) {
        MatrixOps.mirrorHorizontal(values, target);
    }

    public PixelBlock horizontalMirror(PixelBlock target) {
        PixelBlock t = resolveTarget(target);
        MatrixOps.mirrorHorizontal(values, t.values);
        return t;
    }

    public void verticalMirror() {
        MatrixOps.mirrorVertical(values, values);
    }

    public void verticalMirror(short[][] target) {
        MatrixOps.mirrorVertical(values, target);
    }

    public PixelBlock verticalMirror(PixelBlock target) {
        PixelBlock t = resolveTarget(target);
        MatrixOps.mirrorVertical(values, t.values);
        return t;
    }

    public void diagonalMirrorTLBR() {
        // The result is written into scratch and then swapped in, so it becomes values and the old
        // array becomes the next scratch.
        MatrixOps.mirrorDiagonalTLBR(values, getScratch());
        swapBuffers();
    }

    /**
     * Writes into the caller's array and leaves values untouched.
     */
    public void diagonalMirrorTLBR(short[][] target) {
        MatrixOps.mirrorDiagonalTLBR(values, target);
    }

    public PixelBlock diagonalMirrorTLBR(PixelBlock target) {
        PixelBlock t = resolveTarget(target);
        MatrixOps.mirrorDiagonalTLBR(values, t.values);
        return t;
    }

    public void diagonalMirrorTRBL() {
        MatrixOps.mirrorDiagonalTRBL(values, getScratch());
        swapBuffers();
    }

    public void diagonalMirrorTRBL(short[][] target) {
        MatrixOps.mirrorDiagonalTRBL(values, target);
    }

    public PixelBlock diagonalMirrorTRBL(PixelBlock target) {
        PixelBlock t = resolveTarget(target);
        MatrixOps.mirrorDiagonalTRBL(values, t.values);
        return t;
    }

    public void rotate90() {
        MatrixOps.rotate90(values, getScratch());
        swapBuffers();
    }

    public void rotate90(short[][] target) {
        MatrixOps.rotate90(values, target);
    }

    public PixelBlock rotate90(PixelBlock target) {
        PixelBlock t = resolveTarget(target);
        MatrixOps.rotate90(values, t.values);
        return t;
    }

    public void rotate180() {
        MatrixOps.rotate180(values, values);
    }

    public void rotate180(short[][] target) {
        MatrixOps.rotate180(values, target);
    }

    public PixelBlock rotate180(PixelBlock target) {
        PixelBlock t = resolveTarget(target);
        MatrixOps.rotate180(values, t.values);
        return t;
    }

    public void rotate270() {
        MatrixOps.rotate270(values, getScratch());
        swapBuffers();
    }

    public void rotate270(short[][] target) {
        MatrixOps.rotate270(values, target);
    }

    public PixelBlock rotate270(PixelBlock target) {
        PixelBlock t = resolveTarget(target);
        MatrixOps.rotate270(values, t.values);
        return t;
    }

    public void invert() {
        invert(values);
    }

    /**
     * Negates this block's values into t; t's own prior contents play no part.
     */
    public PixelBlock invert(PixelBlock target) {
        PixelBlock t = resolveTarget(target);
        invert(t.values);
        return t;
    }

    /**
     * Loop bounds come from values, so target needs at least that shape. Negating -32768 yields
     * 32768, which the short cast wraps back to -32768.
     */
    public void invert(short[][] target) {
        boolean b = DCTImage.breakLoops;
        for (int i = 0; i < values.length; i++) {
            for (int j = 0; j < values[i].length; j++) {
                target[i][j] = (short) -values[i][j];
                if (b) {
                    break;
                }
            }
            if (b) {
                break;
            }
        }
    }

    public void setToBlack() {
        setToBlack(values);
    }

    public PixelBlock setToBlack(PixelBlock target) {
        PixelBlock t = resolveTarget(target);
        setToBlack(t.values);
        return t;
    }

    /**
     * Only the bounds of values are read; every covered entry of target becomes 0.
     */
    public void setToBlack(short[][] target) {
        boolean b = DCTImage.breakLoops;
        for (int i = 0; i < values.length; i++) {
            for (int j = 0; j < values[i].length; j++) {
                target[i][j] = 0;
                if (b) {
                    break;
                }
            }
            if (b) {
                break;
            }
        }
    }

    /**
     * Changes only the top-left entry, by val times the row count: for 8 rows and val 3 it grows
     * by 24. The compound assignment narrows to short without a cast.
     */
    public void add(int val) {
        values[0][0] += val * values.length;
    }

    public PixelBlock add(int val, PixelBlock target) {
        PixelBlock t = resolveTarget(target);
        // Copying first makes every other entry of t match this block before its top-left entry is
        // shifted.
        MatrixOps.copy(values, t.values);
        t.values[0][0] += val * values.length;
        return t;
    }

    /**
     * Writes only target[0][0]; all other entries of target keep whatever they held.
     */
    public void add(int val, short[][] target) {
        target[0][0] = (short) (values[0][0] + val * values.length);
    }

    public void add(short[][] val) {
        add(val, values);
    }

    public void add(PixelBlock val) {
        add(val.values, values);
    }

    public PixelBlock add(PixelBlock src, PixelBlock target) {
        PixelBlock t = resolveTarget(target);
        add(src.values, t.values);
        return t;
    }

    /**
     * Element-wise sum of values and src into target, bounded by the shape of values. A sum beyond
     * the short range wraps: 30000 + 10000 stores -25536.
     */
    public void add(short[][] src, short[][] target) {
        boolean b = DCTImage.breakLoops;
        for (int j = 0; j < values.length; j++) {
            for (int i = 0; i < values[j].length; i++) {
                target[j][i] = (short) (values[j][i] + src[j][i]);
                if (b) {
                    break;
                }
            }
            if (b) {
                break;
            }
        }
    }

    public void sub(PixelBlock val) {
        sub(val.values, values);
    }

    public void sub(short[][] val) {
        sub(val, values);
    }

    public PixelBlock sub(PixelBlock src, PixelBlock target) {
        PixelBlock t = resolveTarget(target);
        sub(src.values, t.values);
        return t;
    }

    /**
     * Stores values minus src, so sub(x) leaves this block holding its old contents minus x, with
     * the same wrap on overflow.
     */
    public void sub(short[][] src, short[][] target) {
        boolean b = DCTImage.breakLoops;
        for (int j = 0; j < values.length; j++) {
            for (int i = 0; i < values[j].length; i++) {
                target[j][i] = (short) (values[j][i] - src[j][i]);
                if (b) {
                    break;
                }
            }
            if (b) {
                break;
            }
        }
    }

    public void combine(short[][] src, double v) {
        blend(src, values, v);
    }

    public void combine(PixelBlock src, double v) {
        blend(src.values, values, v);
    }

    public PixelBlock combine(PixelBlock src, PixelBlock target, double v) {
        PixelBlock t = resolveTarget(target);
        // Copying first makes t the base that src is mixed into.
        MatrixOps.copy(values, t.values);
        blend(src.values, t.values, v);
        return t;
    }

    /**
     * v is the share taken from src: v 0 keeps dest, v 1 gives src, and dest 100 with src 200 at v
     * 0.25 gives 125. The cast truncates toward zero, and loop bounds come from src.
     */
    static void blend(short[][] src, short[][] dest, double v) {
        boolean b = DCTImage.breakLoops;
        for (int i = 0; i < src.length; i++) {
            for (int j = 0; j < src[i].length; j++) {
                dest[i][j] = (short) (dest[i][j] * (1 - v) + src[i][j] * v);
                if (b) {
                    break;
                }
            }
            if (b) {
                break;
            }
        }
    }

    public void combine(short[][] src, short[][] mask) {
        blendWeighted(src, values, mask);
    }

    public void combine(PixelBlock src, short[][] mask) {
        blendWeighted(src.values, values, mask);
    }

    public PixelBlock combine(PixelBlock src, PixelBlock target, PixelBlock mask) {
        PixelBlock t = resolveTarget(target);
        MatrixOps.copy(values, t.values);
        blendWeighted(src.values, t.values, mask.values);
        return t;
    }

    /**
     * Each element's weight is its mask value divided by 255, so mask 0 keeps dest and mask 255
     * gives w exactly 1 and takes src. Loop bounds come from src, so mask and dest need at least
     * its shape.
     */
    static void blendWeighted(short[][] src, short[][] dest, short[][] mask) {
        boolean b = DCTImage.breakLoops;
        for (int i = 0; i < src.length; i++) {
            for (int j = 0; j < src[i].length; j++) {
                float w = mask[i][j] / 255f;
                dest[i][j] = (short) (dest[i][j] * (1 - w) + src[i][j] * w);
                if (b) {
                    break;
                }
            }
            if (b) {
                break;
            }
        }
    }

    public void average(short[][] val) {
        averageInto(val, values);
    }

    public void average(PixelBlock val) {
        averageInto(val.values, values);
    }

    /**
     * Static: b1 is averaged into the resolved target's current contents, and the result is
     * returned.
     */
    public static PixelBlock average(PixelBlock b1, PixelBlock target) {
        PixelBlock t = target.resolveTarget(target);
        averageInto(b1.values, t.values);
        return t;
    }

    /**
     * The sum is formed in int before halving, so it cannot overflow. Division truncates toward
     * zero: 3 and 4 give 3, and -3 and -4 give -3.
     */
    static void averageInto(short[][] src, short[][] dest) {
        boolean b = DCTImage.breakLoops;
        for (int i = 0; i < src.length; i++) {
            for (int j = 0; j < src[i].length; j++) {
                dest[i][j] = (short) ((dest[i][j] + src[i][j]) / 2);
                if (b) {
                    break;
                }
            }
            if (b) {
                break;
            }
        }
    }

    public void multiply(double val) {
        boolean b = DCTImage.breakLoops;
        for (int j = 0; j < values.length; j++) {
            for (int i = 0; i < values[j].length; i++) {
                // The compound multiply narrows by truncation toward zero: 7 scaled by 0.5 stores
                // 3, and -7 stores -3.
                values[j][i] *= val;
                if (b) {
                    break;
                }
            }
            if (b) {
                break;
            }
        }
    }

    public void multiplyDC(double val) {
        values[0][0] *= val;
    }

    /**
     * Saves the top-left entry, scales the whole block, then restores that entry, so only the
     * other entries change.
     */
    public void multiplyAC(double val) {
        short dc = values[0][0];
        multiply(val);
        values[0][0] = dc;
    }

    public void multiply(PixelBlock val) {
        multiply(val.values, values);
    }

    public void multiply(short[][] val) {
        multiply(val, values);
    }

    /**
     * Element-wise product of src and target written back into target, bounded by src's shape.
     * Products beyond the short range wrap on the cast.
     */
    public void multiply(short[][] src, short[][] target) {
        boolean b = DCTImage.breakLoops;
        for (int j = 0; j < src.length; j++) {
            for (int i = 0; i < src[j].length; i++) {
                target[j][i] = (short) (src[j][i] * target[j][i]);
                if (b) {
                    break;
                }
            }
            if (b) {
                break;
            }
        }
    }

    /**
     * Zeros every entry, then restores the saved top-left one.
     */
    public void removeAC() {
        boolean b = DCTImage.breakLoops;
        short dc = values[0][0];
        for (int j = 0; j < values.length; j++) {
            // With breakLoops set the method returns before any write, leaving the block
            // unchanged.
            if (b) {
                return;
            }
            for (int i = 0; i < values[j].length; i++) {
                values[j][i] = 0;
                if (b) {
                    break;
                }
            }
            if (b) {
                break;
            }
        }
        values[0][0] = dc;
    }

    /**
     * Clearing scratch gives the new block sole use of the array, so the next scratch request
     * allocates a fresh one instead of sharing it.
     */
    private PixelBlock resolveTarget(PixelBlock target) {
        if (target == null) {
            target = new PixelBlock(getScratch());
            scratch = null;
        }
        return target;
    }

    private short[][] getScratch() {
        if (scratch == null) {
            // The shape comes from values.length and the length of values[0], so values must be
            // non-empty, and the scratch is rectangular, sized by the first row.
            scratch = new short[values.length][values[0].length];
        }
        return scratch;
    }

    /**
     * The freshly written scratch becomes values, and the old values array is kept for reuse as
     * scratch.
     */
    private void swapBuffers() {
        short[][] tmp = values;
        values = getScratch();
        scratch = tmp;
    }
}
