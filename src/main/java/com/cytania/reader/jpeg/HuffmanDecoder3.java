/*
 * Decodes Huffman-coded JPEG blocks through lookup tables that are read from a bit buffer over the
 * input stream. The constructor builds the DC and AC tables from the scan, and decodeBlock clears
 * a block, decodes its DC term and/or its AC coefficients within the scan's spectral range, then
 * dequantizes it. PRED holds the running DC value for each component. Snapshots record the bit
 * buffer state together with PRED, so decoding can resume from a saved point.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.util.Debug;
import com.cytania.uio.ba.BitBufferIn;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class HuffmanDecoder3 extends HuffmanDecoder {
    BitBufferIn bitBuffer;
    /**
     * The first index is 0 for DC tables and 1 for AC tables, which is how decodeDCValue and
     * decodeACs select them.
     */
    HuTab[][] huTabs;

    protected HuffmanDecoder3() {
        this.huTabs = new HuTab[2][4];
    }

    HuffmanDecoder3(HuffmanDecoder hd) {
        this(hd.scan, hd.PRED, hd.progressiveMode, hd.in);
    }

    HuffmanDecoder3(Scan scan, int[] PRED, boolean dataInterleaved, InputStream iis) {
        super(scan, PRED, dataInterleaved, true, iis);
        this.huTabs = new HuTab[2][4];
        this.bitBuffer = BitBufferIn.create(iis);
        buildHuffTables();
    }

    @Override
    void setInputStream(CEInputStream in) {
        this.in = in;
        // A new bit buffer is created, so bits buffered from the previous stream are not carried
        // over.
        bitBuffer = BitBufferIn.create(in);
    }

    @Override
    public void decodeBlock(short[][] block, int Number, int dcTabNo, int qTabNo, int component) throws IOException {
        for (int i = 0; i < block.length; i++) {
            for (int j = 0; j < block[i].length; j++) {
                block[i][j] = 0;
            }
        }
        // A missing table shows up as a NullPointerException and is reported as the end of the
        // image.
        try {
            int Ss = scan.spectralStart;
            if (Ss == 0) {
                decodeDCs(component, dcTabNo, block);
            }
            if (scan.spectralEnd > 0) {
                decodeACs(Number, block);
            }
        }
        catch (NullPointerException e) {
            Debug.print(e);
            throw new ImageEndException();
        }
        catch (EOFException e) {
            throw new ImageEndException();
        }
        finally {
            // Dequantization runs even when decoding stops with an exception.
            dequantizeBlock(block, qTabNo);
        }
    }

    protected void decodeDCs(int component, int dcTabNo, short[][] block) throws IOException {
        int t = decodeDCValue(dcTabNo);
        // The decoded value is a difference, so it is added to the component's previous DC value
        // before being stored.
        int diff = PRED[component] + t;
        block[0][0] = (short) diff;
        PRED[component] = diff;
    }

    protected int decodeDCValue(int dcTab) throws IOException {
        HuTab tab = huTabs[0][dcTab];
        // The peeked bits index straight into both arrays, giving the code's length and its
        // symbol; only the code's length in bits is then consumed.
        int value = bitBuffer.peek(tab.peekBits);
        int code = tab.codeLengths[value];
        int rbits = tab.symbols[value];
        bitBuffer.drop(code);
        int bits = bitBuffer.get(rbits);
        return extend(bits, rbits);
    }

    private void decodeACs(int acTab, short[][] block) {
        HuTab tab = huTabs[1][acTab];
        int k;
        int Ss = scan.spectralStart;
        // A DC-only or combined scan starts the AC terms at index 1, and a scan of an AC band
        // starts at its own start index.
        k = Ss == 0 ? 1 : Ss;

        int[] at = tab.symbols;
        int[] ct = tab.codeLengths;
        try {
            while (k <= scan.spectralEnd) {
                int actValue = bitBuffer.peek(tab.peekBits);
                int acCode = ct[actValue];
                int runSize = at[actValue];
                bitBuffer.drop(acCode);
                // 0xF0: run of 16 zero coefficients
                if (runSize == 240) {
                    k += 16;
                    continue;
                }
                // The low nibble is the number of extra bits and the high nibble is the count of
                // zeros to skip. For example, 0x23 skips 2 zeros and then reads 3 bits.
                int rLen = runSize & 0xf;
                // A size of 0, other than 0xF0, ends the block.
                if (rLen == 0) {
                    break;
                }
                k += (runSize >> 4) & 0xf;
                int v = extend(bitBuffer.get(rLen), rLen);
                if (k <= scan.spectralEnd) {
                    // deZZ maps a zigzag index to a row and column.
                    block[deZZ[k][0]][deZZ[k][1]] = (short) v;
                }
                if (k++ == scan.spectralEnd) {
                    break;
                }
            }
        }
        catch (IOException e) {
            // read errors end the AC decoding of this block
        }
    }

    private void buildHuffTables() {
        for (int i = 0; i < scan.tables.hts.length; i++) {
            HuffmanTable[] hts = scan.tables.hts[i];
            for (int j = 0; j < hts.length; j++) {
                HuffmanTable htj = hts[j];
                if (htj != null) {
                    huTabs[i][j] = htj.getHuTab();
                } else {
                    huTabs[i][j] = null;
                }
            }
        }
    }

    @Override
    void restoreSnapshot(HdSnapshot s) {
        super.restoreSnapshot(s);
        bitBuffer.setBuffer(s.bits);
        bitBuffer.setVbits(s.count);
    }

    @Override
    public HdSnapshot makeSnapshot(long position) {
        HdSnapshot s = new HdSnapshot(position, bitBuffer.getVbits(), bitBuffer.getBuffer(), PRED, scan);
        return s;
    }

    @Override
    public void resetDecoder() {
        super.resetDecoder();
        try {
            // Any bits left in the current byte are discarded, so the next read starts on a byte
            // boundary.
            bitBuffer.skipToByteBoundary();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
}
