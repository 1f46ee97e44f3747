/*
 * Splits a planar buffer of 16-bit samples, laid out as all red, then all green, then all blue,
 * into three planes. From those planes it derives 8-bit high bytes per plane, opaque ARGB ints and
 * 48-bit packed longs. Every view is built once in the constructor. getArgb and getPlaneSample
 * only index into the finished arrays.
 */
package com.cytania.reader.eps;

import com.cytania.java.event.EventSource;

class PlanarPixelData {

    short[] raw;
    short[] redPlane;
    short[] greenPlane;
    short[] bluePlane;
    /**
     * Holds the plane arrays in red, green, blue order so getPlaneSample can select a plane by
     * index 0..2.
     */
    short[][] planes = new short[3][];
    byte[] redBytes;
    byte[] greenBytes;
    byte[] blueBytes;
    int[] argb;
    long[] packed;

    /**
     * Plane length is raw.length / 3 rounded down, so for length 7 each plane holds 2 samples and
     * raw[6] is ignored.
     */
    public PlanarPixelData(short[] raw) {
        boolean flag = EPSPixelConverterFactory.stopFlag;
        this.raw = raw;
        this.redPlane = new short[(raw.length / 3)];
        this.greenPlane = new short[(raw.length / 3)];
        this.bluePlane = new short[(raw.length / 3)];
        this.redBytes = new byte[this.redPlane.length];
        this.greenBytes = new byte[this.greenPlane.length];
        this.blueBytes = new byte[this.bluePlane.length];
        int k = 0;
        System.arraycopy(raw, k, this.redPlane, 0, this.redPlane.length);
        k += this.redPlane.length;
        System.arraycopy(raw, k, this.greenPlane, 0, this.greenPlane.length);
        // Blue starts at twice the plane length, right after the green block.
        System.arraycopy(raw, k + this.greenPlane.length, this.bluePlane, 0, this.bluePlane.length);

        // high bytes of each plane
        int i = 0;
        while (true) {
            if (i < this.redBytes.length) {
                // Shifting by 8 keeps the high byte, so sample 0xABCD gives 0xAB.
                this.redBytes[i] = (byte) ((this.redPlane[i] >> 8) & 0xFF);
                this.greenBytes[i] = (byte) ((this.greenPlane[i] >> 8) & 0xFF);
                this.blueBytes[i] = (byte) ((this.bluePlane[i] >> 8) & 0xFF);
                i++;
                if (flag) {
                    break;
                }
                continue;
            }
            this.argb = new int[(raw.length / 3)];
            break;
        }

        // opaque 8-bit ARGB pixels
        i = 0;
        while (true) {
            if (i < this.argb.length) {
                // Masking with 0xFFFF before the shift stops the short's sign extension from
                // spilling into higher bits. Example: r 0xFF00, g 0x8000, b 0x0100 give pixel
                // 0xFFFF8001.
                this.argb[i] = 0xFF000000 | (this.redPlane[i] & 0xFFFF) >> 8 << 16 | (this.greenPlane[i] & 0xFFFF) >> 8 << 8
                        | (this.bluePlane[i] & 0xFFFF) >> 8;
                i++;
                if (flag) {
                    break;
                }
                continue;
            }
            this.packed = new long[(raw.length / 3)];
            break;
        }

        // 16-bit samples packed into one long
        i = 0;
        while (true) {
            if (i < this.packed.length) {
                // Red fills bits 32..47, green 16..31 and blue 0..15. The long cast comes before
                // the 32-bit shift, so red is not shifted out of an int.
                this.packed[i] = (long) (this.redPlane[i] & 0xFFFF) << 32 | (long) (this.greenPlane[i] & 0xFFFF) << 16
                        | this.bluePlane[i] & 0xFFFF;
                i++;
                if (flag) {
                    break;
                }
                continue;
            }
            this.planes[0] = this.redPlane;
            this.planes[1] = this.greenPlane;
            this.planes[2] = this.bluePlane;
            break;
        }
        // When EventSource.toggleFlag is nonzero, the shared stop flag is set to the opposite of
        // the value read on entry.
        if (EventSource.toggleFlag != 0) {
            EPSPixelConverterFactory.stopFlag = !flag;
        }
    }

    int getArgb(int idx) {
        return this.argb[idx];
    }

    short getPlaneSample(int idx, int planeIdx) {
        return this.planes[planeIdx][idx];
    }
}
