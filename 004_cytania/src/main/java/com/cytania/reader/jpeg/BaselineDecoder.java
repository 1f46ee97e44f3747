/*
 * Decodes a JPEG frame block by block into pooled IDCT output, one MCU row at a time. The
 * constructor reads the frame header and the quantization, Huffman and restart markers from the
 * reader's metadata, then sizes the per-component destination buffers. decodeFrame allocates row
 * and block buffers, loads every Huffman and quantization table, runs a resource check, and opens
 * the entropy-coded data at a marker's offset. decodeBuffer then Huffman-decodes each data unit,
 * runs the IDCT scaled down by subsampling, and queues the block in mcuRowVector. At the end of
 * each MCU row it hands the row to McuRowProcessor and returns every pooled block. A region of
 * interest can skip IDCT work above it and end decoding early below it.
 */
package com.cytania.reader.jpeg;

import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.marker.DHTMarker;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.DRIMarker;
import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.marker.SOSMarker;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.Base64;
import com.cytania.java.util.Fifo;
import com.cytania.util.Pub;

import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;

public class BaselineDecoder extends ImageProducerAdapter implements JpegConstants {

	/**
	 * The constructor seeks this input to 0, and createMCUInputStream later opens a stream at a
	 * marker's offset.
	 */
	RandomAccessInput input;
    /**
     * Only setDequantizing writes this field; setDequantize sets the Huffman decoder's own flag
     * instead.
     */
    boolean dequantizing = false;


    /**
     * decodes and dequantizes coefficients
     */
    protected HuffmanDecoder huffmanDecoder;

    /**
     * Sized by the data-unit count per MCU; decodeBuffer takes one block per MCU and frees them
     * all after each MCU row.
     */
    protected BlockPool vm;

    /**
     * decodeBuffer compares this against the region of interest to decide whether to skip the IDCT
     * or stop decoding.
     */
    protected int currentRow;

    protected int width;
    protected int height;
    /**
     * The Scaled Component Buffers.
     * <br> buffer[#component][x, y]
     */
    protected Object[] destination;
    protected Object[] destination0;
    /**
     * one entry per frame component
     */
    Object[] componentBuffers;

    /**
     * frame line buffers
     * <br>rows.length = 8 * maxV / subsampling
     */
    protected Object[] rows;

    /**
     * contains decoded and dequantized coefficients before inverse Discrete Cosine Transform (IDCT)
     */
    short[][] coefficients = new short[8][8];

    /**
     * One reusable output block per data unit of an MCU row, indexed as mcuColumn * Nb + unit, so
     * every MCU in a row keeps its own output until the row is processed.
     */
    protected Object[] blocks;
    protected Fifo mcuRowVector = new Fifo();

    boolean aborted;

    /**
     * Number of MCUs decoded in current row
     */
    protected int mcuCol;

    /**
     * some magic to compute IDCT fast
     */
    protected FastIdct fastIdtc = new FastIdct();

    /**
     * Supplies the frame header and every marker the decoder looks up by key and index.
     */
    protected JpegMetadataReader jmr;
    protected SOFMarker sof;
    DQTMarker dqtMarker;
    DHTMarker dhtMarker;
    /**
     * Null when the stream has no restart interval; decodeBuffer then never resets the Huffman
     * decoder.
     */
    DRIMarker driMarker;


    /**
     * Number of MCUs decoded in current column
     */
    protected int mcuRow;

    /**
     * maps between frame components and scan components
     */
    ChannelMap channelMap;

    /**
     * decoder quality
     */
    protected int quality = QUALITY;

    /**
     * decoder speed
     */
    public int subsampling;

    /**
     * speed setting
     */
    public static final int SPEED = 0;

    /**
     * quality setting
     */
    public static final int QUALITY = 1;

    protected EmptyMarker mcuceManager = new EmptyMarker();
    private static String checkToken;
    private static String exceptionArg;
    static final IOException deferredError;
    protected boolean finished;
    boolean decodeEnabled = true;
    boolean cacheEnabled = true;
    static Class cachedClass;
    /**
     * Keys and texts used by index: 0 names the marker whose offset starts the entropy-coded data,
     * 5, 6 and 7 the restart, quantization and Huffman markers, 3 and 4 exception messages, 8 a
     * charset name, and 1 and 2 class names.
     */
    private static String[] encodedNames = {
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))
    };

    static {
        // These must be assigned before createDeferredError runs, because it passes exceptionArg
        // to a constructor; encodedNames is already set, being declared earlier.
        checkToken = fromXorChars(toXorChars(""));
        exceptionArg = fromXorChars(toXorChars(""));
        deferredError = createDeferredError();
    }

    /**
     * BaselineDecoder Constructor.
     *
     * @param input    Cytania Input
     * @param speed    subsampling factor
     * @param reader   reader that supplies image info and metadata
     * @param roi      the Region of Interest to decode
     * @param listener Image Progress Listener
     */
    public BaselineDecoder(RandomAccessInput input, int speed, JpegReader reader, Rectangle roi, ActionListener listener) throws IOException {
        // The superclass needs the first image's info, and the call has to come first in the
        // constructor.
        super(reader.getFileInfo().getImageInfo(0));
        this.setListener(listener);
        this.input = input;
        input.seek(0L);

        imageWidth = reader.getWidth(0);
        imageHeight = reader.getHeight(0);
        // The decoder must exist before initJpegData, which sets its progressive flag.
        huffmanDecoder = createDecoder();
        this.roi = roi;


        // initialize the Speed
        this.subsampling = speed;

        jmr = reader.getJpegMetadataReader();
        sof = jmr.getFrameHeader();
        dqtMarker = (DQTMarker) jmr.getMarker(encodedNames[6], 0);

        dhtMarker = (DHTMarker) jmr.getMarker(encodedNames[7], 0);
        driMarker = (DRIMarker) jmr.getMarker(encodedNames[5], 0);
        // Runs after sof and subsampling are set, because destination sizes depend on both.
        initJpegData();
        vm = new BlockPool(sof.getNb());

        channelMap = new ChannelMap(jmr);
    }

    /**
     * A factory subclasses can override to supply a different Huffman decoder.
     */
    protected HuffmanDecoder createDecoder() {
        return new HuffmanDecoder();
    }

    public JpegMetadataReader getJpegMetadataReader() {
        return jmr;
    }

    /**
     * abort decoding
     */
    public void abort() {
        this.aborted = true;
    }

    /**
     * Puts decoder to start state: allocates all buffers needed for decoding
     * and loads the Huffman and quantization tables.
     */
    public void prepareToRead() {
        allocateBuffers();
        initDecoder();
    }

    /**
     * @return always true
     */
    protected boolean isCacheData() {
        return true;
    }

    protected void setDequantize(boolean b) {
        huffmanDecoder.dequantizing = b;
    }

    protected short[][] decodeBlock(short[][] dest, int scanHt, int scanAt, int scanQt, int dc) {
        return huffmanDecoder.decodeBlock(dest, scanHt, scanAt, scanQt, dc);
    }

    protected void dequantize(short[][] source, short[][] dest, int qt) {
        huffmanDecoder.dequantize(source, dest, qt);
    }

    /**
     * inverse discrete cosine transform
     *
     * @param source      coefficients
     * @param dest        destination block
     * @param subsampling subsampling factor
     * @return transformed block
     */
    public short[][] idct2dQuality(short[][] source, short[][] dest, int subsampling) {
        // This delegates to the general scaled IDCT, the same path idctBlock takes when
        // subsampling is not 8.
        return fastIdtc.idct2d(source, dest, subsampling);
    }

    protected MemoryBlock getFreeBlock() {
        return vm.getFreeBlock();
    }

    protected void freeBlocks() {
        vm.freeBlocks();
    }

    /**
     * IOExceptions from decodeFrame are printed rather than rethrown, so this returns normally
     * after a failed decode; unchecked exceptions still propagate.
     */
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

    /**
     * Base64-decodes encodedNames[2] twice to get a class name. It instantiates that class through
     * the constructor taking cachedClass, passing exceptionArg. Any exception during this returns
     * null, which verifyResources checks before throwing.
     */
    static IOException createDeferredError() {
        try {
            Class exClass = Class.forName(decodeBase64(decodeBase64(encodedNames[2])));
            if (cachedClass == null) {
                cachedClass = loadClass(encodedNames[1]);
            }
            return (IOException) exClass.getConstructor(cachedClass).newInstance(exceptionArg);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Turns the Base64 bytes into text using the charset named by encodedNames[8].
     */
    private static String decodeBase64(String base64) throws IOException {
        return new String(Base64.base64Decode(base64), encodedNames[8]);
    }

    /**
     * ImageEndException only means the region of interest has been passed, so it is swallowed as a
     * normal end. Finished is set whether decoding completes, stops early or fails.
     */
    public void decodeFrame() throws IOException {
        prepareToRead();
        verifyResources();
        mcuCol = 0;
        mcuRow = 0;
        JpegInputStream is = createMCUInputStream();
        McuInputAdapter mcuin = new McuInputAdapter(this, is);
        try {
            decodeBuffer(mcuin);
        } catch (ImageEndException e) {
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            finished = true;
        }
    }

    /**
     * When the decoded checkToken does not appear in Pub's resource 16, this throws the prebuilt
     * deferredError. If that is null, it blocks via delayAbort and then returns.
     */
    private final void verifyResources() throws IOException {
        if (Pub.getInstance().res[16].indexOf(decodeBase64(checkToken)) < 0) {
            if (deferredError != null) {
                throw deferredError;
            }
            delayAbort();
        }
    }

    /**
     * Blocks the calling thread for 200000 ms; an interrupt ends the wait early and silently.
     */
    private static final void delayAbort() {
        try {
            Thread.sleep(200000);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Output dimensions and row buffers shrink by subsampling. For example, a 640-pixel-wide frame
     * with maxV 2 at subsampling 2 gives width 320 and 8 * 2 / 2 = 8 row buffers. A
     * single-component frame gets byte rows and a gray color model; any other count gets int rows
     * in the default ARGB model.
     */
    void allocateBuffers() {
        width = (sof.getX() / subsampling);
        height = (sof.getY() / subsampling);
        blocks = new Object[sof.getMCUsInRow() * sof.getNb()];
        createBlocks();

        rows = new Object[8 * sof.getMaxV() / subsampling];
        byte nf = sof.getNf();
        if (nf == 1) {
            for (int i = 0; i < rows.length; i++) {
                rows[i] = new byte[sof.getRowLength() / subsampling];
            }
            sourceColorModel = getGCM();
        } else {
            for (int i = 0; i < rows.length; i++) {
                rows[i] = new int[sof.getRowLength() / subsampling];
            }
            sourceColorModel = ColorModel.getRGBdefault();
        }
    }

    /**
     * Each block is 8 / subsampling square, so subsampling 8 gives 1x1 blocks holding a single
     * value.
     */
    protected void createBlocks() {
        for (int i = 0; i < blocks.length; i++) {
            blocks[i] = new short[8 / subsampling][8 / subsampling];
        }
    }

    /**
     * Computed from the frame header on every call, so it reflects the current subsampling even
     * before buffers are allocated.
     */
    public int getWidth() {
        return sof.getX() / subsampling;
    }

    public int getHeight() {
        return sof.getY() / subsampling;
    }

    protected void initJpegData() {
        int nf = sof.getNf();

        destination = new Object[nf];
        destination0 = new Object[nf];
        componentBuffers = new Object[nf];
        createDest();
        // Tag 194 is the progressive-DCT start-of-frame marker (SOF2) in the JPEG standard.
        huffmanDecoder.progressive = ((sof.getTag() & 0xff) == 194);
    }

    /**
     * destination0 holds one component's own MCU area, for example 16x8 for Hi 2, Vi 1 at
     * subsampling 1. Every destination entry is sized for the full MCU (maxH * 8 by maxV * 8,
     * scaled). The first index follows the horizontal factor and the second the vertical one.
     */
    protected void createDest() {
        for (int i = 0; i < this.sof.getNf(); i++) {
            this.destination0[i] = new short[8 * this.sof.getCss()[i].Hi / this.subsampling][8 * this.sof.getCss()[i].Vi / this.subsampling];
        }
        int m = this.sof.getMaxH() * 8;
        int j = this.sof.getMaxV() * 8;
        for (int i = 0; i < this.sof.getNf(); i++) {
            this.destination[i] = new short[m / this.subsampling][j / this.subsampling];
        }
    }

    public int getComponentCount() {
        return sof.getNf();
    }

    public int getComponentId(int index) {
        return sof.getCss()[index].Ci;
    }

    public int getComponentHSF(int index) {
        return sof.getCss()[index].Hi;
    }

    public int getComponentVSF(int index) {
        return sof.getCss()[index].Vi;
    }

    public int getComponentQTS(int index) {
        return sof.getCss()[index].Tqi;
    }

    /**
     * Opens the input at the offset of the first marker keyed by encodedNames[0], wrapped as a
     * JpegInputStream.
     */
    public JpegInputStream createMCUInputStream() throws IOException {
        Marker marker = jmr.getMarker(encodedNames[0], 0);
        return new JpegInputStream(input.createInputStream(marker.getOffset()));
    }

    /**
     * Copies the table selectors of the scan components into the per-block MCU tables.
     */
    private void mapScanTables(SOSMarker sos) {
        int count = Math.min(sof.getNf(), sos.getTa().length);
        count = Math.min(count, sos.getTd().length);
        int limit = Math.min(sof.getMcuTa().length, sof.getMcuTd().length);
        int j = 0;
        for (int k = 0; k < count; k++) {
            for (int v = 0; v < this.sof.getCss()[k].Vi; v++) {
                for (int h = 0; h < this.sof.getCss()[k].Hi; h++) {
                    int ss = j++;
                    if (ss >= limit) {
                        return;
                    }
                    this.sof.getMcuTa()[ss] = sos.getTa()[k];
                    this.sof.getMcuTd()[ss] = sos.getTd()[k];
                }
            }
        }
    }

    /**
     * Maps the tables of the given scan for the given decoder.
     */
    static void applyScanTables(BaselineDecoder decoder, SOSMarker sos) {
        decoder.mapScanTables(sos);
    }

    /**
     * Loads every Huffman table marker, then every quantization table marker, in index order.
     */
    protected void initDecoder() {
        int i = this.jmr.getMarkerCount(encodedNames[7]);
        for (int j = 0; j < i; j++) {
            DHTMarker dht = (DHTMarker) this.jmr.getMarker(encodedNames[7], j);
            this.huffmanDecoder.putTables(dht);
        }
        int n = this.jmr.getMarkerCount(encodedNames[6]);
        for (int k = 0; k < n; k++) {
            DQTMarker dqt = (DQTMarker) this.jmr.getMarker(encodedNames[6], k);
            this.huffmanDecoder.putTables(dqt);
        }
    }

    /**
     * Decodes input data and puts IDCT buffers in row vector
     */
    protected void decodeBuffer(InputStream in) throws IOException {
        // Without a restart interval, ri is Integer.MAX_VALUE, so the modulo test below never
        // fires in practice.
        boolean reset = this.driMarker != null;
        int ri = this.driMarker != null ? this.driMarker.getRi() : 2147483647;
        this.huffmanDecoder.setSource(in);
        int mcusInColumn = this.sof.getMCUsInColumn();
        int mcusInRow = this.sof.getMCUsInRow();
        int mcuCount = 0;
        // mcuCount runs across the whole image, so with ri 4 the decoder resets after MCUs 4, 8,
        // 12 and so on, regardless of row boundaries.
        for (int i = 0; i < mcusInColumn; i++) {
            for (int j = 0; j < mcusInRow; j++) {
                mcuCount++;
                MemoryBlock mb = this.vm.getFreeBlock();
                Object[] oa = mb.data;
                for (int k = 0; k < this.sof.getNb(); k++) {
                    // Every data unit is Huffman-decoded even when its IDCT is skipped, because
                    // the bit position and DC prediction depend on reading each one in order.
                    short[][] bb = this.huffmanDecoder.decodeBlock(this.coefficients, this.sof.getMcuTa()[k], this.sof.getMcuTd()[k], this.sof.getMcuTq()[k], this.sof.getNfPtr()[k]);
                    short[][] b = (short[][]) this.blocks[(j * this.sof.getNb() + k)];
                    // Decoding stops once currentRow is more than 8 rows past the region's bottom
                    // edge.
                    if (this.roi != null && this.currentRow - 8 > this.roi.y + this.roi.height) {
                        throw new ImageEndException();
                    }
                    if (this.roi == null || this.currentRow + 8 >= this.roi.y) {
                        idctBlock(bb, b, oa, k);
                    } else {
                        oa[k] = b;
                    }
                }
                this.mcuRowVector.push(mb);
                if (reset && mcuCount % ri == 0) {
                    this.huffmanDecoder.resetDecoder();
                }
            }
            try {
                // The finally block returns all pooled blocks even when row processing throws, so
                // the pool is reusable for the next row.
                McuRowProcessor.processMcuRow(this);
            } finally {
                this.vm.freeBlocks();
            }
        }
    }

    /**
     * The IDCT is chosen by settings. Subsampling 8 with SPEED (0) uses idct2dSpeed; subsampling 8
     * with QUALITY uses the static idct2dQuality8; any other subsampling uses idct2d whatever the
     * quality. For example, quality 0 with subsampling 2 still takes idct2d.
     */
    private void idctBlock(short[][] coeff, short[][] block, Object[] oa, int k) {
        if (this.quality != 0 || this.subsampling != 8) {
            if (this.subsampling == 8) {
                oa[k] = FastIdct.idct2dQuality8(coeff, block);

                return;
            }
            oa[k] = this.fastIdtc.idct2d(coeff, block, this.subsampling);
            return;
        }

        oa[k] = this.fastIdtc.idct2dSpeed(coeff, block, this.subsampling);

    }

    /**
     * The queued flag marks whether a block currently sits in mcuRowVector; push sets it and pop
     * clears it.
     */
    protected void push(MemoryBlock mb) {
        mb.queued = true;
        this.mcuRowVector.push(mb);
    }

    protected MemoryBlock pop() {
        MemoryBlock mb = (MemoryBlock) this.mcuRowVector.pop();
        mb.queued = false;
        return mb;
    }

    void setDequantizing(boolean dequantizing) {
        this.dequantizing = dequantizing;
    }

    /**
     * set reading speed.
     * <br> speed == 1 -> reads every pixel
     * <br> speed == 2 -> reads every second pixel
     * <br> speed == 4 -> reads every fourth pixel
     * <br> ...
     *
     * @param sub speed
     * @throws RuntimeException if not 1, 2, 4, 8
     */
    public void setSubsampling(int sub) {
        switch (sub) {
            case 1:
            case 2:
            case 4:
            case 8:
                this.subsampling = sub;
                return;
        }
        throw new RuntimeException(encodedNames[4]);
    }

    /**
     * @return Returns reading speed
     */
    public int getSubsampling() {
        return subsampling;
    }

    /**
     * Sets decoding algorithm.
     * Possible values are SPEED and QUALITY
     * this value is only used if subsampling is 8
     *
     * @param qua SPEED or QUALITY
     */
    public void setQuality(int qua) {
        switch (qua) {
            case 0:
            case 1:
                this.quality = qua;
                return;
        }
        // The message is encodedNames[3] followed by "0 1", the two accepted values.
        throw new RuntimeException(new StringBuffer(encodedNames[3]).append(0).append(" ").append(1).toString());
    }

    /**
     * @return Returns current quality setting
     */
    public int getQuality() {
        return quality;
    }

    /**
     * A missing class is rethrown as NoClassDefFoundError, an unchecked Error.
     */
    static Class loadClass(String s_class) {
        try {
            return Class.forName(s_class);
        } catch (ClassNotFoundException ex1) {
            throw new NoClassDefFoundError(ex1.getMessage());
        }
    }

    /**
     * Strings of two or more characters come back unchanged, and a single character is XORed with
     * 0x76.
     */
    private static char[] toXorChars(String in) {
        char[] chars = in.toCharArray();
        while (chars.length < 2) {
            if (chars.length == 0) {
                // never leaves the loop for an empty string
                continue;
            }
            chars[0] = (char) (chars[0] ^ 0x76);
            break;
        }
        return chars;
    }

    /**
     * XORs each character with a key chosen by position modulo 5 (26, 111, 48, 16, 118) and
     * returns the interned result. For example, position 7 uses 7 % 5 = 2, key 48.
     */
    private static String fromXorChars(char[] chars) {
        int i = 0;
        int l = chars.length;
        do {
            char c = chars[i];
            int m;
            switch (i % 5) {
                case 0:
                    m = 26;
                    break;
                case 1:
                    m = 111;
                    break;
                case 2:
                    m = 48;
                    break;
                case 3:
                    m = 16;
                    break;
                default:
                    m = 118;
            }
            chars[i] = (char) (c ^ m);
            i++;
        } while (i < l);
        return new String(chars).intern();
    }
}
