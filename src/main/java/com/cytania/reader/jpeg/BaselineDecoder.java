/*
 * Decodes the entropy-coded data of a JPEG frame one MCU at a time through a DecodeHelper, which
 * holds the Huffman decoder, the coefficient blocks, the MCU buffer and the output rows. The
 * constructor gathers the quantisation, Huffman and restart markers and the frame geometry from
 * the reader's metadata. decodeFrame sends every MCU row to the frame output, decodeFrame(byte[])
 * copies the rows into a caller's array, and decodeMcuRow decodes one row on demand. The Huffman
 * state at the start of each MCU row is saved in rowSnapshots, so later row requests can resume at
 * that point instead of decoding from the start of the scan. Both whole-frame decodes call
 * checkLicense first and set finished when they end.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.event.EventSource;
import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Debug;
import com.cytania.java.util.Hashtable;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.LicenseManager;
import com.cytania.reader.marker.DHTMarker;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.DRIMarker;
import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.reader.marker.SOSMarker;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.Base64;

import java.awt.EventQueue;
import java.io.IOException;

@SuppressWarnings("unused")
public class BaselineDecoder extends EventSource {
    public final DecodeHelper decodeHelper;
    final RandomAccessInput sourceStream;
    protected final JpegMetadataReader jmr;
    final DQTMarker dqtMarker;
    final DHTMarker dhtMarker;
    final DRIMarker driMarker;
    final int mcuRowCount;
    final int mcuColumnCount;
    boolean ready = true;
    final boolean hasRestartMarker;
    final int restartInterval;
    /**
     * Entry r holds the Huffman state and stream position at the start of MCU row r. The array has
     * mcuRowCount + 2 slots because decoding row r also stores entry r + 1, so the last row writes
     * index mcuRowCount.
     */
    HuffmanDecoder.HdSnapshot[] rowSnapshots;
    public final ImageInfo imageInfo;
    int imageWidth, imageHeight;
    IRectangle clipRegion;
    private Hashtable properties = new Hashtable();
    boolean subsampledScan;

    private static String licenseToken;
    private static String errorMessage;
    static final IOException initError;

    /**
     * Each entry goes through toChars and unmask at class load. Index 0 is the error message for
     * setSubsampling, 1 is the charset name for decodeBase64, 2 is the source of the class name in
     * createInitError, 3 to 5 are the marker names for DRI, DQT and DHT, and 6 is the
     * LicenseManager key.
     */
    private static final String[] STRINGS = {unmask(toChars("")),
            unmask(toChars("")),
            unmask(toChars("")),
            unmask(toChars("")), unmask(toChars("")), unmask(toChars("")), unmask(toChars(""))};

    static {
        licenseToken = unmask(toChars(""));
        errorMessage = unmask(toChars(""));
        initError = createInitError();
    }

    @SuppressWarnings("WeakerAccess")
    public void putProperty(String key, Object value) {
        if (value != null) {
            properties.put(key, value);
        } else {
            properties.remove(key);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public Object getProperty(String key) {
        return properties.get(key);
    }


    @SuppressWarnings("WeakerAccess")
    public BaselineDecoder(IOParameterBlock block, JpegReader reader, IRectangle clipRegion) throws IOException {
        this.imageInfo = reader.imageInfo;
        this.jmr = reader.jmr;
        decodeHelper = new DecodeHelper(this, jmr.frame, -1);
        dqtMarker = (DQTMarker) jmr.getMarker(STRINGS[4], 0);
        dhtMarker = (DHTMarker) jmr.getMarker(STRINGS[5], 0);
        driMarker = (DRIMarker) jmr.getMarker(STRINGS[3], 0);

        sourceStream = block.getSourceStream();
        sourceStream.seek(0);

        imageWidth = reader.getWidth();
        imageHeight = reader.getHeight();
        this.clipRegion = clipRegion;

        decodeHelper.huffmanDecoder.progressiveMode = (decodeHelper.frame.frameHeader.getTag() & 0xFF) == 194;

        decodeHelper.channelMap = new ChannelMap(jmr);
        hasRestartMarker = driMarker != null;
        restartInterval = (driMarker != null && driMarker.getRi() != 0) ? driMarker.getRi() : Integer.MAX_VALUE;
        mcuRowCount = decodeHelper.frame.frameHeader.getMCUsInColumn();
        mcuColumnCount = decodeHelper.frame.frameHeader.getMCUsInRow();
        rowSnapshots = new HuffmanDecoder.HdSnapshot[mcuRowCount + 2];
    }

    public void abort() {
        decodeHelper.aborted = true;
    }

    protected boolean isCacheData() {
        return true;
    }

    protected boolean finished;

    /**
     * Decodes STRINGS[2] from Base64 twice to get a class name, then creates an instance through
     * its String constructor with errorMessage. Any failure, including a class that is not an
     * IOException, returns null, and checkLicense then falls back to LicenseNotice.
     */
    static IOException createInitError() {
        try {
            return (IOException) Class.forName(decodeBase64(decodeBase64(STRINGS[2]))).getConstructor(String.class).newInstance(errorMessage);
        } catch (Exception ex) {
            return null;
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void decodeFrame() throws IOException {
        checkLicense();
        CEInputStream inputStream = createCEInputStream(decodeHelper, 0);
        decodeHelper.huffmanDecoder.setInputStream(inputStream);
        try {
            decodeBuffer(inputStream, decodeHelper);
            return;
        } catch (ImageEndException ex) {
            // end of image reached, keep what was decoded
        } catch (IOException ex) {
            Debug.print(ex);
        } finally {
            finished = true;
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void decodeFrame(byte[] out) throws IOException {
        checkLicense();
        try {
            decodeInto(decodeHelper, out);
        } catch (ImageEndException ex) {
        } catch (Throwable ex) {
            Debug.print(ex);
        } finally {
            finished = true;
        }
    }


    /**
     * Looks for the decoded licenseToken in element 16 of the String array that LicenseManager
     * holds under STRINGS[6]. If it is missing, the method throws a RuntimeException that wraps
     * initError when one could be created; otherwise it queues a LicenseNotice on the AWT event
     * thread and decoding continues.
     */
    final void checkLicense() throws IOException {
        String[] lic = (String[]) LicenseManager.getProperty(STRINGS[6]);
        if (lic[16].indexOf(decodeBase64(licenseToken)) < 0) {
            if (initError != null) {
                throw new RuntimeException(initError);
            } else {
                EventQueue.invokeLater(new LicenseNotice(this));
            }
        }
    }

    /**
     * The bytes are turned into text using the charset named by STRINGS[1].
     */
    private static String decodeBase64(String key) throws IOException {
        return new String(Base64.base64Decode(key), STRINGS[1]);
    }

    /**
     * With a step of 1, getWidth and getHeight return the full frame dimensions.
     */
    final int stepSize = 1;

    @SuppressWarnings("unused")
    public int getWidth() {
        return decodeHelper.frame.frameHeader.getX() / stepSize;
    }

    @SuppressWarnings("unused")
    public int getHeight() {
        return decodeHelper.frame.frameHeader.getY() / stepSize;
    }

    @SuppressWarnings("unused")
    public int getComponentCount() {
        return decodeHelper.frame.frameHeader.getNf();
    }

    @SuppressWarnings("unused")
    public int getComponentId(int index) {
        // index selects an entry in the frame header's component list, so it must be below
        // getComponentCount().
        return decodeHelper.frame.frameHeader.getCss()[index].Ci;
    }

    @SuppressWarnings("unused")
    public int getComponentHSF(int index) {
        return decodeHelper.frame.frameHeader.getCss()[index].Hi;
    }

    @SuppressWarnings("unused")
    public int getComponentVSF(int index) {
        return decodeHelper.frame.frameHeader.getCss()[index].Vi;
    }

    @SuppressWarnings("unused")
    public int getComponentQTS(int index) {
        return decodeHelper.frame.frameHeader.getCss()[index].Tqi;
    }

    public CEInputStream createCEInputStream(DecodeHelper decodeHelper, int no) throws IOException {
        return createCEInputStream(decodeHelper, decodeHelper.frame.getScan(no));
    }

    /**
     * The table IDs are set from this scan's SOS before the stream is opened. Entropy-coded data
     * starts at the SOS offset plus its length plus 2, so an SOS at offset 1000 with length 12
     * gives a start of 1014.
     */
    public CEInputStream createCEInputStream(DecodeHelper decodeHelper, Scan scan) throws IOException {
        initComponentTables(decodeHelper, scan.getSos());
        long position = scan.getSos().getOffset() + scan.getSos().getLength() + 2L;
        JpegInputStream in = new JpegInputStream(position, sourceStream.createInputStream(position));
        CEInputStream ceis = new CEInputStream(decodeHelper, in);
        decodeHelper.scan = scan;
        return ceis;
    }

    /**
     * For each MCU row, the Huffman state is saved before and after the row so decodeMcuRow can
     * later jump to any row reached here. rowsInBuffer is the count of pixel rows before this MCU
     * row, so with maxV 2, row 3 gives 3 * 2 * 8 = 48.
     */
    protected void decodeBuffer(CEInputStream is, DecodeHelper decodeHelper) throws IOException {
        long pos;

        for (int rowNo = 0; rowNo < mcuRowCount; rowNo++) {
            pos = sourceStream.getChildPosition(is.in.in);
            rowSnapshots[rowNo] = decodeHelper.huffmanDecoder.makeSnapshot(pos);

            if (subsampledScan) {
                for (int i = 0; i < mcuColumnCount; i++) {
                    readMCU_S8(i, rowNo, decodeHelper);
                }
            } else {
                for (int i = 0; i < mcuColumnCount; i++) {
                    readMCU(i, rowNo, decodeHelper);
                }
            }

            pos = sourceStream.getChildPosition(is.in.in);
            rowSnapshots[rowNo + 1] = decodeHelper.huffmanDecoder.makeSnapshot(pos);
            int rowsInBuffer = rowNo * this.decodeHelper.frame.frameHeader.getMaxV() * 8;
            JpegDecoderUtils.writeFrameOutput(decodeHelper, rowsInBuffer);
        }
    }


    /**
     * Uses the row's snapshot directly when there is one. Otherwise it finds the first missing
     * snapshot, steps back one row, and decodes forward in restore-only mode up to mcuRow. For
     * example, with snapshots 0 to 2 present and row 5 requested, startRow becomes 3 and then 2,
     * rows 2 to 4 only rebuild snapshots 3 to 5, and row 5 is decoded for output. A new scan or
     * the end of the image just returns the rows produced so far.
     */
    public Object[] decodeMcuRow(DecodeHelper decodeHelper, int mcuRow) throws IOException {
        CEInputStream is = createCEInputStream(decodeHelper, 0);

        HuffmanDecoder.HdSnapshot snapshot = rowSnapshots[mcuRow];
        if (snapshot != null) {
            try {
                resumeDecode(is, snapshot, decodeHelper, mcuRow, false);
                return decodeHelper.getRows();
            } catch (NewScanException ex) {
                Debug.print(ex.getMessage());
                return decodeHelper.getRows();
            } catch (ImageEndException ex) {
                Debug.print(ex.getMessage());
                return decodeHelper.getRows();
            }
        }

        try {
            // first row before mcuRow that has no snapshot yet
            int startRow = 0;
            while (startRow < mcuRow && rowSnapshots[startRow] != null) {
                startRow++;
            }

            //start decoding
            if (startRow == 0) {
                decodeHelper.huffmanDecoder.setInputStream(is);
                rowSnapshots[0] = decodeHelper.huffmanDecoder.makeSnapshot(sourceStream.getChildPosition(is.in.in));
                snapshot = rowSnapshots[0];
            } else {
                // decode again from the start of the last row that has a snapshot
                snapshot = rowSnapshots[--startRow];
            }

            //restore decoder state
            for (int row = startRow; row < mcuRow; row++) {
                snapshot = resumeDecode(is, snapshot, decodeHelper, row, true);
            }
            //this time decode for real
            resumeDecode(is, snapshot, decodeHelper, mcuRow, false);
        } catch (NewScanException ex) {
            Debug.print(ex.getMessage());
        } catch (ImageEndException ex) {
            Debug.print(ex.getMessage());
        }

        return decodeHelper.getRows();
    }

    /**
     * When no helper is passed, the method marks its own helper and returns a new DecodeHelper
     * built from it, so the caller gets separate state.
     */
    DecodeHelper resolveHelper(DecodeHelper decodeHelper) {
        if (decodeHelper == null) {
            this.decodeHelper.decode4decoder = true;
            decodeHelper = new DecodeHelper(this.decodeHelper);
        }
        return decodeHelper;
    }

    /**
     * Moves the child stream to the snapshot position and restores the Huffman state before
     * decoding exactly one MCU row. It stores the snapshot for the next row so later requests can
     * skip ahead, and returns it so callers can chain rows. In restore-only mode the decoded MCUs
     * are cleared from the buffer instead of being written as output.
     */
    private HuffmanDecoder.HdSnapshot resumeDecode(CEInputStream cis, HuffmanDecoder.HdSnapshot snapshot, DecodeHelper decodeHelper, int rowNo, boolean onlyRestore) throws IOException {
        decodeHelper.huffmanDecoder.setInputStream(cis);
        sourceStream.setChildPosition(cis.in.in, snapshot.position);
        decodeHelper.huffmanDecoder.restoreSnapshot(snapshot);

        if (subsampledScan) {
            for (int i = 0; i < mcuColumnCount; i++) {
                readMCU_S8(i, rowNo, decodeHelper);
            }
        } else {
            for (int i = 0; i < mcuColumnCount; i++) {
                readMCU(i, rowNo, decodeHelper);
            }
        }

        snapshot = decodeHelper.huffmanDecoder.makeSnapshot(sourceStream.getChildPosition(cis.in.in));
        rowSnapshots[rowNo + 1] = snapshot;
        if (!onlyRestore) {
            // The second argument is true only for a subsampled frame with more than one
            // component.
            JpegDecoderUtils.writeMcuRows(decodeHelper, decodeHelper.frame.frameHeader.subsampled() && decodeHelper.frame.frameHeader.getNf() > 1);
        } else {
            decodeHelper.mcuBuffer.clear();
        }

        return snapshot;
    }

    /**
     * Each output row fills w = imageWidth * component count bytes, and the rows follow each other
     * in out; for example width 100 with 3 components copies 300 bytes per row. out must hold
     * every row that getRows returns over all MCU rows.
     */
    private void decodeInto(DecodeHelper helper, byte[] out) throws IOException {
        CEInputStream is = createCEInputStream(helper, 0);
        helper.huffmanDecoder.setInputStream(is);

        int mcuRowCount = helper.frame.frameHeader.getMCUsInColumn();
        int w = imageWidth * helper.frame.frameHeader.getNf();
        int offset = 0;

        for (int rowNo = 0; rowNo < mcuRowCount; rowNo++) {
            if (subsampledScan) {
                for (int i = 0; i < mcuColumnCount; i++) {
                    readMCU_S8(i, rowNo, helper);
                }
            } else {
                for (int i = 0; i < mcuColumnCount; i++) {
                    readMCU(i, rowNo, helper);
                }
            }
            JpegDecoderUtils.writeMcuRows(helper, helper.frame.frameHeader.subsampled() && helper.frame.frameHeader.getNf() > 1);
            byte[][] data = helper.getRows();
            for (byte[] aData : data) {
                System.arraycopy(aData, 0, out, offset, w);
                offset += w;
            }
        }
    }

    /**
     * A restart reset happens when the linear MCU index is a multiple of restartInterval; for
     * example, with interval 4 and 10 MCUs per row, row 1 column 2 is index 12 and resets. Block i
     * of an MCU is taken from helper.blocks[mcuColumn * Nb + i], so with Nb 6, column 3 uses slots
     * 18 to 23. Each block is decoded with its own AC, DC and quantisation table IDs. A block is
     * inverse-transformed only when there is no clip region or the row is at or past the clip
     * start minus 8; otherwise only its coefficients are stored. Past the clip bottom plus 8, the
     * method stops with ImageEndException, which the callers treat as a normal end.
     */
    protected void readMCU(int mcuColumn, int mcuRow, DecodeHelper helper) throws IOException {
        if (hasRestartMarker && ((mcuRow * mcuColumnCount + mcuColumn) % restartInterval == 0)) {
            helper.huffmanDecoder.resetDecoder();
        }

        MemoryBlock memoryBlock = helper.getFreeBlock(mcuColumn);
        Object[] blocks = memoryBlock.data;

        int blocksPerMcu = helper.frame.frameHeader.getNb();
        // These scratch arrays are handed to transformBlock for every block of this MCU.
        double[][] cosines = new double[8][8];
        double[] alpha = new double[8];
        for (int i = 0; i < blocksPerMcu; i++) {
            short[][] coeffBlock = (short[][]) helper.blocks[mcuColumn * blocksPerMcu + i];
            helper.huffmanDecoder.decodeBlock(coeffBlock, helper.scan.acTableIds[i], helper.scan.dcTableIds[i], helper.frame.frameHeader.mcuTq[i], helper.frame.frameHeader.nfPtr[i]);

            if (clipRegion != null && mcuRow - 8 > clipRegion.y + clipRegion.height) {
                throw new ImageEndException();
            }
            if (clipRegion == null || mcuRow + 8 >= clipRegion.y) {
                helper.blockPool.transformBlock(coeffBlock, cosines, alpha);
                blocks[i] = coeffBlock;
            } else {
                blocks[i] = coeffBlock;
            }
        }

        helper.mcuBuffer.push(memoryBlock);
    }

    /**
     * Follows the same restart, decoding and clipping steps as readMCU, but uses
     * transformBlockScaled and no scratch arrays; the callers choose it when subsampledScan is
     * set.
     */
    protected void readMCU_S8(int mcuColumn, int mcuRow, DecodeHelper h) throws IOException {
        if (hasRestartMarker && ((mcuRow * mcuColumnCount + mcuColumn) % restartInterval == 0)) {
            h.huffmanDecoder.resetDecoder();
        }

        MemoryBlock memoryBlock = h.getFreeBlock(mcuColumn);
        Object[] blocks = memoryBlock.data;

        int blocksPerMcu = h.frame.frameHeader.getNb();
        for (int i = 0; i < blocksPerMcu; i++) {
            short[][] coeff = (short[][]) h.blocks[mcuColumn * blocksPerMcu + i];
            h.huffmanDecoder.decodeBlock(coeff, h.scan.acTableIds[i], h.scan.dcTableIds[i], h.frame.frameHeader.mcuTq[i], h.frame.frameHeader.nfPtr[i]);
            if (clipRegion != null && mcuRow - 8 > clipRegion.y + clipRegion.height) {
                throw new ImageEndException();
            }
            if (clipRegion == null || mcuRow + 8 >= clipRegion.y) {
                h.blockPool.transformBlockScaled(coeff);
                blocks[i] = coeff;
            } else {
                blocks[i] = coeff;
            }
        }

        h.mcuBuffer.push(memoryBlock);
    }

    void setDecodeFlag(boolean flag) {
        decodeHelper.decodeFlagD = flag;
    }

    /**
     * Only the factors 1, 2, 4 and 8 are passed on to the helper; any other value throws a
     * RuntimeException with the message STRINGS[0].
     */
    public void setSubsampling(int i) {
        switch (i) {
            case 1:
            case 2:
            case 4:
            case 8:
                decodeHelper.setSubsampling(i);
                break;
            default:
                throw new RuntimeException(STRINGS[0]);
        }
    }

    /**
     * Gives each scan component Hi * Vi consecutive slots holding its AC and DC table IDs, in the
     * same block order that readMCU uses. For example, Y at 2x2 with Cb and Cr at 1x1 fills slots
     * 0 to 3 for Y, 4 for Cb and 5 for Cr. Only the first min(Nf, Ns) components are covered.
     */
    static void initComponentTables(DecodeHelper decodeHelper, SOSMarker sos) {
        int di = 0;
        for (int ci = 0, min = Math.min(decodeHelper.frame.frameHeader.getNf(), sos.getNs()); ci < min; ci++) {
            for (int ch = 0; ch < decodeHelper.frame.frameHeader.getCss()[ci].Vi; ch++) {
                for (int cv = 0; cv < decodeHelper.frame.frameHeader.getCss()[ci].Hi; cv++) {
                    decodeHelper.scan.acTableIds[di] = sos.getTa(ci);
                    decodeHelper.scan.dcTableIds[di] = sos.getTd(ci);
                    di++;
                }
            }
        }
    }

    // strings shorter than two characters get their first character masked once more
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2 || length == 0) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x1b;
        return chars;
    }

    // removes the rotating xor mask from the characters
    private static String unmask(char[] chars) {
        // The key is chosen by the character's index modulo 5, and the resulting string is
        // interned.
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
