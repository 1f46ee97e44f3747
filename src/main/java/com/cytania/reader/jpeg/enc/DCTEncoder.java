/*
 * Turns packed RGB pixels into JPEG MCUs of 8x8 short blocks. buildDctImage derives divisors for
 * each quantization table and pads the image size to whole MCUs. For each MCU it fills the three
 * scratch planes, averages them down to each component's sampling factors, and, on the colour
 * path, runs the forward DCT with quantization on every block. The scratch planes are instance
 * fields reused for every MCU, so concurrent calls on one encoder would overwrite each other's
 * samples.
 */
package com.cytania.reader.jpeg.enc;

import com.cytania.reader.jpeg.QuantizationTable;
import com.cytania.reader.marker.ComponentSpecification;

public class DCTEncoder {
    /**
     * Each table holds one colour term pre-multiplied by 65536 (rToY[i] is about 0.299 * 65536 *
     * i), so a component costs three lookups, two adds and a shift.
     */
    static int[] rToY = new int[256];
    static int[] gToY = new int[256];
    static int[] bToY = new int[256];
    static int[] rToCb = new int[256];
    static int[] gToCb = new int[256];
    static int[] bToCb = new int[256];
    static int[] rToCr = new int[256];
    static int[] gToCr = new int[256];
    static int[] bToCr = new int[256];
    /**
     * Full-resolution samples of one MCU, sized in buildDctImage and overwritten for each MCU.
     */
    int[] yValues;
    int[] cbValues;
    int[] crValues;

    static {
        initTables();
    }

    /**
     * Returns Y value of RGB pixel.
     */
    static int rgbToY(int r, int g, int b) {
        // Shifting the summed terms right by 16 gives Y in 0..255, and subtracting 128 centres it
        // for the DCT. For white the sum is 16712061, which gives 255 and then 127.
        return ((rToY[r] + gToY[g] + bToY[b])>>16) - 128;
    }

    /**
     * Returns Cb value of RGB pixel.
     */
    static int rgbToCb(int r, int g, int b) {
        // Because + binds tighter than >>, the whole sum is shifted. For white the terms add to
        // 256, and 256 >> 16 = 0, so Cb already sits around zero without an offset.
        return rToCb[r] + gToCb[g] + bToCb[b]>>16;
    }

    /**
     * Returns Cr value of RGB pixel.
     */
    static int rgbToCr(int r, int g, int b) {
        return rToCr[r] + gToCr[g] + bToCr[b]>>16;
    }

    /**
     * Init tables for color conversion
     */
    static void initTables() {
        // The largest term, 38470.132 * 255, is about 9.8 million, so a sum of three terms stays
        // well inside int range.
        for (int i = 0; i <= 255; i++) {
            rToY[i] = (int)(19595.764 * i);
            rToCb[i] = (int)(-11058.04464 * i);
            rToCr[i] = 32768 * i;
        }

        for (int i = 0; i <= 255; i++) {
            gToY[i] = (int)(38470.132 * i);
            gToCb[i] = (int)(-21708.95536 * i);
            gToCr[i] = (int)(-27438.76784 * i);
        }

        for (int i = 0; i <= 255; i++) {
            bToY[i] = (int)(7471.604 * i);
            bToCb[i] = 32768 * i;
            bToCr[i] = (int)(-5328.23216 * i);
        }
    }

    public DCTImage createImage(int[] arr, int w, int h, int off, int scanW, ComponentSpecification[] components, QuantizationTable[] qnt) {
        return buildDctImage(arr, w, h, off, scanW, components, qnt, true);
    }

    /**
     * On this path R, G and B go straight into the three planes, and the blocks keep the raw
     * samples with no DCT or quantization.
     */
    public DCTImage createAlpha(int[] arr, int w, int h, int off, int scanW, ComponentSpecification[] components, QuantizationTable[] table) {
        return buildDctImage(arr, w, h, off, scanW, components, table, false);
    }

    DCTImage buildDctImage(int[] arr, int w, int h, int off, int scanW, ComponentSpecification[] components, QuantizationTable[] qnt, boolean rgb) {
        // Each block picks its divisors through its component's Tqi, so every Tqi must be below
        // qnt.length.
        float[][] dividors = new float[qnt.length][8 * 8];
        for (int i = 0; i < dividors.length; i++) {
            computeDivisors(qnt[i].getQnt(), dividors[i]);
        }
        // Exactly three components are read, so components needs at least three entries; the
        // largest Hi and Vi set the MCU size in blocks.
        int cn = 3;
        int maxHi = 0;
        int maxVi = 0;
        for (int i = 0; i < cn; i++) {
            maxHi = Math.max(maxHi, components[i].Hi);
            maxVi = Math.max(maxVi, components[i].Vi);
        }

        yValues = new int[maxHi * 8 * maxVi * 8];
        cbValues = new int[maxHi * 8 * maxVi * 8];
        crValues = new int[maxHi * 8 * maxVi * 8];

        int mincuW = maxHi * 8;
        // round up to a multiple of the MCU size
        int newW = w % mincuW == 0 ? w : (w / mincuW + 1) * mincuW;
        int mincuH = maxVi * 8;
        int newH = h % mincuH == 0 ? h : (h / mincuH + 1) * mincuH;
        // For example, maxHi = 2 and w = 100 give mincuW = 16, newW = 112 and mcuX = 7.
        int mcuX = (newW + maxHi * 8 - 1) / (maxHi * 8);
        int mcuY = (newH + maxVi * 8 - 1) / (maxVi * 8);
        
        DCTImage dctImage = new DCTImage(cn, mcuX, mcuY, components, qnt);

        int dy = mcuY * maxVi;
        int dx = mcuX * maxHi;
        for (int y = 0; y < dy; y += maxVi) {
            for (int x = 0; x < dx; x += maxHi) {
                short[][][] mcu = dctImage.getMcu(x / maxHi, y / maxVi);
                if (rgb) {
                    convertRgbBlock(arr, x, y, maxHi, maxVi, off, scanW);
                    // The returned index chains the calls, so each MCU holds all Y blocks, then
                    // Cb, then Cr, the order in which k walks them below.
                    int i = downsampleToMcu(yValues, maxHi, maxVi, mcu, 0, components[0].Hi, components[0].Vi);
                    i = downsampleToMcu(cbValues, maxHi, maxVi, mcu, i, components[1].Hi, components[1].Vi);
                    downsampleToMcu(crValues, maxHi, maxVi, mcu, i, components[2].Hi, components[2].Vi);
                    int k = 0;
                    for (int c = 0; c < cn; c++) {
                        for (int n = 0, len = components[c].Hi * components[c].Vi; n < len; n++) {
                            short[][] block = mcu[k++];
                            ForwardDct.fdctAndQuantization(block, dividors[components[c].Tqi], block);
                        }
                    }
                } else {
                    loadRawBlock(arr, x, y, maxHi, maxVi, off, scanW);
                    int i = downsampleToMcu(yValues, maxHi, maxVi, mcu, 0, components[0].Hi, components[0].Vi);
                    i = downsampleToMcu(cbValues, maxHi, maxVi, mcu, i, components[1].Hi, components[1].Vi);
                    downsampleToMcu(crValues, maxHi, maxVi, mcu, i, components[2].Hi, components[2].Vi);
                }
            }
        }

        return dctImage;
    }

    /**
     * Converts RGB values to YCbCr values and fills 3 arrays with data
     */
    void convertRgbBlock(int[] src, int blockX, int blockY, int xfactor, int yfactor, int off, int scanW) {
        // blockX counts 8-pixel blocks, and reading spans the padded MCU area, so src must hold
        // pixels out to the rounded-up width and height, not only w by h.
        int spos = off + blockY * 8 * scanW + blockX * 8;
        int pos = 0;
        for (int y = 0; y < yfactor * 8; y++) {
            for (int x = 0; x < xfactor * 8; x++) {
                int rgb = src[spos + x];
                int r = ((rgb >> 16) & 0xff);
                int g = ((rgb >> 8) & 0xff);
                int b = (rgb & 0xff);
                yValues[pos] = rgbToY(r, g, b);
                cbValues[pos] = rgbToCb(r, g, b);
                crValues[pos] = rgbToCr(r, g, b);
                pos++;
            }
            spos += scanW;
        }
    }

    void loadRawBlock(int[] src, int blockX, int blockY, int xfactor, int yfactor, int off, int scanW) {
        int spos = off + blockY * 8 * scanW + blockX * 8;
        int pos = 0;
        for (int y = 0; y < yfactor * 8; y++) {
            for (int x = 0; x < xfactor * 8; x++) {
                int rgb = src[spos + x];
                int r = ((rgb >> 16) & 0xff);
                int g = ((rgb >> 8) & 0xff);
                int b = (rgb & 0xff);
                yValues[pos] = r;
                cbValues[pos] = g;
                crValues[pos] = b;
                pos++;
            }
            spos += scanW;
        }
    }

    int downsampleToMcu(int[] tmp, int mcuHi, int mcuVi, short[][][] mcu, int pos, int hi, int vi) {
        // xs and ys give how many full-resolution samples feed one sample of this component. With
        // mcuHi = 2 and hi = 1, xs = 2, so pairs are averaged; with hi = 2, samples pass through
        // unchanged.
        int xs = mcuHi / hi;
        int ys = mcuVi / vi;
        int off = mcuHi * 8;
        int currentRowsInBlock = xs * ys;
        int[][] dstTmp = new int[vi * 8][hi * 8];
        // Sums rows y..y+ys-1 and columns x..x+xs-1 of tmp, whose rows are mcuHi*8 wide, then
        // divides by xs*ys, truncating toward zero.
        for (int y = 0; y < dstTmp.length; y++) {  
            for (int x = 0; x < dstTmp[y].length; x++) {
                for (int df = 0; df < ys; df++) {
                    int sp = (y + df) * off;
  
                    for (int i = 0; i < xs; i++) {  
                        dstTmp[y][x] += tmp[sp + x + i];  
                    }
                }  
                dstTmp[y][x] /= currentRowsInBlock;  
            }
        }
        // Blocks are filled row by row starting at mcu[pos], and the advanced pos is returned for
        // the next component.
        for (int ay = 0; ay < vi; ay++) {
            for (int ax = 0; ax < hi; ax++) {
                short[][] dst = mcu[pos++];
                for (int y = 0; y < dst.length; y++) {  
                    for (int x = 0; x < dst[y].length; x++) {
                        int yy = (vi - 1) * 8 + y;
                        int xx = (hi - 1) * 8 + x;
                        dst[y][x] = (short)dstTmp[yy][xx];
                    }
                }
            }
        }
        return pos;
    }

    /**
     * Computes the quantization divisors from the quantization table
     * and the DCT scale factors.
     */
    void computeDivisors(int[] qnt, float[] divisors) {
        double s;
        int p = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                // Stores the reciprocal of table entry times row and column scale times 8, so
                // quantization can multiply instead of divide; at y = x = 0 it is 1 / (8q).
                s = 1.0d / (qnt[zigZagOrder[p]] * aanScale[y] * aanScale[x] * 8d);
                divisors[p++] = (float)s;
            }
        }
    }

    static double[] aanScale = new double[]{
       1.0, 1.387039845, 1.306562965, 1.175875602, 1.0, 0.785694958, 0.5411961, 0.275899379};
	
static int[] zigZagOrder = {};   
    

}
