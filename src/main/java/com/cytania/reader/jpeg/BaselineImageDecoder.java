/*
 * Decodes a JPEG frame from a random-access source into pixel rows delivered through setPixels,
 * downscaled by the subsampling factor and optionally limited to a region. The frame header and
 * the quantisation, Huffman and restart markers come from a JpegMetadataReader. decodeFrame loads
 * the tables, then decodeScan walks each scan: decodeMCU gathers the entropy-coded bytes up to the
 * next marker, decodeBuffer decodes and inverse-transforms them one row of MCUs at a time, and
 * doDecode turns each such row into pixel rows according to the component layout. currentRow, the
 * block pool and the row buffers are state shared by these steps, so prepareToRead must run before
 * any of them. Decoding ends with EOIException at end of image, past the region, or at end of
 * input.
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
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BaselineImageDecoder extends ImageDecoder implements JpegConstants {
    /**
     * Read throughout decoding; decodeScan, decodeMCU and skipRST move its position, and the
     * marker checks rely on seeking back to markerPos.
     */
    RandomAccessRO source;
    /**
     * Chooses the inverted family of converters in convert4.
     */
    boolean cmykInverted = false;

    protected final HuffmanDecoder huffmanDecoder;
    protected BlockPool vm;
    protected int currentRow;
    protected int width, height;
    /**
     * Per component, a full MCU-sized area after upsampling; destination0 holds the same component
     * at its own Hi by Vi block size, and transformed receives whichever of the two transformMCU
     * returns.
     */
    protected Object[] destination;
    protected Object[] destination0;
    Object[] transformed;
    /**
     * The pixel rows of one MCU row: byte[] grey rows for a single component, int[] packed pixels
     * otherwise, each handed to sendRow.
     */
    protected Object[] rows;
    /**
     * Scratch array passed to every huffmanDecoder.decodeBlock call in decodeBuffer.
     */
    float[][] coefficients = new float[8][8];
    /**
     * Inverse-transform output buffers, one per block of every MCU in a row, indexed mcu * Nb + nb
     * and reused for each MCU row.
     */
    protected Object[] blocks;

    /**
     * One array of transformed blocks per MCU of the current row; doDecode consumes it and
     * decodeBuffer then replaces it.
     */
    protected java.util.Vector mcuRowVector = new java.util.Vector();
    /**
     * Set by abort; sendRow checks it after every row and stops decoding with a RuntimeException.
     */
    boolean aborted;

    protected int mcuCol;

    protected FastIDTC fastIdtc = new FastIDTC();

    JpegMetadataReader metadataReader;
    protected SOFMarker jfh;
    DQTMarker quantMarker;
    DHTMarker huffMarker;
    DRIMarker restartMarker;
    protected int mcuRow;
    private static String resourceKey;
    private static String errorText;
    /**
     * Built once while the class initialises; null when createInitError fails.
     */
    static final IOException initError;
    protected boolean finished;

    /**
     * Start of the last two bytes inspected, so a marker can be left unread by seeking back here.
     */
    long markerPos;
    /**
     * MCUs skipped before the region that do not yet add up to a whole MCU row.
     */
    int restartCount;
    /**
     * File position where the first skipped restart interval began; zero means nothing has been
     * skipped yet.
     */
    long firstRstPos;
    /**
     * Distance skipRST jumps over an interval before searching for its marker; zero until the
     * first marker has been found.
     */
    long rstStride;
    boolean cacheEnabled = true;
    static Class ioExceptionClass;

    public BaselineImageDecoder(RandomAccessRO source, int sx, JpegMetadataReader jpegMetadataReader, Rectangle ckickedRect, ActionListener listener)
            throws IOException {
        setListener(listener);
        this.source = source;
        source.seek(0);
        huffmanDecoder = createDecoder();
        roi = ckickedRect;
        this.subsampling = sx;

        metadataReader = jpegMetadataReader;

        jfh = jpegMetadataReader.getFrameHeader();

        // Only the first DQT, DHT and DRI markers are taken here; decodeRST treats a null
        // restartMarker as having no restart interval.
        quantMarker = (DQTMarker) jpegMetadataReader.getMarker(stringTable[1], 0);
        huffMarker = (DHTMarker) jpegMetadataReader.getMarker(stringTable[0], 0);
        restartMarker = (DRIMarker) jpegMetadataReader.getMarker(stringTable[7], 0);
        // Needs jfh, so it must follow the frame header lookup; the pool is then sized for Nb
        // blocks per MCU.
        initJpegData();
        vm = new BlockPool(jfh.getNb());
    }

    protected HuffmanDecoder createDecoder() {
        return new HuffmanDecoder();
    }

    public JpegMetadataReader getJpegMetadataReader() {
        return metadataReader;
    }

    public void abort() {
        aborted = true;
    }

    /**
     * Must run before decoding: it sizes the row and block buffers and loads the tables that
     * decodeBuffer reads.
     */
    public void prepareToRead() {
        initBuffers();
        initDecoder();
    }

    protected boolean isCacheData() {
        return true;
    }

    protected void setDequantize(boolean b) {
        huffmanDecoder.dequantizeEnabled = b;
    }

    protected short[][] decodeBlock(short coefficients[][], int Ta, int Td, int Tq, int nfPtr) throws IOException {
        huffmanDecoder.decodeBlock(coefficients, Ta, Td, Tq, nfPtr);
        return coefficients;
    }

    protected void dequantize(short block[][], short in[][], int Tq) {
        huffmanDecoder.dequantize(block, in, Tq);
    }

    /**
     * Runs fastIdtc.idct2dSpeed on the block at the given subsampling.
     */
    public short[][] idct2dQuality(short[][] in, short out[][], int subsampling) {
        return fastIdtc.idct2dSpeed(in, out, subsampling);
    }

    protected Object[] getFreeBlock() {
        return vm.getFreeBlock();
    }

    protected void freeBlocks() {
        vm.freeBlocks();
    }

    protected void loadImage() throws IOException {
        try {
            decodeFrame();
        } catch (ScanEndException e) {
            e.printStackTrace();
        } catch (BadFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static IOException createInitError() {
        IOException ret;
        try {
            // Loads the class named by a table entry, finds its one-argument constructor whose
            // parameter type is the class named by another entry (cached in ioExceptionClass), and
            // passes errorText; any failure along the way gives null.
            ret = (IOException) Class.forName(decodeBase64(decodeBase64(stringTable[3]))).getConstructor(new Class[]{ioExceptionClass != null ? ioExceptionClass : (ioExceptionClass = loadClass(stringTable[2]))}).newInstance(new Object[]{errorText});
        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }

    private static String decodeBase64(String s) throws IOException {
        // The charset name also comes from the table; an unknown name raises
        // UnsupportedEncodingException, which is an IOException.
        String res = new String(Base64.base64Decode(s), stringTable[10]);
        return res;
    }

    public void decodeFrame() throws IOException, ScanEndException, BadFormatException {
        prepareToRead();
        verifyResource();

        mcuCol = 0;
        mcuRow = 0;


        // EOIException is the normal way decoding ends and is swallowed; finished is set even when
        // another exception escapes.
        try {
            decodeScan(0);
        } catch (EOIException e) {
        } finally {
            finished = true;
        }
    }

    // throws the prepared exception, or stalls, when the expected key is missing from the resources
    private final void verifyResource() throws IOException {
        String s = Pub.getInstance().res[16];
        if (s.indexOf(decodeBase64(resourceKey)) < 0) {
            if (initError != null)
                throw initError;
            sleepLong();
        }
    }

    private final void sleepLong() {
        try {
            // Blocks the calling thread for 200 seconds; an interrupt ends the wait early and is
            // ignored.
            Thread.sleep(200000);
        } catch (InterruptedException e1) {
        }
    }

    void initBuffers() {

        // Output size shrinks by the subsampling factor: 1000 by 600 with factor 2 gives 500 by
        // 300.
        width = jfh.getX() / subsampling;
        height = jfh.getY() / subsampling;

        // Sized for one MCU row; with subsampling 2 every block is 4 by 4.
        blocks = new Object[jfh.getMCUsInRow() * jfh.getNb()];
        createBlocks();

        // 8 * maxV / subsampling pixel rows per MCU row: maxV 2 with subsampling 2 gives 8 rows.
        rows = new Object[8 * jfh.getMaxV() / subsampling];
        // One component keeps grey bytes for decodeRow; several components keep converted int
        // pixels.
        if (jfh.getNf() == 1) {
            for (int i = 0; i < rows.length; i++) {
                rows[i] = new byte[jfh.getRowLength() / subsampling];
            }
        } else {
            for (int i = 0; i < rows.length; i++) {
                rows[i] = new int[jfh.getRowLength() / subsampling];
            }
        }
    }

    protected void createBlocks() {
        for (int i = 0; i < blocks.length; i++) {
            blocks[i] = new float[8 / subsampling][8 / subsampling];
        }
    }

    public int getWidth() {
        return jfh.getX() / subsampling;
    }

    public int getHeight() {
        return jfh.getY() / subsampling;
    }

    protected void initJpegData() throws IOException {
        destination = new Object[jfh.getNf()];
        destination0 = new Object[jfh.getNf()];
        transformed = new Object[jfh.getNf()];
        createDest();
        // 0xC2: progressive DCT frame
        huffmanDecoder.progressiveMode = ((jfh.getTag() & 0xff) == 0xc2);
    }

    protected void createDest() {
        for (int i = 0; i < jfh.getNf(); i++) {
            // Arrays are indexed [x][y], so the first size is horizontal: Hi 1 and Vi 2 at
            // subsampling 1 give float[8][16].
            destination0[i] = new float[8 * jfh.css[i].Hi / subsampling][8 * jfh.css[i].Vi / subsampling];

        }

        int dx = jfh.getMaxH() * 8;
        int dy = jfh.getMaxV() * 8;

        for (int i = 0; i < jfh.getNf(); i++) {
            // Every component also gets a full MCU area: maxH 2 and maxV 2 give float[16][16] at
            // subsampling 1 and float[8][8] at subsampling 2.
            destination[i] = new float[dx / subsampling][dy / subsampling];
        }
    }

    public int getComponentCount() {
        return jfh.getNf();
    }

    public int getComponentId(int componentIndex) {
        return jfh.css[componentIndex].Ci;
    }

    public int getComponentHSF(int componentIndex) {
        return jfh.css[componentIndex].Hi;
    }

    public int getComponentVSF(int componentIndex) {
        return jfh.css[componentIndex].Vi;
    }

    public int getComponentQTS(int componentIndex) {
        return jfh.css[componentIndex].Tqi;
    }


    protected void decodeScan(int currentScan) throws EOIException, IOException, ScanEndException, BadFormatException {
        // The scan header is looked up by scan number, and decoding starts right after it, at its
        // offset plus its length plus two.
        SOSMarker scanHdr = (SOSMarker) metadataReader.getMarker(stringTable[9], currentScan);
        source.seek(scanHdr.getOffset() + scanHdr.getLength() + 2);

        huffmanDecoder.currentScan = currentScan;

        currentRow = 0;
        int mcu = 0;
        int Nf = 0;
        // Only the first scan sets the table selectors of each block position; later scans keep
        // them.
        if (currentScan == 0) {
            Nf = Math.min(jfh.getNf(), scanHdr.getTa().length);
        }
        // mcu walks blocks in MCU order, component by component, Vi rows of Hi blocks: a 2 by 2
        // first component and two 1 by 1 components give positions 0 to 3 the first component's
        // tables and positions 4 and 5 the others'.
        for (int nf = 0; nf < Nf; nf++) {
            for (int v = 0; v < jfh.css[nf].Vi; v++) {

                for (int h = 0; h < jfh.css[nf].Hi; h++, mcu++) {
                    jfh.getMcuTa()[mcu] = scanHdr.getTa()[nf];
                    jfh.getMcuTd()[mcu] = scanHdr.getTd()[nf];
                }
            }
        }

        while (true) {
            // Decodes one restart interval, or skips it when it lies above the region, then
            // inspects the two bytes that follow.
            decodeRST();
            markerPos = source.getFilePointer();
            int a = source.read();
            int b = source.read();
            // restart marker: keep decoding
            if (a == 0xff && b >= 0xd0 && b <= 0xd7) {
                continue;
            }
            // SOS
            if (b == 0xda) {
                // The new scan header is read into the metadata reader so the recursive call finds
                // it by index; each further scan nests one call deeper.
                metadataReader.readMarker(source, markerPos);
                currentScan++;
                decodeScan(currentScan);
                continue;
            }
            if (b == 0xc4) { // new Huffman Data
                DHTMarker dht = (DHTMarker) metadataReader.readMarker(source, markerPos);
                huffmanDecoder.putTables(dht);
                continue;
            }

            // Any other marker is left unread, for the caller or an enclosing scan to see.
            source.seek(markerPos);
            return;
        }
    }

    protected void initDecoder() {
        int huffIndex;
        // Every Huffman table known to the metadata reader is loaded, then every quantisation
        // table; Huffman tables met inside the scan are added later by decodeScan.
        int n = metadataReader.getMarkerCount(stringTable[0]);
        for (huffIndex = 0; huffIndex < n; huffIndex++) {
            DHTMarker dht = (DHTMarker) metadataReader.getMarker(stringTable[0], huffIndex);
            huffmanDecoder.putTables(dht);
        }

        for (n = metadataReader.getMarkerCount(stringTable[1]), huffIndex = 0; huffIndex < n; huffIndex++) {
            DQTMarker dqt = (DQTMarker) metadataReader.getMarker(stringTable[1], huffIndex);
            huffmanDecoder.putTables(dqt);
        }
    }

    protected void decodeRST() throws EOIException, IOException, ScanEndException, BadFormatException {
        // Runs at the start of every interval, before it is skipped or decoded.
        huffmanDecoder.resetDecoder();

        int decodedRows = 1;
        if (restartMarker != null && (restartMarker.getRi() > 0)) {
            // Pixel rows the next interval reaches, rounded up to whole MCU rows of 8:
            // restartCount 0, Ri 10 and 4 MCUs per row give (0 + 10 + 3) / 4 * 8 = 24.
            decodedRows = (restartCount + restartMarker.getRi() + jfh.getMCUsInRow() - 1) / jfh.getMCUsInRow() * 8;
        }
        if (decodedRows == 0)
            decodedRows = 1;

        if (roi != null && restartMarker != null && (restartMarker.getRi() > 0)) {
            // An interval that ends above the region is passed over without decoding, using the
            // restart markers to find where it ends.
            if (currentRow + decodedRows < roi.y) {
                skipRST();
                restartCount += restartMarker.getRi();
                if (restartCount < jfh.getMCUsInRow()) {
                    return;
                }
                // Each whole MCU row skipped advances currentRow by 8 and the remainder carries
                // over: restartCount 10 with 4 MCUs per row adds 16 rows and leaves 2.
                int i = restartCount / jfh.getMCUsInRow();
                i *= 8;
                restartCount %= jfh.getMCUsInRow();
                currentRow += i;
                return;
            }
        }
        decodeMCU();
    }

    protected void skipRST() throws IOException, EOIException {
        // Remembers where the first skipped interval started.
        if (firstRstPos == 0) {
            firstRstPos = source.getFilePointer();
        }
        if (rstStride != 0) {
            // Once the stride is known, the search starts that far ahead instead of at the
            // interval start.
            source.seek(source.getFilePointer() + rstStride);
        }
        while (true) {
            markerPos = source.getFilePointer();
            int a = source.read();
            if (a == -1) {
                // End of input during the search ends decoding.
                throw new EOIException(stringTable[5]);
            }
            int c = 0xff;
            while (a == c) {
                a = source.read();
                // Only 0xFF followed by 0xD0 to 0xD7 counts; the position goes back to the 0xFF so
                // decodeScan reads the marker itself.
                if (a >= 0xd0 && a <= 0xd7) {
                    source.seek(markerPos);
                    if (rstStride == 0) {
                        // Computed once, from the first marker found: an interval starting at 1000
                        // with its marker at 1600 gives a stride of 300.
                        rstStride = (source.getFilePointer() - firstRstPos) / 2;
                    }
                    return;
                }
                break;
            }
        }
    }

    protected void decodeMCU() throws EOIException, IOException, ScanEndException, BadFormatException {
        int a, b = 0;
        int a1 = 0;

        // Collects the entropy-coded bytes up to the next marker into one buffer.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        while (true) {
            markerPos = source.getFilePointer();
            a = source.read();

            if (a < 0) {
                throw new EOIException();
            }

            if (a == 0xff) {
                a1 = a;

                a = source.read();
                b = a;

                // 0xFF 0x00 and 0xFF 0xFF pairs are data, not markers, and are copied into the
                // buffer as both bytes.
                if (a == 0) {
                    bos.write(a1);
                    bos.write(b);
                    continue;

                } else if (a == 0xff) {
                    bos.write(a1);
                    bos.write(b);
                    continue;
                } else {
                    // Any other 0xFF pair is a marker: the position goes back to its 0xFF so
                    // decodeScan can inspect it.
                    source.seek(markerPos);
                    break;
                }
            }
            bos.write(a);
        }
        byte[] buffer = bos.toByteArray();

        // The buffer is decoded first; a still holds the byte after the 0xFF, so end of image is
        // signalled only once the last data has been used.
        decodeBuffer(buffer);


        // EOI
        if (a == 0xd9) {
            throw new EOIException(stringTable[4]);
        }
    }

    protected void decodeBuffer(byte[] buffer) throws EOIException, ScanEndException, IOException, BadFormatException {
        // 0x4D4D: big-endian ("MM") byte order
        RandomAccessRO raf = new UIOStreamBuilder(buffer).setByteOrder(0x4D4D).create();
        // The Huffman decoder reads its bits from this buffer rather than from source.
        huffmanDecoder.setSource(raf);
        decodeBuffer(raf, 0, buffer.length);
    }

    protected void decodeBuffer(RandomAccessRO raf, final long bufferOffset, final int bufferLength) throws IOException, ScanEndException, BadFormatException, EOIException {
        // Each pass decodes one full row of MCUs, hands it to doDecode and returns the pool's
        // blocks.
        while (raf.getFilePointer() + bufferOffset < bufferLength) {
            for (int mcu = 0, ei = jfh.getMCUsInRow(); mcu < ei; mcu++) {
                // This local blocks array is what gets stored for the MCU; the field this.blocks
                // holds the reusable transform buffers it points into.
                Object[] blocks = vm.getFreeBlock();
                for (int nb = 0; nb < jfh.getNb(); nb++) {
                    float block[][] = huffmanDecoder.decodeBlock(coefficients, jfh.getMcuTa()[nb], jfh.getMcuTd()[nb], jfh.getMcuTq()[nb], jfh.getNfPtr()[nb]);
                    float buf[][] = (float[][]) this.blocks[(mcu * jfh.getNb() + nb)];
                    // Once the row before this one lies below the region, nothing more is needed
                    // and decoding ends.
                    int erow = currentRow - 8;
                    if (roi != null && (erow > (roi.y + roi.height))) {
                        throw new EOIException(stringTable[4]);
                    }
                    // Rows above the region keep the stale buffer instead of running the inverse
                    // transform.
                    if (roi == null || (currentRow + 8) >= roi.y) {
                        // quality 0 with subsampling 8 takes the speed variant, other subsampling
                        // 8 cases take idct2dQuality8, and the rest use idct2dQuality at the given
                        // factor.
                        if (quality == 0 && subsampling == 8) {
                            blocks[nb] = (buf = fastIdtc.idct2dSpeed(block, buf, subsampling));
                            continue;
                        }
                        if (subsampling == 8) {
                            blocks[nb] = (buf = fastIdtc.idct2dQuality8(block, buf));
                            continue;
                        }

                        blocks[nb] = fastIdtc.idct2dQuality(block, buf, subsampling);
                    } else {
                        blocks[nb] = buf;
                    }
                }
                mcuRowVector.addElement(blocks);
            }
            // a full row of MCUs has been collected
            doDecode();
            mcuRowVector = new java.util.Vector();
            vm.freeBlocks();
        }
    }

    protected void doDecode() throws EOIException {
        // One component goes through decodeRow; several go through decodeRow111 when isDecode111
        // holds, which converts blocks as they are, and otherwise through decodeRow3, which
        // assembles and upsamples them first.
        if (jfh.getNf() == 1) {
            decodeRow();
        } else {
            if (jfh.isDecode111()) {
                decodeRow111();
            } else {
                decodeRow3();
            }
        }
    }

    protected void sendRow(byte[] row) {
        // Grey bytes become opaque ARGB with the same value in all three colour channels.
        int pixels[] = new int[row.length];
        for (int x = 0; x < pixels.length; x++) {
            int a = row[x] & 0xff;
            pixels[x] = (0xff << 24) | (a << 16) | (a << 8) | a;
        }
        if (roi == null) {
            // The caller has already advanced currentRow, so the row written is currentRow - 1.
            setPixels(0, currentRow - 1, width, 1, ColorModel.getRGBdefault(), pixels, 0, width);
        } else if ((currentRow >= roi.y) && (currentRow < (roi.y + roi.height))) {
            setPixels(0, currentRow - 1, roi.width, 1, ColorModel.getRGBdefault(), pixels, roi.x, width);
        }
        if (aborted) {
            // Thrown after the current row has been delivered; it stops decoding and loadImage
            // does not catch it.
            throw new RuntimeException(stringTable[6]);
        }
    }

    protected void sendRow(int[] pixels) {
        if (roi == null) {
            setPixels(0, currentRow - 1, width, 1, ColorModel.getRGBdefault(), pixels, 0, width);
        } else if ((currentRow >= roi.y) && (currentRow < (roi.y + roi.height))) {
            setPixels(0, currentRow - 1, roi.width, 1, ColorModel.getRGBdefault(), pixels, roi.x, width);
        }
        if (aborted) {
            throw new RuntimeException(stringTable[6]);
        }
    }

    protected void decodeRow() throws EOIException {
        float[][] block = null;
        byte[] row = null;
        Object[] o = null;

        int n = mcuRowVector.size();
        for (int i = 0; i < n; i++) {
            o = (Object[]) mcuRowVector.elementAt(i);
            if (jfh.getP() == 8) {
                for (int b = 0, s2 = o.length; b < s2; b++) {
                    block = (float[][]) o[b];
                    for (int j = 0, d2 = block.length; j < d2; j++) {
                        row = (byte[]) rows[j];
                        for (int x = 0, d1 = block[0].length; x < d1; x++) {
                            // Each MCU fills its own run of block-width columns: with 8 by 8
                            // blocks, MCU 3 fills columns 24 to 31.
                            int ind = block[0].length * i + x;
                            // Columns past the end of the row are dropped.
                            if (ind < row.length) {
                                float c = block[x][j];
                                // Eight-bit samples are clamped to 0 to 255.
                                c = (c > 255) ? 255 : ((c < 0) ? 0 : c);
                                row[ind] = (byte) (0xff & (int) c);
                            }
                        }
                    }
                }
            } else {
                for (int b = 0, s2 = o.length; b < s2; b++) {
                    block = (float[][]) o[b];
                    for (int j = 0, d2 = block.length; j < d2; j++) {
                        row = (byte[]) rows[j];
                        for (int x = 0, d1 = block[0].length; x < d1; x++) {
                            int ind = block[0].length * i + x;
                            // Other precisions are offset by 2048 and divided by 16, so 0 becomes
                            // 128 and 2047 becomes 255.
                            row[ind] = (byte) (0xff & (int) ((((int) (block[x][j] + 2048)) * 0.0625f)));
                        }
                    }
                }
            }

        }
        // Sends as many rows as the last block is tall, stopping at the image height.
        for (int i = 0, d3 = block.length; i < d3; i++) {
            if (currentRow++ < height) {
                sendRow((byte[]) rows[i]);
            } else {
                break;
            }
        }
    }

    protected void decodeRow111() throws EOIException {
        int[] row = null;
        int n = mcuRowVector.size();
        Object[] block = null;
        // Pixel width and height of one MCU after subsampling; blocks are converted as they are,
        // with no assembly or upsampling.
        int d1 = 8 * jfh.getMaxH() / subsampling;
        int d2 = 8 * jfh.getMaxV() / subsampling;
        if (jfh.getNf() == 3) {
            for (int i = 0; i < n; i++) {
                block = (Object[]) mcuRowVector.elementAt(i);
                convert3(block, d2, d1, i);
            }
        } else if (jfh.getNf() == 4) {
            for (int i = 0; i < n; i++) {
                block = (Object[]) mcuRowVector.elementAt(i);
                convert4(block, d2, d1, i);
            }
        }
        for (int i = 0; i < d2; i++) {
            // A row past the image height ends decoding with EOIException.
            if (currentRow++ < jfh.getY() / subsampling) {
                row = (int[]) rows[i];
            } else {
                throw new EOIException(stringTable[8] + currentRow);
            }
            // When a channel is selected, extractChannel rewrites the row before it is sent.
            if (getChannelToRead() != -1) {
                extractChannel(row, 0);
            }

            sendRow(row);
        }
    }

    static float[][] upsample(float[][] in, float[][] out) {
        // Ratios of output to input size in each direction; they are exact only when the sizes
        // divide evenly.
        int m = out.length / in.length;
        int n = out[0].length / in[0].length;
        int i, ii, si, j, jj, sj;
        // No scaling is needed: the input itself is returned and out is left untouched.
        if (m == 1 && n == 1) {
            return in;
        }
        // each source sample is repeated m times vertically and n times horizontally
        for (i = 0, si = 0, ii = m; i < out.length; i++) {
            for (j = 0, sj = 0, jj = n; j < out[0].length; j++) {
                // in 8 by 8 into out 16 by 16 gives m = n = 2, so in[0][0] fills out[0][0],
                // out[0][1], out[1][0] and out[1][1].
                out[i][j] = in[si][sj];
                if (jj-- == 1) {
                    sj++;
                    jj = n;
                }
            }
            if (ii-- == 1) {
                si++;
                ii = m;
            }
        }
        return out;
    }

    static float[][] assembleBlocks(Object[] blocks, int off, float out[][], int hf,
                                    int vf) {
        // Takes hf times vf consecutive blocks starting at off and tiles them, h along the first
        // index and v along the second.
        int p = off;
        for (int v = 0; v < vf; v++) {
            for (int h = 0; h < hf; h++, p++) {
                float[][] block = (float[][]) blocks[p];
                placeBlock(block, out, block[0].length * h, block.length * v);
            }
        }
        return out;
    }

    protected static short[][] translate(Object[] blocks, int off, short out[][], int hf,
                                         int vf) {
        // Same tiling as assembleBlocks, for short blocks.
        int p = off;
        for (int v = 0; v < vf; v++) {
            for (int h = 0; h < hf; h++, p++) {
                short[][] block = (short[][]) blocks[p];
                placeBlock(block, out, block[0].length * h, block.length * v);
            }
        }
        return out;
    }

    static void placeBlock(float in[][], float out[][], int hOffset, int vOffset) {
        for (int i = 0; i < in.length; i++) {
            for (int j = 0; j < in[0].length; j++) {
                // hOffset moves along the first index and vOffset along the second, matching the
                // [x][y] layout of the blocks.
                out[i + hOffset][j + vOffset] = in[i][j];
            }
        }
    }

    static void placeBlock(short in[][], short out[][], int hOffset, int vOffset) {
        for (int i = 0; i < in.length; i++) {
            for (int j = 0; j < in[0].length; j++) {
                out[i + hOffset][j + vOffset] = in[i][j];
            }
        }
    }

    protected void transformMCU(Object[] blocks, Object[] dest) {
        for (int nf = 0; nf < jfh.getNf(); nf++) {
            // Assembles the component's Hi by Vi blocks starting at its cOffset, then stretches
            // them to the full MCU area.
            assembleBlocks(blocks, jfh.getcOffset()[nf], (float[][]) destination0[nf]
                    , jfh.css[nf].Hi, jfh.css[nf].Vi);
            dest[nf] = upsample((float[][]) destination0[nf], (float[][]) destination[nf]);
        }
    }

    protected void decodeRow3() throws EOIException {
        int[] row = null;
        int n = mcuRowVector.size();
        // Needs at least one MCU in the row; an empty vector throws ArrayIndexOutOfBoundsException
        // here.
        Object[] blocks = (Object[]) mcuRowVector.elementAt(0);
        int d1 = 8 * jfh.getMaxH() / subsampling;
        int d2 = 8 * jfh.getMaxV() / subsampling;

        if (jfh.getNf() == 3) {
            for (int i = 0; i < n; i++) {
                blocks = (Object[]) mcuRowVector.elementAt(i);
                transformMCU(blocks, transformed);
                convert3(transformed, d2, d1, i);
            }
        } else if (jfh.getNf() == 4) {
            for (int i = 0; i < n; i++) {
                blocks = (Object[]) mcuRowVector.elementAt(i);
                transformMCU(blocks, transformed);
                convert4(transformed, d2, d1, i);
            }
        }
        for (int i = 0; i < d2; i++) {
            if (currentRow++ < (jfh.getY() / subsampling)) {
                row = (int[]) rows[i];
            } else {
                // currentRow is reset to 0 before the exception that ends decoding.
                currentRow = 0;
                throw new EOIException(stringTable[4] + currentRow);
            }

            if (getChannelToRead() != -1) {
                extractChannel(row, 0);
            }

            sendRow(row);
        }
    }


    void setCmykInverted(boolean cmykInverted) {
        this.cmykInverted = cmykInverted;
    }

    protected void convert4(Object[] blocks, int blockRows, int blockCols,
                            int blockIndex) {
        float[][] b1 = (float[][]) blocks[0];
        float[][] b2 = (float[][]) blocks[1];
        float[][] b3 = (float[][]) blocks[2];
        float[][] b4 = (float[][]) blocks[3];
        // The converter follows from cmykInverted, whether the file is JFIF, and this colour
        // transform value.
        int ct = metadataReader.getColorTransform();

        if (cmykInverted) {
            if (!metadataReader.isJFIF()) {

                // && binds tighter than ||: ct 2, or isDecode111 with any ct other than -1.
                if ((ct == 2) || jfh.isDecode111() && (ct != -1)) {
                    for (int y = 0;; y++) {
                        if (y >= blockRows) {
                            break;
                        }
                        int row[] = (int[]) rows[y];
                        for (int x = 0;; x++) {
                            if (x >= blockCols) {
                                break;
                            }

                            // The fourth component is passed truncated to int.
                            int value = ColorConverter.ycck2cmyk(b1[x][y], b2[x][y], b3[x][y], (int) b4[x][y]);
                            // Each pixel lands at column blockCols * blockIndex + x, so MCU i
                            // fills its own run of blockCols columns.
                            row[blockCols * blockIndex + x] = value;
                        }
                    }
                } else {
                    for (int y = 0;; y++) {
                        if (y >= blockRows) {
                            break;
                        }
                        int row[] = (int[]) rows[y];
                        for (int x = 0;; x++) {
                            if (x >= blockCols) {
                                break;
                            }

                            int v = ColorConverter.cmyk2cmykI(b1[x][y], b2[x][y], b3[x][y], (int) b4[x][y]);
                            row[blockCols * blockIndex + x] = v;
                        }
                    }
                }

            } else {
                // In a JFIF file, ct -1 picks cmyk2cmykI and any other value picks cmyk2cmyk.
                if (ct == -1) {
                    for (int y = 0;; y++) {
                        if (y >= blockRows) {
                            break;
                        }
                        int row[] = (int[]) rows[y];
                        for (int x = 0;; x++) {
                            if (x >= blockCols) {
                                break;
                            }

                            int v = ColorConverter.cmyk2cmykI(b1[x][y], b2[x][y], b3[x][y], (int) b4[x][y]);
                            row[blockCols * blockIndex + x] = v;
                        }
                    }
                } else {
                    for (int y = 0;; y++) {
                        if (y >= blockRows) {
                            break;
                        }
                        int row[] = (int[]) rows[y];
                        for (int x = 0;; x++) {
                            if (x >= blockCols) {
                                break;
                            }

                            int value = ColorConverter.cmyk2cmyk(b1[x][y], b2[x][y], b3[x][y], (int) b4[x][y]);
                            row[blockCols * blockIndex + x] = value;
                        }
                    }
                }
            }
        } else {
            if (!metadataReader.isJFIF()) {

                if ((ct == 2) || jfh.isDecode111() && (ct != -1)) {

                    for (int y = 0;; y++) {
                        if (y >= blockRows) {
                            break;
                        }
                        int row[] = (int[]) rows[y];
                        for (int x = 0;; x++) {
                            if (x >= blockCols) {
                                break;
                            }
                            int v = ColorConverter.ycck2rgb(b1[x][y], b2[x][y], b3[x][y], (int) b4[x][y]);
                            row[blockCols * blockIndex + x] = v;
                        }
                    }

                } else if (ct == 0) {
                    // ct 0 picks ycck2rgbU.
                    for (int y = 0;; y++) {
                        if (y >= blockRows) {
                            break;
                        }
                        int row[] = (int[]) rows[y];
                        for (int x = 0;; x++) {
                            if (x >= blockCols) {
                                break;
                            }

                            int v = ColorConverter.ycck2rgbU(b1[x][y], b2[x][y], b3[x][y], (int) b4[x][y]);
                            row[blockCols * blockIndex + x] = v;
                        }
                    }
                } else {
                    for (int y = 0;; y++) {
                        if (y >= blockRows) {
                            break;
                        }
                        int row[] = (int[]) rows[y];
                        for (int x = 0;; x++) {
                            if (x >= blockCols) {
                                break;
                            }

                            int v = ColorConverter.cmyk2rgb(b1[x][y], b2[x][y], b3[x][y], (int) b4[x][y]);

                            row[blockCols * blockIndex + x] = v;
                        }
                    }
                }
            } else {
                // A JFIF file always uses cmyk2rgb when not inverted.
                for (int y = 0;; y++) {
                    if (y >= blockRows) {
                        break;
                    }
                    int row[] = (int[]) rows[y];
                    for (int x = 0;; x++) {
                        if (x >= blockCols) {
                            break;
                        }

                        int v = ColorConverter.cmyk2rgb(b1[x][y], b2[x][y], b3[x][y], (int) b4[x][y]);
                        row[blockCols * blockIndex + x] = v;
                    }
                }
            }
        }
    }

    protected void convert3(Object[] blocks, int blockRows, int blockCols,
                            int blockIndex) {
        float[][] b1 = (float[][]) blocks[0];
        float[][] b2 = (float[][]) blocks[1];
        float[][] b3 = (float[][]) blocks[2];

        for (int y = 0;; y++) {
            if (y >= blockRows) {
                break;
            }
            int row[] = (int[]) rows[y];
            for (int x = 0;; x++) {
                if (x >= blockCols) {
                    break;
                }
                // ycc2rgb receives the first component, then the third and the second, the last
                // two centred by subtracting 128.
                int v = ColorConverter.ycc2rgb(b1[x][y], b3[x][y] - 128, b2[x][y]
                    - 128);
                row[blockCols * blockIndex + x] = v;
            }
        }
    }

    static Class loadClass(String className) {
        try {
            // A missing class becomes NoClassDefFoundError with the same message.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // first step of the string table decoding
    private static char[] prepareChars(String s) {
        char[] c = s.toCharArray();
        int length;
        do {
            length = c.length;
            // An array of length 0 or of at least 2 comes back unchanged; only a single char has
            // its lowest bit flipped.
            if (length >= 2 || length == 0) {
                return c;
            }
        } while (length == 0);
        c[0] ^= 1;
        return c;
    }

    // second step of the string table decoding: xor with a repeating 5-char key
    private static String decodeChars(char[] c) {
        int i = 0;
        while (i < c.length) {
            c[i] ^= (i % 5 == 0) ? (char) 71 : ((i % 5 == 1) ? (char) 43 : ((i % 5 == 2) ? (char) 12
                    : ((i % 5 == 3) ? (char) 50 : (char) 1)));
            i++;
        }
        // The result is interned, so equal entries share one instance.
        return new String(c).intern();
    }

    private static String[] stringTable = {decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars(""))};

    static {
        // Runs after stringTable is filled, since static initialisers run in source order and
        // createInitError reads the table.
        resourceKey = decodeChars(prepareChars(""));
        errorText = decodeChars(prepareChars(""));
        initError = createInitError();
    }
}
