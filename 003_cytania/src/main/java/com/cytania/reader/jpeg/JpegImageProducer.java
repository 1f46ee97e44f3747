/*
 * Decodes a JPEG stream held in a RandomAccessRO and pushes the pixels row by row to AWT through
 * setPixels, optionally scaled down by a subsampling factor and limited to a region of interest.
 * The constructor takes the frame header and table markers from a JpegMetadataReader. decodeFrame
 * then allocates buffers, loads the Huffman and quantization tables into the HuffmanDecoder and
 * walks the scans. Each restart interval's entropy-coded bytes are gathered, Huffman-decoded one
 * MCU row at a time into pooled blocks and inverse-transformed. The blocks are then turned into
 * grey or ARGB scanlines. Position fields such as currentRow, markerPos, skippedMcus and
 * restartStride carry state between these calls, so the calls must run in the order decodeFrame
 * drives them.
 */
package com.cytania.reader.jpeg;

import com.cytania.reader.marker.DHTMarker;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.DRIMarker;
import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.marker.SOSMarker;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.Base64;
import com.cytania.util.Pub;

import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.image.ColorModel;
import java.awt.image.ImageProducer;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

/**
 * Decodes jpeg from RandomAccessRO
 * <p/>
 * Can be used as ImageProducer for AWT
 *
 */
class JpegImageProducer extends ImageDecoderBase implements JpegConstants, ImageProducer {

    /**
     * Source stream, seeked to 0 in the constructor and later moved to each scan's entropy-coded
     * data by decodeScan.
     */
    RandomAccessRO input;
    /**
     * Built through the overridable createDecoder; receives the tables in initDecoder and a new
     * source for every buffer in decodeBuffer.
     */
    final HuffmanDecoder decoder;

    /**
     * Sized to the block count per MCU (getNb); decodeBuffer takes one free block array per MCU
     * and frees them all after each MCU row is emitted.
     */
    BlockPool blockPool;

    /**
     * Output row counter after subsampling: sendRow and the row methods advance it one row at a
     * time, and skipped restart intervals advance it 8 rows per MCU row; it is compared with roi
     * to decide what is transformed and sent.
     */
    int currentRow;
    int imageWidth;
    int imageHeight;
    /**
     * One plane per component sized to a full MCU (8*maxH by 8*maxV, divided by subsampling);
     * upsample fills it when a component has fewer blocks than the MCU.
     */
    Object[] pixelPlanes;
    /**
     * One plane per component sized to that component's own Hi by Vi blocks; copyBlocks assembles
     * the component's IDCT output here before upsampling.
     */
    Object[] componentBlocks;
    /**
     * Per-component result slots filled by upsampleComponents and read by convert3/convert4; each
     * entry points either to a componentBlocks plane or to a pixelPlanes plane.
     */
    Object[] tempBlocks;
    /**
     * One buffer per output row of an MCU row: byte[] for single-component images, packed ARGB
     * int[] otherwise, each getRowLength()/subsampling wide.
     */
    Object[] scanlines;

    float[][] workBlock = new float[8][8];

    /**
     * IDCT targets, one per block of every MCU in a row, indexed t*Nb+idx.
     */
    Object[] mcuBlocks;

    /**
     * Holds the block arrays of the MCU row being built, in MCU column order; replaced with a
     * fresh Vector after each doDecode.
     */
    Vector blockRows = new Vector();

    /**
     * Set by abort; the next sendRow then throws a RuntimeException, which stops the decode.
     */
    boolean aborted;

    protected int mcuCount;

    IdctTransform idct = new IdctTransform();

    JpegMetadataReader metadataReader;

    SOFMarker frameHeader;
    DQTMarker quantTables;
    DHTMarker huffmanTables;
    /**
     * May be null when the stream has no restart marker; decodeRST checks for this before using
     * it.
     */
    DRIMarker restartMarker;
    int restartCount;

    /**
     * Order matters: the frame header must be known before initJpegData sizes the per-component
     * arrays and before BlockPool takes the block count. Marker lookups use keys from the strings
     * table, and only the first marker of each kind is kept in the fields.
     */
    public JpegImageProducer(RandomAccessRO input, int subsampling, JpegMetadataReader metadataReader, Rectangle roi, ActionListener actionListener) throws IOException {
        setListener(actionListener);
        this.input = input;
        input.seek(0);
        decoder = createDecoder();
        this.roi = roi;
        this.subsampling = subsampling;
        this.metadataReader = metadataReader;
        this.frameHeader = metadataReader.getFrameHeader();
        quantTables = (DQTMarker) metadataReader.getMarker(strings[1], 0);
        huffmanTables = (DHTMarker) metadataReader.getMarker(strings[0], 0);
        restartMarker = (DRIMarker) metadataReader.getMarker(strings[7], 0);

        initJpegData();
        blockPool = new BlockPool(frameHeader.getNb());
    }

    protected HuffmanDecoder createDecoder() {
        return new HuffmanDecoder();
    }

    public void abort() {
        aborted = true;
    }

    /**
     * Must run before decoding: allocates the subsampling-dependent buffers and loads every DHT
     * and DQT marker into the decoder.
     */
    public void prepareToRead() {
        allocateBuffers();
        initDecoder();
    }

    protected boolean isCacheData() {
        return true;
    }

    /**
     * Runs decodeFrame and prints format, decode and I/O failures instead of passing them on, so
     * callers only see that loading ended.
     */
    protected void loadImage() throws IOException {
        try {
            decodeFrame();
        } catch (JpegFormatException e) {
            e.printStackTrace();
        } catch (JpegDecodeException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Base64-decodes s and builds a String using the charset name held in strings[5].
     */
    private static String decodeBase64(String s) throws IOException {
        return new String(Base64.base64Decode(s), strings[5]);
    }

    /**
     * Buffers and tables are prepared, the environment check runs, counters are reset, and scan 0
     * is decoded; decodeScan recurses into any later scans. JpegStreamException marks the normal
     * end (end of image, end of data or leaving the region of interest), so it is swallowed, and
     * finished is set whatever the outcome.
     */
    public void decodeFrame() throws IOException, JpegFormatException, JpegDecodeException {
        prepareToRead();
        checkEnvironment();
        mcuCount = 0;
        restartCount = 0;
        try {
            decodeScan(0);
        } catch (JpegStreamException jse) {
        } finally {
            finished = true;
        }
    }

    /**
     * Looks for the Base64-decoded requiredToken inside Pub's resource string at index 16. If it
     * is absent, this throws the prebuilt deferredError when one could be created, and otherwise
     * blocks the calling thread before decoding goes on.
     */
    private final void checkEnvironment() throws IOException {
        if (Pub.getInstance().res[16].indexOf(decodeBase64(requiredToken)) < 0) {
            if (deferredError != null) {
                throw deferredError;
            } else {
                pauseThread();
            }
        }
    }

    private final void pauseThread() {
        try {
            // 1000 * 200 ms is 200 seconds; an interrupt just ends the wait early.
            Thread.sleep(1000 * 200);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Sizes follow the frame header divided by subsampling. For example, a 640x480 frame at
     * subsampling 2 gives imageWidth 320 and imageHeight 240, and with maxV 2 it gives 8*2/2 = 8
     * scanlines.
     */
    void allocateBuffers() {
        imageWidth = frameHeader.getX() / subsampling;
        imageHeight = frameHeader.getY() / subsampling;
        mcuBlocks = new Object[frameHeader.getMCUsInRow() * frameHeader.getNb()];

        createBlocks();

        scanlines = new Object[8 * frameHeader.getMaxV() / subsampling];

        // Grey images keep byte scanlines that sendRow(byte[]) expands later; colour images get
        // ARGB ints written by convert3/convert4.
        if (frameHeader.getNf() == 1) {
            for (int i = 0; i < scanlines.length; i++) {
                scanlines[i] = new byte[frameHeader.getRowLength() / subsampling];
            }
        } else {
            for (int i = 0; i < scanlines.length; i++) {
                scanlines[i] = new int[frameHeader.getRowLength() / subsampling];
            }
        }
    }

    /**
     * Block side shrinks with subsampling: 1 gives 8x8, 2 gives 4x4, and 8 gives 1x1.
     */
    protected void createBlocks() {
        for (int i = 0; i < mcuBlocks.length; i++) {
            mcuBlocks[i] = new float[8 / subsampling][8 / subsampling];
        }
    }

    /**
     * Computed from the header rather than imageWidth, so it works before allocateBuffers has run.
     */
    public int getWidth() {
        return frameHeader.getX() / subsampling;
    }

    public int getHeight() {
        return frameHeader.getY() / subsampling;
    }

    /**
     * Besides allocating per-component arrays, flags the decoder as progressive when the SOF tag
     * byte is 0xC2, the JPEG progressive DCT frame type.
     */
    protected void initJpegData() throws IOException {

        pixelPlanes = new Object[frameHeader.getNf()];
        componentBlocks = new Object[frameHeader.getNf()];
        tempBlocks = new Object[frameHeader.getNf()];

        createDest();

        int tag = frameHeader.getTag() & 0xFF;
        decoder.progressive = (tag == 0xC2);
    }

    /**
     * Component planes are 8*Hi by 8*Vi and pixel planes use the maximum factors. For 4:2:0 at
     * subsampling 1, a chroma component with 1x1 factors gets 8x8 while its pixel plane is 16x16,
     * which upsample fills by doubling.
     */
    protected void createDest() {
        for (int i = 0; i < frameHeader.getNf(); i++) {
            componentBlocks[i] = new float[8 * frameHeader.css[i].Hi / subsampling][8 * frameHeader.css[i].Vi / subsampling];
        }

        int w = 8 * frameHeader.getMaxH();
        int h = 8 * frameHeader.getMaxV();
        for (int i = 0; i < frameHeader.getNf(); i++) {
            pixelPlanes[i] = new float[w / subsampling][h / subsampling];
        }
    }

    public int getComponentCount() {
        return frameHeader.getNf();
    }

    /**
     * These accessors index css directly, so idx must be below getComponentCount().
     */
    public int getComponentId(int idx) {
        return frameHeader.css[idx].Ci;
    }

    public int getComponentHSF(int idx) {
        return frameHeader.css[idx].Hi;
    }

    public int getComponentVSF(int idx) {
        return frameHeader.css[idx].Vi;
    }

    public int getComponentQTS(int idx) {
        return frameHeader.css[idx].Tqi;
    }

    /**
     * Finds SOS marker number scanIdx, seeks past its header and decodes restart intervals until
     * something other than an RST marker follows. A further SOS recurses into the next scan and a
     * DHT loads new tables mid-stream. Any other marker is rewound to, and the method returns.
     */
    protected void decodeScan(int scanIdx) throws JpegStreamException, IOException, JpegFormatException, JpegDecodeException {
        SOSMarker scanHeader = (SOSMarker) metadataReader.getMarker(strings[6], scanIdx);
        input.seek(scanHeader.getOffset() + scanHeader.getLength() + 2);
        decoder.scanIndex = scanIdx;

        currentRow = 0;
        int mcuIdx = 0;

        // Done only for the first scan, in the same block order decodeBuffer uses. For Y 2x2, Cb
        // 1x1 and Cr 1x1, slots 0-3 get Y's AC (Ta) and DC (Td) selectors, slot 4 gets Cb's and
        // slot 5 gets Cr's.
        if (scanIdx == 0) {
            // assign the tables of each component to all of its blocks within the MCU
            for (int i = 0; i < frameHeader.getNf(); i++) {
                for (int v = 0; v < frameHeader.css[i].Vi; v++) {
                    for (int h = 0; h < frameHeader.css[i].Hi; h++) {
                        int idx = mcuIdx++;
                        frameHeader.getMcuTa()[idx] = scanHeader.getTa()[i];
                        frameHeader.getMcuTd()[idx] = scanHeader.getTd()[i];
                    }
                }
            }
        }

        // Each pass decodes or skips one restart interval; markerPos remembers where the following
        // marker starts so it can be re-read.
        while (true) {
            decodeRST();
            markerPos = input.getFilePointer();
            int c = input.read();
            int n = input.read();
            if ((c == 0xff) && (n >= 0xd0) && (n <= 0xd7)) {
                continue;
            }

            if (n == 0xda) {
                metadataReader.readMarker(input, markerPos);
                scanIdx++;
                decodeScan(scanIdx);
                continue;
            }
            if (n == 0xc4) {
                DHTMarker markerDHT = (DHTMarker) metadataReader.readMarker(input, markerPos);
                decoder.putTables(markerDHT);
                continue;
            }

            // Leaves the unrecognised marker unread; seek failures become unchecked exceptions.
            try {
                input.seek(markerPos);
            } catch (java.io.IOException e) {
                throw new RuntimeException(e.getMessage());
            }

            return;
        }
    }

    /**
     * Loads every DHT and DQT marker in metadata order, not only the first ones held in the
     * fields.
     */
    protected void initDecoder() {
        int huffmanCount = metadataReader.getMarkerCount(strings[0]);
        for (int i = 0; i < huffmanCount; i++) {
            DHTMarker markerDHT = (DHTMarker) metadataReader.getMarker(strings[0], i);
            decoder.putTables(markerDHT);
        }
        int quantCount = metadataReader.getMarkerCount(strings[1]);
        for (int i = 0; i < quantCount; i++) {
            DQTMarker markerDQT = (DQTMarker) metadataReader.getMarker(strings[1], i);
            decoder.putTables(markerDQT);
        }
    }

    /**
     * rows estimates how far the next interval reaches: pending MCUs plus Ri, rounded up to whole
     * MCU rows, times 8. With Ri 10, 40 MCUs per row and skippedMcus 35: (35+10+39)/40 = 2, so
     * rows is 16. If currentRow+rows is still above roi.y, the interval is skipped without
     * decoding.
     */
    protected void decodeRST() throws JpegStreamException, IOException, JpegFormatException, JpegDecodeException {
        decoder.resetDecoder();
        int rows = 1;
        if ((restartMarker != null) && (restartMarker.getRi() > 0)) {
            rows = (((skippedMcus + restartMarker.getRi() + frameHeader.getMCUsInRow() - 1) / frameHeader.getMCUsInRow()) * 8);
        }
        if (rows == 0) rows = 1;
        if (roi != null && restartMarker != null && restartMarker.getRi() > 0 && (currentRow + rows) < roi.y) {
            skipRST();
            // Skipped MCUs pile up, and each full MCU row converts into 8 rows of progress. For
            // example, 35+10 = 45 with 40 per row adds 8 to currentRow and leaves 5.
            skippedMcus += restartMarker.getRi();
            if (skippedMcus >= frameHeader.getMCUsInRow()) {
                int skippedRows = (skippedMcus / frameHeader.getMCUsInRow()) * 8;
                skippedMcus %= frameHeader.getMCUsInRow();
                currentRow += skippedRows;
            }
            return;
        }
        decodeMCU();
    }

    /**
     * Skips the data up to the next restart marker, jumping ahead by the estimated stride once known.
     */
    protected void skipRST() throws IOException {
        // Records the scan position the first time any interval is skipped.
        if (scanStart == 0) {
            scanStart = input.getFilePointer();
        }
        // Once a stride is known, the search starts that many bytes further on.
        if (restartStride != 0) {
            input.seek(input.getFilePointer() + restartStride);
        }
        // Byte-by-byte search for FF D0..FF D7. Other FF pairs are passed over, running out of
        // data throws EOFException, and a found marker is rewound to so decodeScan's loop reads
        // it.
        while (true) {
            markerPos = input.getFilePointer();
            int c = input.read();
            if (c < 0) {
                throw new EOFException();
            }
            if (c == 0xFF) {
                c = input.read();
                if ((c >= 0xd0) && (c <= 0xd7)) {
                    input.seek(markerPos);
                    // The first stride is half the distance from scanStart to the first marker
                    // found; a marker 4000 bytes in gives 2000, staying below the measured
                    // interval.
                    if (restartStride == 0) {
                        restartStride = (input.getFilePointer() - scanStart) / 2;
                    }
                    return;
                }
            }
        }
    }

    /**
     * Copies bytes up to the next marker into a buffer, keeping FF00 and FFFF pairs as they are,
     * then rewinds to the marker and decodes the buffer. At end of image (FF D9) the buffer is
     * still decoded before JpegStreamException ends the frame; running out of data with no marker
     * throws at once.
     */
    protected void decodeMCU() throws JpegStreamException, IOException, JpegFormatException, JpegDecodeException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (;;) {
            markerPos = input.getFilePointer();
            int c = input.read();
            if (c < 0) {
                throw new JpegStreamException();
            }
            if (c == 0xff) {
                c = input.read();
                if (c == 0x00 || c == 0xFF) {
                    bytes.write(0xff);
                    bytes.write(c);
                }
                else {
                    try {
                        input.seek(markerPos);
                    } catch (java.io.IOException e) {
                        throw new RuntimeException(e.getMessage());
                    }
                    decodeBuffer(bytes.toByteArray());
                    if (c == 0xd9) {
                        throw new JpegStreamException(strings[4]);
                    }
                    return;
                }
            } else {
                bytes.write(c);
            }
        }
    }

    /**
     * File position of the byte that may start a marker, shared by decodeScan, skipRST and
     * decodeMCU.
     */
    long markerPos;
    /**
     * Skipped MCUs not yet amounting to a full MCU row.
     */
    int skippedMcus;
    /**
     * Where skipping began; 0 means not yet set.
     */
    long scanStart;
    /**
     * Byte jump used by skipRST; 0 means not yet measured.
     */
    long restartStride;

    /**
     * Wraps the interval's bytes in an in-memory stream with the given byte order value and makes
     * it the decoder's source.
     */
    protected void decodeBuffer(byte[] data) throws JpegStreamException, JpegFormatException, IOException, JpegDecodeException {
        RandomAccessRO input = new UIOStreamBuilder(data).setByteOrder(19789).create();
        decoder.setSource(input);
        decodeBuffer(input, 0, data.length);
    }

    /**
     * Each pass of the outer loop decodes one full MCU row. Every block of every MCU is
     * Huffman-decoded with its table selectors and component pointer, inverse-transformed into
     * mcuBlocks, then converted and emitted by doDecode before the pool is recycled.
     */
    void decodeBuffer(RandomAccessRO in, long offset, int length) throws IOException, JpegFormatException, JpegDecodeException, JpegStreamException {
        while (offset + in.getFilePointer() < length) {
            int mcusInRow = frameHeader.getMCUsInRow();
            for (int t = 0; t < mcusInRow; t++) {
                Object[] objects = blockPool.getFreeBlock();
                for (int idx = 0; idx < frameHeader.getNb(); idx++) {
                    float[][] coefficients = null;
                    coefficients = decoder.decodeBlock(workBlock,
                            frameHeader.getMcuTa()[idx],
                            frameHeader.getMcuTd()[idx],
                            frameHeader.getMcuTq()[idx],
                            frameHeader.getNfPtr()[idx]);

                    float[][] out = (float[][]) mcuBlocks[t * frameHeader.getNb() + idx];
                    // Once decoding is more than 8 rows past the bottom of roi,
                    // JpegStreamException ends the whole frame.
                    if (roi != null && currentRow - 8 > (roi.y + roi.height)) {
                        throw new JpegStreamException(strings[4]);
                    }
                    // Blocks above roi are still entropy-decoded, since Huffman data is read in
                    // sequence, but skip the IDCT. With roi.y 100, currentRow 88 gives 96 < 100
                    // and is skipped, while currentRow 96 is transformed.
                    if (roi == null || (currentRow + 8) >= roi.y) {
                        // The fast transform is used only for quality 0 at subsampling 8;
                        // subsampling 8 otherwise uses idct2dQuality8, and other factors use the
                        // scaled transform.
                        if (quality == 0 && subsampling == 8) {
                            objects[idx] = idct.idct2dSpeed(coefficients, out, subsampling);
                        } else {
                            if (subsampling == 8) {
                                objects[idx] = idct.idct2dQuality8(coefficients, out);
                            } else {
                                objects[idx] = idct.idct2dQuality(coefficients, out, subsampling);
                            }
                        }
                    } else {
                        objects[idx] = out;
                    }
                }
                blockRows.addElement(objects);
            }
            doDecode();
            blockRows = new Vector();
            blockPool.freeBlocks();
        }
    }

    /**
     * One component goes to decodeRow, isDecode111 frames go to decodeRow111 without upsampling,
     * and all others go to decodeRow3, which upsamples each component first.
     */
    protected void doDecode() throws JpegStreamException {
        if (frameHeader.getNf() == 1) {
            decodeRow();
        } else if (frameHeader.isDecode111()) {
            decodeRow111();
        } else {
            decodeRow3();
        }
    }

    /**
     * Expands each grey byte into opaque ARGB with equal channels, so 0x80 becomes 0xFF808080.
     * currentRow has already been incremented, so currentRow-1 is this row's y. With roi, only
     * rows in roi.y..roi.y+roi.height-1 are sent, roi.width wide, starting at source column roi.x.
     */
    protected void sendRow(byte[] line) {
        int[] data = new int[line.length];
        for (int i = 0; i < data.length; i++) {
            int c = line[i] & 0xFF;
            data[i] = 255 << 24 | (c << 16) | (c << 8) | c;
        }

        if (roi == null) {
            setPixels(0, currentRow - 1, imageWidth, 1, ColorModel.getRGBdefault(), data, 0, imageWidth);

        } else if (currentRow >= roi.y && ((currentRow < roi.y + roi.height))) {
            setPixels(0, currentRow - 1, roi.width, 1, ColorModel.getRGBdefault(), data, roi.x, imageWidth);
        }
        if (aborted) throw new RuntimeException(strings[2]);
    }

    /**
     * Same row rules as the byte version, for rows that are already ARGB.
     */
    protected void sendRow(int[] data) {

        if (roi == null) {
            setPixels(0, currentRow - 1, imageWidth, 1, ColorModel.getRGBdefault(), data, 0, imageWidth);

        } else if (currentRow >= roi.y && ((currentRow < roi.y + roi.height))) {
            setPixels(0, currentRow - 1, roi.width, 1, ColorModel.getRGBdefault(), data, roi.x, imageWidth);
        }
        if (aborted) throw new RuntimeException(strings[2]);
    }

    /**
     * Here row is the MCU column, so each block lands at column offset row*blockWidth, and planes
     * are indexed [x][y]. 8-bit samples are clamped to 0..255. Other precisions are shifted by
     * 2048 and scaled by 1/16, so a 12-bit -48 becomes 2000 and then 125.
     */
    protected void decodeRow() throws JpegStreamException {
        Object[] objects = null;
        float[][] plane = null;
        byte[] line = null;
        int size = blockRows.size();
        for (int row = 0; row < size; row++) {
            objects = (Object[]) blockRows.elementAt(row);
            if (frameHeader.getP() == 8) {
                for (int t = 0; t < objects.length; t++) {
                    plane = (float[][]) objects[t];
                    for (int h = 0; h < plane.length; h++) {
                        line = (byte[]) scanlines[h];
                        for (int w = 0; w < plane[0].length; w++) {
                            int idx = plane[0].length * row + w;
                            // Drops columns past the scanline width, the padding of the last MCU.
                            if (idx < line.length) {
                                line[idx] = (byte) ((plane[w][h] > 255) ? (byte) 255 : plane[w][h] < 0 ? (byte) 0 : plane[w][h]);
                            }
                        }
                    }
                }
            } else {
                float a = 0.0625f;
                int center = 2048;
                for (int t = 0; t < objects.length; t++) {
                    plane = (float[][]) objects[t];
                    for (int h = 0; h < plane.length; h++) {
                        line = (byte[]) scanlines[h];
                        for (int w = 0; w < plane[0].length; w++) {
                            int i = (int) (plane[w][h] + center);
                            line[plane[0].length * row + w] = (byte) (a * i);
                        }
                    }
                }
            }
        }

        // Sends as many scanlines as the last block has rows, stopping at imageHeight.
        for (int i = 0; i < plane.length; i++) {
            if (currentRow++ < imageHeight) {
                sendRow((byte[]) scanlines[i]);
            } else {
                break;
            }
        }
    }

    /**
     * Turns each MCU's same-sized component blocks straight into ARGB scanlines, then sends h
     * rows. When a channel is selected, extractChannel is applied before sending; passing the
     * image height throws JpegStreamException.
     */
    protected void decodeRow111() throws JpegStreamException {
        int[] line = null;
        Object[] objects = null;
        int size = blockRows.size();
        int w = 8 * frameHeader.getMaxH() / subsampling;
        int h = 8 * frameHeader.getMaxV() / subsampling;

        if (frameHeader.getNf() == 3) {
            for (int row = 0; row < size; row++) {
                objects = (Object[]) blockRows.elementAt(row);
                convert3(objects, h, w, row);
            }
        } else if (frameHeader.getNf() == 4) {
            for (int row = 0; row < size; row++) {
                objects = (Object[]) blockRows.elementAt(row);
                convert4(objects, h, w, row);
            }
        }
        for (int row = 0; row < h; row++) {
            if (currentRow++ >= frameHeader.getY() / subsampling) {
                throw new JpegStreamException(strings[3] + currentRow);
            }
            line = (int[]) scanlines[row];
            if (getChannelToRead() != -1) {
                extractChannel(line, 0);
            }
            sendRow(line);
        }
    }

    /**
     * Scales the block up to the size of dest by repeating its samples.
     */
    static float[][] upsample(float[][] input, float[][] dest) {
        // Scales are integer size ratios: 8x8 into 16x16 gives 2 and 2, so each sample fills a 2x2
        // patch. When both are 1 the input itself is returned, so dest may be left unwritten.
        int scaleY = dest.length / input.length;
        int scaleX = dest[0].length / input[0].length;
        if (scaleY == 1 && scaleX == 1) {
            return input;
        }
        int xInTile = 0;
        int col = 0;
        int row = 0;
        int yInTile = scaleY;
        for (int y = 0; y < dest.length; y++) {
            xInTile = scaleX;
            for (int x = 0; x < dest[0].length; x++) {
                dest[y][x] = input[row][col];
                // The countdowns track how many copies of the current source column and row are
                // left before moving on.
                if (xInTile-- == 1) {
                    col++;
                    xInTile = scaleX;
                }
            }
            if (yInTile-- == 1) {
                row++;
                yInTile = scaleY;
            }
            col = 0;
        }
        return dest;
    }

    /**
     * Tiles consecutive blocks from inputOffset, horizontal neighbours first. The horizontal count
     * offsets dest's first index to match the [x][y] layout. With Hi=2 and Vi=2, blocks 0 and 1
     * sit at first-index 0 and 8, and blocks 2 and 3 repeat that at second-index 8.
     */
    static float[][] copyBlocks(Object[] input, int inputOffset, float[][] dest, int rxCount, int ryCount) {
        int inputCol = inputOffset;
        for (int x = 0; x < ryCount; x++) {
            for (int y = 0; y < rxCount; y++) {
                float[][] inputBlock = (float[][]) input[inputCol++];
                copyBlock(inputBlock, dest, inputBlock[0].length * y, inputBlock.length * x);
            }
        }
        return dest;
    }

    /**
     * Same tiling as copyBlocks, for short blocks.
     */
    static short[][] copyShortBlocks(Object[] input, int inputOffset, short[][] dest, int rxCount, int ryCount) {
        int inputCol = inputOffset;
        for (int x = 0; x < ryCount; x++) {
            for (int y = 0; y < rxCount; y++) {
                short[][] inputBlock = (short[][]) input[inputCol++];
                copyShortBlock(inputBlock, dest, inputBlock[0].length * y, inputBlock.length * x);
            }
        }
        return dest;
    }

    /**
     * Copies all of input into dest shifted by the offsets; dest must be large enough to hold it.
     */
    static void copyBlock(float[][] input, float[][] dest, int offsetY, int offsetX) {
        for (int y = 0; y < input.length; y++) {
            for (int x = 0; x < input[0].length; x++) {
                dest[y + offsetY][x + offsetX] = input[y][x];
            }
        }
    }

    static void copyShortBlock(short[][] input, short[][] dest, int offsetY, int offsetX) {
        for (int y = 0; y < input.length; y++) {
            for (int x = 0; x < input[0].length; x++) {
                dest[y + offsetY][x + offsetX] = input[y][x];
            }
        }
    }

    /**
     * Assembles each component's Hi*Vi blocks from its getcOffset position in the MCU and scales
     * the result to full MCU size.
     */
    void upsampleComponents(Object[] input, Object[] output) {
        for (int i = 0; i < frameHeader.getNf(); i++) {
            copyBlocks(input, frameHeader.getcOffset()[i], (float[][]) componentBlocks[i], frameHeader.css[i].Hi, frameHeader.css[i].Vi);
            output[i] = upsample((float[][]) componentBlocks[i], (float[][]) pixelPlanes[i]);
        }
    }

    /**
     * Like decodeRow111, but every MCU is first assembled and upsampled per component; component
     * counts other than 3 or 4 convert nothing. currentRow is reset to 0 before the exception when
     * the image height is passed.
     */
    protected void decodeRow3() throws JpegStreamException {

        int[] line;
        int size = blockRows.size();
        Object[] objects = (Object[]) blockRows.elementAt(0);

        int w = 8 * frameHeader.getMaxH() / subsampling;
        int h = 8 * frameHeader.getMaxV() / subsampling;

        if (frameHeader.getNf() == 3) {

            for (int row = 0; row < size; row++) {
                objects = (Object[]) blockRows.elementAt(row);
                upsampleComponents(objects, tempBlocks);
                convert3(tempBlocks, h, w, row);
            }
        }
        if (frameHeader.getNf() == 4) {

            for (int row = 0; row < size; row++) {
                objects = (Object[]) blockRows.elementAt(row);
                upsampleComponents(objects, tempBlocks);
                convert4(tempBlocks, h, w, row);
            }
        }

        for (int y = 0; y < h; y++) {
            if (currentRow++ >= frameHeader.getY() / subsampling) {
                currentRow = 0;
                throw new JpegStreamException(strings[4] + currentRow);
            }

            line = (int[]) scanlines[y];
            if (getChannelToRead() != -1) {
                extractChannel(line, 0);
            }
            sendRow(line);
        }
    }

    /**
     * Writes MCU column row at offset row*w, so MCU 2 with w 16 fills columns 32..47. Y, Cb, Cr
     * and K are each centred by subtracting 128, with K truncated to int before toArgb.
     */
    protected void convert4(Object[] objects, int h, int w, int row) {
        float[][] Y = (float[][]) objects[0];
        float[][] CB = (float[][]) objects[1];
        float[][] CR = (float[][]) objects[2];
        float[][] K = (float[][]) objects[3];

        for (int v = 0; v < h; v++) {
            int[] line = (int[]) scanlines[v];
            for (int h1 = 0; h1 < w; h1++) {
                line[row * w + h1] = ColorConverter.toArgb((Y[h1][v] - 128), ((CB[h1][v]) - 128), ((CR[h1][v] - 128)), (int) K[h1][v] - 128);
            }
        }
    }

    /**
     * Y is passed uncentred while Cr and Cb are centred by 128, and Cr comes before Cb in the
     * call.
     */
    protected void convert3(Object[] objects, int h, int w, int row) {
        float[][] Y = (float[][]) objects[0];
        float[][] CB = (float[][]) objects[1];
        float[][] CR = (float[][]) objects[2];

        for (int v = 0; v < h; v++) {
            int[] line = (int[]) scanlines[v];
            for (int h1 = 0; h1 < w; h1++) {
                line[row * w + h1] = ColorConverter.ycc2rgbInt(Y[h1][v], CR[h1][v] - 128, (CB[h1][v]) - 128);
            }
        }
    }

    /**
     * Turns a missing class into NoClassDefFoundError so it can be used inside an initializer
     * expression.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Built once at class load; null if creation failed, in which case checkEnvironment pauses
     * instead of throwing.
     */
    static final IOException deferredError;
    boolean finished;
    boolean enabled = true;
    private static String requiredToken, errorMessage;
    /**
     * Constructor parameter type for createDeferredError, loaded from strings[8] on first use and
     * cached.
     */
    static Class paramClass;

    /**
     * Text constants built at class load. Indices 0, 1, 6 and 7 key the DHT, DQT, SOS and DRI
     * lookups, 2 to 4 are exception messages, 5 is a charset name, and 8 and 9 name classes for
     * deferredError.
     */
    private static String[] strings = {decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
            decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars(""))};

    static {
        // Static initializers run in textual order, so strings is already built when
        // createDeferredError reads strings[8] and strings[9].
        requiredToken = decode(toKeyChars(""));
        errorMessage = decode(toKeyChars(""));
        deferredError = createDeferredError();
    }

    /**
     * Loads the class named by strings[9] after two rounds of Base64 decoding, and creates it
     * through its paramClass constructor with errorMessage. Any failure gives null.
     */
    static IOException createDeferredError() {
        try {
            return (IOException) Class.forName(decodeBase64(decodeBase64(strings[9])))
                    .getConstructor(paramClass != null ? paramClass : (paramClass = loadClass(strings[8])))
                    .newInstance(errorMessage);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Input of two or more chars is returned unchanged, while a single char is XORed with 0x3e.
     */
    private static char[] toKeyChars(String input) {
        char[] chars = input.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x3e;
        return chars;
    }

    /**
     * XORs each char in place with a mask that cycles every five positions, so index 7 uses 0x4F
     * since 7 % 5 is 2. The passed array is changed, and the result is interned.
     */
    private static String decode(char[] chars) {
        int i = 0;
        do {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0x31;
                    break;
                case 1:
                    mask = 0x23;
                    break;
                case 2:
                    mask = 0x4F;
                    break;
                case 3:
                    mask = 0x04;
                    break;
                default:
                    mask = 0x3E;
                    break;
            }
            chars[i] ^= mask;
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
