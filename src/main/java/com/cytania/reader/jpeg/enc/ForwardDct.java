/*
 * Computes a forward 8x8 discrete cosine transform and quantizes the result into a short block.
 * fdctAndQuantization copies the source row-major into a fresh 64-float array. transform then runs
 * a butterfly DCT over that array in place, first along each row and then down each column.
 * quantizeInto scales, rounds and writes each coefficient into the target. The constants and
 * butterflies follow the well-known AAN scaled float DCT, so the outputs carry per-coefficient
 * scale factors rather than orthonormal values.
 */
package com.cytania.reader.jpeg.enc;

class ForwardDct {

    /**
     * Source is read only, since all work happens on a copy. More than 64 source entries would
     * overrun the float array, and target must supply the 64 slots that quantizeInto fills.
     */
    public static void fdctAndQuantization(short[][] source, float[] quantMatrix, short[][] target) {
        float[] fArray = new float[8 * 8];
        int k = 0;
        boolean b = DCTImage.breakLoops;
        for (int i = 0; i < source.length; i++) {
            // With breakLoops set the method returns before copying anything, and transform and
            // quantization still run on the all-zero array.
            if (b) {
                return;
            }
            for (int j = 0; j < source[i].length; j++) {
                fArray[k++] = source[i][j];
                if (b) {
                    break;
                }
            }
            if (b) {
                break;
            }
        }
        transform(fArray);
        quantizeInto(fArray, quantMatrix, target);
    }

    /**
     * Operates in place on a row-major 8x8 array: the row pass writes row-transformed values,
     * which the column pass, stepping by 8, transforms again.
     */
    static void transform(float[] input) {
        boolean b = DCTImage.breakLoops;

        float a1 = (0.707106781f);  // cos(pi*4/16)
        float a2 = 0.541196101f;  // sin(pi*2/16)*sqrt(2)
        float a3 = a1;  // cos(pi*4/16)
        float a4 = 1.306562965f;  // sin(pi*6/16)*sqrt(2)
        float a5 = (0.382683433f);  // cos(pi*6/16)

        // pass - rows
        int row = 0;
        boolean wasBreak = false;

        while (row < 8) {
            int rb = 8 * row;
            float s07 = input[rb + 0] + input[rb + 7];
            float d07 = input[rb + 0] - input[rb + 7];
            float s16 = input[rb + 1] + input[rb + 6];
            float d16 = input[rb + 1] - input[rb + 6];
            float s25 = input[rb + 2] + input[rb + 5];
            float d25 = input[rb + 2] - input[rb + 5];
            float s34 = input[rb + 3] + input[rb + 4];
            float d34 = input[rb + 3] - input[rb + 4];

            // Even part: sums of mirrored pairs combine into outputs 0, 4, 2 and 6.
            float e0 = s07 + s34;
            float e1 = s07 - s34;
            float e2 = s16 + s25;
            float e3 = s16 - s25;

            input[rb + 0] = e0 + e2;
            input[rb + 4] = e0 - e2;

            float t = (e3 + e1) * a1;

            input[rb + 2] = e1 + t;
            input[rb + 6] = e1 - t;

            // Odd part: differences of mirrored pairs, rotated with a2, a4 and a5, yield outputs
            // 1, 3, 5 and 7.
            e0 = d34 + d25;
            e1 = d25 + d16;
            e2 = d16 + d07;

            float z5 = (e0 - e2) * a5;

            float z2 = (e0 * a2) + z5;
            float z4 = (e2 * a4) + z5;

            float z3 = e1 * a3;

            float z11 = d07 + z3;
            float z13 = d07 - z3;

            input[rb + 5] = z13 + z2;
            input[rb + 3] = z13 - z2;
            input[rb + 1] = z11 + z4;
            input[rb + 7] = z11 - z4;
            row++;
            if (b) {
                wasBreak = true;
                break;
            }
        }
        // an interrupted row pass leaves the column pass at the offset it reached
        row = wasBreak ? 8 * row : 0;
        // pass - columns
        int count = 0;
        while (count < 8) {
            // Here row serves as the column offset, and each step of 8 moves down one row.
            float s07 = input[row + 8 * 0] + input[row + 8 * 7];
            float d07 = input[row + 8 * 0] - input[row + 8 * 7];
            float s16 = input[row + 8 * 1] + input[row + 8 * 6];
            float d16 = input[row + 8 * 1] - input[row + 8 * 6];
            float s25 = input[row + 8 * 2] + input[row + 8 * 5];
            float d25 = input[row + 8 * 2] - input[row + 8 * 5];
            float s34 = input[row + 8 * 3] + input[row + 8 * 4];
            float d34 = input[row + 8 * 3] - input[row + 8 * 4];

            float e0 = s07 + s34;
            float e1 = s07 - s34;
            float e2 = s16 + s25;
            float e3 = s16 - s25;

            input[row + 8 * 0] = e0 + e2;
            input[row + 8 * 4] = e0 - e2;

            float t = (e3 + e1) * a1;

            input[row + 8 * 2] = e1 + t;
            input[row + 8 * 6] = e1 - t;

            e0 = d34 + d25;
            e1 = d25 + d16;
            e2 = d16 + d07;

            float z5 = (e0 - e2) * a5;

            float z2 = (e0 * a2) + z5;
            float z4 = (e2 * a4) + z5;

            float z3 = e1 * a3;

            float z11 = d07 + z3;
            float z13 = d07 - z3;

            input[row + 8 * 5] = z13 + z2;
            input[row + 8 * 3] = z13 - z2;
            input[row + 8 * 1] = z11 + z4;
            input[row + 8 * 7] = z11 - z4;
            row++;
            count++;
            if (b) {
                break;
            }
        }
    }

    /**
     * Multiplies by quantMatrix rather than dividing by it, so the matrix holds multipliers in the
     * same row-major order as the coefficients.
     */
    private static void quantizeInto(float[] fArray2, float[] quantMatrix, short[][] target) {
        boolean b = DCTImage.breakLoops;
        int k = 0;
        for (int i = 0; i < target.length; i++) {
            // k walks the floats in the same row-major order used to fill them, so target should
            // be 8 by 8. An exact half rounds up, so -2.5 gives -2, and a rounded value outside
            // the short range wraps on the cast.
            for (int j = 0; j < target[i].length; j++) {
                // Math.round rounds positive and negative values alike to nearest, so -1.4
                // gives -1.
                target[i][j] = (short) Math.round(fArray2[k] * quantMatrix[k]);
                k++;
                if (b) {
                    break;
                }
            }
            if (b) {
                break;
            }
        }
    }
}
