/*
 * Holds a frame header, read from the input, from raw segment bytes or from values, and derives
 * the MCU layout each time its components are set. computeLayout fills maxH and maxV, the
 * per-component block offsets and the per-block tables: block b of an MCU belongs to component
 * nfPtr[b] and uses quantization table mcuTq[b]. The MCU counts and the row length follow from the
 * image size and the largest sampling factors.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.Sys;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Start of frame marker (SOF0..SOF15): sample precision, image size and the component specifications,
 * and the MCU layout derived from them.
 */
public class SOFMarker extends Marker {
    int P;
    int Y;
    int X;
    int Nf;
    public ComponentSpecification[] css;

    int maxH;
    int maxV;
    int Nb;
    public int[] mcuTq;
    int[] mcuTa;
    int[] mcuTd;
    public int[] nfPtr;
    /**
     * Index of each component's first block in an MCU, the same value as its startInMCU.
     */
    int[] cOffset;

    public SOFMarker(RandomAccessInput in, long offset) throws IOException {
        super(in, offset);
    }

    /**
     * @param tag  marker tag
     * @param data the whole marker segment, starting with 0xFF and the tag
     */
    public SOFMarker(int tag, byte[] data) {
        // The length comes from bytes 2 and 3; the fields follow from byte 4, and each component
        // takes three bytes starting at byte 10.
        super(tag, ((data[2] & 0xFF) << 8) | (data[3] & 0xFF));
        P = data[4] & 0xFF;
        Y = ((data[5] & 0xFF) << 8) | (data[6] & 0xFF);
        X = ((data[7] & 0xFF) << 8) | (data[8] & 0xFF);
        Nf = data[9] & 0xFF;
        css = new ComponentSpecification[Nf];
        for (int i = 0, p = 10; i < Nf; i++, p += 3) {
            css[i] = new ComponentSpecification(data[p] & 0xFF, (data[p + 1] >> 4) & 0xF, data[p + 1] & 0xF, data[p + 2] & 0xFF);
        }
        computeLayout();
    }

    public SOFMarker(int tag, int precision, int height, int width, int nf, ComponentSpecification[] css) {
        // 8 is the two length bytes plus P, Y, X and Nf (1 + 2 + 2 + 1); each component adds Ci,
        // the Hi/Vi byte and Tqi, so three components give 17.
        super(tag, 8 + 3 * nf);
        P = precision;
        Y = height;
        X = width;
        Nf = nf;
        this.css = css;
        computeLayout();
    }

    /**
     * Copy of a frame header with another image height.
     */
    public SOFMarker(SOFMarker sof, int height) {
        // Shares the css array with sof, so computeLayout writes the same block counts and offsets
        // into the same objects.
        this(sof.getTag(), sof.P, height, sof.X, sof.Nf, sof.css);
    }

    @Override
    public void readMarker() throws IOException {
        ro.seek(offset + 4L);
        P = ro.readUnsignedByte();
        Y = ro.readUnsignedShort();
        X = ro.readUnsignedShort();
        Nf = ro.readUnsignedByte();
        css = new ComponentSpecification[Nf];
        for (int i = 0; i < Nf; i++) {
            int ci = ro.readUnsignedByte();
            int hv = ro.readUnsignedByte();
            int tq = ro.readUnsignedByte();
            css[i] = new ComponentSpecification(ci, hv >> 4, hv & 0xF, tq);
        }
        computeLayout();
    }

    /**
     * Computes the blocks of an MCU: a single component frame has one block per MCU, an interleaved one
     * Hi x Vi blocks of each component.
     */
    void computeLayout() {
        maxH = 1;
        maxV = 1;
        // A single component frame is not interleaved, so maxH and maxV stay 1 whatever its
        // sampling factors are.
        if (Nf > 1) {
            for (int i = 0; i < Nf; i++) {
                maxH = Math.max(maxH, css[i].Hi);
                maxV = Math.max(maxV, css[i].Vi);
            }
        }
        Nb = 0;
        cOffset = new int[Nf];
        for (int i = 0; i < Nf; i++) {
            // This changes the specification's own Nb, not only the layout kept here.
            if (Nf == 1) {
                css[i].Nb = 1;
            }
            cOffset[i] = Nb;
            css[i].startInMCU = Nb;
            Nb += css[i].Nb;
        }
        mcuTq = new int[Nb];
        mcuTa = new int[Nb];
        mcuTd = new int[Nb];
        nfPtr = new int[Nb];
        // For Y 2x2, Cb 1x1 and Cr 1x1: Nb = 6, cOffset = {0, 4, 5}, nfPtr = {0, 0, 0, 0, 1, 2},
        // and mcuTq repeats the table of Y four times.
        for (int i = 0, b = 0; i < Nf; i++) {
            for (int n = 0; n < css[i].Nb; n++, b++) {
                mcuTq[b] = css[i].Tqi;
                nfPtr[b] = i;
            }
        }
    }

    public int getX() {
        return X;
    }

    public int getY() {
        return Y;
    }

    public byte getNf() {
        return (byte) Nf;
    }

    public int getP() {
        return P;
    }

    public int getSamplePrecision() {
        return P;
    }

    public int getNb() {
        return Nb;
    }

    public int getMaxH() {
        return maxH;
    }

    public int getMaxV() {
        return maxV;
    }

    public int getMCUsInRow() {
        // Rounds up: width 100 with maxH 2 gives (100 + 15) / 16 = 7 MCUs, so a partly filled MCU
        // at the edge counts.
        return (X + 8 * maxH - 1) / (8 * maxH);
    }

    public int getMCUsInColumn() {
        return (Y + 8 * maxV - 1) / (8 * maxV);
    }

    /**
     * @return length of a row of whole MCUs in samples
     */
    public int getRowLength() {
        // With 7 MCUs of 16 samples this is 112, more than the width whenever the last MCU is
        // partial.
        return getMCUsInRow() * 8 * maxH;
    }

    public int[] getMcuTq() {
        return mcuTq;
    }

    public int[] getMcuTa() {
        return mcuTa;
    }

    public int[] getMcuTd() {
        return mcuTd;
    }

    public int[] getNfPtr() {
        return nfPtr;
    }

    public int[] getcOffset() {
        return cOffset;
    }

    public ComponentSpecification[] getCss() {
        return css;
    }

    public ComponentSpecification getComponentSpecification(int i) {
        return css[i];
    }

    /**
     * @return true when no component is subsampled
     */
    public boolean isDecode111() {
        // True only when every component has the largest factors in both directions; 4:2:0
        // sampling gives false.
        for (int i = 0; i < Nf; i++) {
            if (css[i].Hi != maxH || css[i].Vi != maxV) {
                return false;
            }
        }
        return true;
    }

    public boolean subsampled() {
        return !isDecode111();
    }

    @Override
    protected void writeMarker0(DataOutput os) throws IOException {
        os.write(0xFF);
        os.write(tag);
        // The length is recomputed from Nf instead of taken from the length field.
        os.writeShort(8 + 3 * Nf);
        os.write(P);
        os.writeShort(Y);
        os.writeShort(X);
        os.write(Nf);
        for (int i = 0; i < Nf; i++) {
            os.write(css[i].Ci);
            os.write((css[i].Hi << 4) | css[i].Vi);
            os.write(css[i].Tqi);
        }
    }

    @Override
    protected void debug2() {
        Sys.out.println(X + "x" + Y + " P=" + P + " Nf=" + Nf);
    }
}
