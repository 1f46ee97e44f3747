/*
 * Applies mirrors, transposes and rotations to 8x8 DCT blocks without going back to samples, using
 * the fact that a basis cosine of odd frequency changes sign when its axis is reversed while one
 * of even frequency does not. Rotations combine a transpose with a mirror.
 */
package com.cytania.reader.jpeg.enc;

/**
 * Geometric transforms of 8x8 DCT coefficient blocks (indexed [vertical frequency][horizontal frequency]),
 * done on the coefficients: a mirror negates the odd frequencies of its axis, a diagonal mirror
 * transposes. Source and target may be the same array for the mirrors.
 */
class BlockTransforms {

    static void copyInto(short[][] source, short[][] target) {
        for (int v = 0; v < source.length; v++) {
            System.arraycopy(source[v], 0, target[v], 0, source[v].length);
        }
    }

    /**
     * Left-right mirror.
     */
    static void mirrorHorizontal(short[][] source, short[][] target) {
        for (int v = 0; v < source.length; v++) {
            for (int u = 0; u < source[v].length; u++) {
                // An 8-point DCT basis satisfies cos((2(7-x)+1)u*pi/16) = (-1)^u
                // cos((2x+1)u*pi/16), so reversing x only flips the sign of odd u terms; each
                // element depends only on its own position, which lets target be source.
                target[v][u] = (u & 1) == 0 ? source[v][u] : (short) -source[v][u];
            }
        }
    }

    /**
     * Top-bottom mirror.
     */
    static void mirrorVertical(short[][] source, short[][] target) {
        for (int v = 0; v < source.length; v++) {
            for (int u = 0; u < source[v].length; u++) {
                target[v][u] = (v & 1) == 0 ? source[v][u] : (short) -source[v][u];
            }
        }
    }

    /**
     * Mirror at the top-left to bottom-right diagonal (transpose); target must not be source.
     */
    static void mirrorDiagonalTLBR(short[][] source, short[][] target) {
        for (int v = 0; v < source.length; v++) {
            for (int u = 0; u < source[v].length; u++) {
                // Writing target[u][v] needs square blocks; because source is still being read
                // while target is written, the two must differ.
                target[u][v] = source[v][u];
            }
        }
    }

    /**
     * Mirror at the top-right to bottom-left diagonal; target must not be source.
     */
    static void mirrorDiagonalTRBL(short[][] source, short[][] target) {
        for (int v = 0; v < source.length; v++) {
            for (int u = 0; u < source[v].length; u++) {
                // A transpose combined with both mirrors: the sign flips when exactly one of u and
                // v is odd, that is when u + v is odd.
                target[u][v] = ((u + v) & 1) == 0 ? source[v][u] : (short) -source[v][u];
            }
        }
    }

    /**
     * Clockwise rotation by 90 degrees: transpose, then left-right mirror; target must not be source.
     */
    static void rotate90(short[][] source, short[][] target) {
        mirrorDiagonalTLBR(source, target);
        // Mirroring target in place is valid because mirrorHorizontal reads and writes each
        // element at the same position.
        mirrorHorizontal(target, target);
    }

    /**
     * Counter-clockwise rotation by 90 degrees: transpose, then top-bottom mirror; target must not be source.
     */
    static void rotate270(short[][] source, short[][] target) {
        mirrorDiagonalTLBR(source, target);
        mirrorVertical(target, target);
    }

    /**
     * Rotation by 180 degrees: both mirrors.
     */
    static void rotate180(short[][] source, short[][] target) {
        for (int v = 0; v < source.length; v++) {
            for (int u = 0; u < source[v].length; u++) {
                target[v][u] = ((u + v) & 1) == 0 ? source[v][u] : (short) -source[v][u];
            }
        }
    }
}
