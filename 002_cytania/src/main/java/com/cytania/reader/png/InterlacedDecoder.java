/*
 * Decodes one pass of an interlaced image at a time into a full-size buffer, in one of three
 * forms: packed int pixels, bit-packed samples in one byte array, or bit-packed samples per band.
 * The pass tables chosen in the constructor give, for each pass, where it starts, how far it
 * steps, and how large a block each decoded sample fills. Coarse passes paint whole blocks, and
 * later passes overwrite the cells they cover. Buffers are allocated on first use and kept, so a
 * caller decodes the passes in order on one instance and takes the result from the last call. Each
 * read call wraps the stream in a fresh RowBitStream.
 */
package com.cytania.reader.png;

import com.cytania.java.event.EventSource;
import com.cytania.java.util.Debug;
import com.cytania.uio.io.BitInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

class InterlacedDecoder {

    int width;
   
    int height;
   
    int bitsPerPixel;
   
    int bandCount;
   
    /**
     * Upper bound on the row byte count of the last pass, applied in the constructor.
     */
    int maxBytes;
		
    /**
     * Bytes per row for each of seven passes, used only by readIntPixels: the pass's column count
     * times bitsPerPixel, rounded up to whole bytes, plus one.
     */
    int[] rowBytesPerPass = new int[7];
			
    /**
     * Lazily allocated at width*height entries and kept across passes, so each pass only
     * overwrites the cells it covers.
     */
    int[] intPixels;
   
    byte[] bytePixels;
   
    /**
     * One array of width*height bytes per band, written bit-packed by decodeBandPass.
     */
    byte[][] bandPixels;
    
    /**
     * Replaced by each read call; holds the stream wrapper of the latest pass.
     */
    RowBitStream rowReader;
    
    /**
     * Per-pass tables indexed by pass number and set by initArrays: first row and column, row and
     * column step, and the height and width of the block each sample fills. A pass number past the
     * table length throws ArrayIndexOutOfBoundsException on lookup.
     */
    protected int[] startRow;

    protected int[] startCol; 
    
    protected int[] rowIncrement;
    
    protected int[] colIncrement;
    
    protected int[] blockHeight;
    
    protected int[] blockWidth;
		
    static final int[] adam7StartRow = {};
    static final int[] adam7StartCol = {};
    static final int[] adam7RowIncrement = {};
    static final int[] adam7ColIncrement = {};
    static final int[] adam7BlockHeight = {};
    static final int[] adam7BlockWidth = {};

    /**
     * One pass that visits every pixel and fills only that pixel.
     */
    static final int[] singlePassStartRow = {0};
    static final int[] singlePassStartCol = {0};
    static final int[] singlePassRowIncrement = {1};
    static final int[] singlePassColIncrement = {1};
    static final int[] singlePassBlockHeight = {1};
    static final int[] singlePassBlockWidth = {1};
    
    /**
     * Pass 0 takes even rows and columns and fills 2x2 blocks. Pass 1 takes even rows and odd
     * columns and fills 2-high, 1-wide blocks. Pass 2 fills every pixel of the odd rows. After all
     * three, each pixel holds the value from the finest pass that covers it.
     */
    static final int[] threePassStartRow = {0, 0, 1};
    static final int[] threePassStartCol = {0, 1, 0};
    static final int[] threePassRowIncrement = {2, 2, 2};
    static final int[] threePassColIncrement = {2, 2, 1};
    static final int[] threePassBlockHeight = {2, 2, 1};
    static final int[] threePassBlockWidth = {2, 1, 1};

    /**
     * With these tables every pass number is out of range.
     */
    static final int[] noPassStartRow = new int[0];
    static final int[] noPassStartCol = new int[0];
    static final int[] noPassRowIncrement = new int[0];
    static final int[] noPassColIncrement = new int[0];
    static final int[] noPassBlockHeight = new int[0];
    static final int[] noPassBlockWidth = new int[0];
    
    /**
     * Stores the geometry, picks the pass tables and precomputes row sizes. Each formula divides
     * the width by the adam7 column spacing of its pass, rounding up. For width 10 at 8 bits per
     * pixel, pass 0 has (10+7)/8 = 2 columns, which is 16 bits or 2 bytes, plus one gives 3. Pass
     * 6 has 10 columns, 10 bytes, giving 11 before the maxBytes cap.
     */
    public InterlacedDecoder(int bitsPerPixel, int width, int height, int bandCount, int maxBytes, int interlaceMethod) {
        super();
        this.bitsPerPixel = bitsPerPixel;
        this.bandCount = bandCount;
        this.height = height;
        this.width = width;
        this.maxBytes = maxBytes;
        initArrays(interlaceMethod);
        rowBytesPerPass[0] = ((((width + 7) / 8) * bitsPerPixel + 7) / 8 + 1);
        rowBytesPerPass[1] = ((((width + 3) / 8) * bitsPerPixel + 7) / 8 + 1);
        rowBytesPerPass[2] = ((((width + 3) / 4) * bitsPerPixel + 7) / 8 + 1);
        rowBytesPerPass[3] = ((((width + 1) / 4) * bitsPerPixel + 7) / 8 + 1);
        rowBytesPerPass[4] = ((((width + 1) / 2) * bitsPerPixel + 7) / 8 + 1);
        rowBytesPerPass[5] = ((((width + 0) / 2) * bitsPerPixel + 7) / 8 + 1);
        rowBytesPerPass[6] = ((((width + 0) / 1) * bitsPerPixel + 7) / 8 + 1);
        // Only the full-width last pass is capped.
        if (rowBytesPerPass[6] > maxBytes) {
            rowBytesPerPass[6] = maxBytes;
        }
        // Counts constructions made while Chunks.controlFlag is set.
        if (Chunks.controlFlag) EventSource.controlCounter++;
    }
    
    /**
     * Maps the interlace method to a table set: 1 gives one pass, 3 gives three passes, 5 gives no
     * passes, and 7 gives the adam7 tables. Any other value leaves all six tables null, so the
     * first lookup in a read call throws NullPointerException.
     */
    protected void initArrays(int interlaceMethod) {
        switch (interlaceMethod) {
            case 1:
                startRow = singlePassStartRow;
                startCol = singlePassStartCol;
                rowIncrement = singlePassRowIncrement;
                colIncrement = singlePassColIncrement;
                blockHeight = singlePassBlockHeight;
                blockWidth = singlePassBlockWidth;
                break;
            case 3:
                startRow = threePassStartRow;
                startCol = threePassStartCol;
                rowIncrement = threePassRowIncrement;
                colIncrement = threePassColIncrement;
                blockHeight = threePassBlockHeight;
                blockWidth = threePassBlockWidth;
                break;
            case 5:
                startRow = noPassStartRow;
                startCol = noPassStartCol;
                rowIncrement = noPassRowIncrement;
                colIncrement = noPassColIncrement;
                blockHeight = noPassBlockHeight;
                blockWidth = noPassBlockWidth;
                break;
            case 7:
                startRow = adam7StartRow;
                startCol = adam7StartCol;
                rowIncrement = adam7RowIncrement;
                colIncrement = adam7ColIncrement;
                blockHeight = adam7BlockHeight;
                blockWidth = adam7BlockWidth;
                break;
        }
    }
    
    /**
     * Each of the three getters allocates its buffer once and returns the same array afterwards;
     * getBData2 makes bandCount rows of pixelCount() bytes each.
     */
    protected int[] getIData() {
        if (intPixels == null) {
            intPixels = new int[pixelCount()];
        }
        return intPixels;
    }
    
    protected byte[] getBData() {
        if (bytePixels == null) {
            bytePixels = new byte[pixelCount()];
        }
        return bytePixels;
    }
    
    protected byte[][] getBData2() {
        if (bandPixels == null) {
            bandPixels = new byte[bandCount][pixelCount()];
        }
        return bandPixels;
    }

    /**
     * Multiplies in long so an oversized area is caught instead of wrapping: 50000 x 50000 is 2.5
     * billion, above Integer.MAX_VALUE, and throws IllegalArgumentException, as does a negative
     * side. A zero side gives 0 and empty buffers.
     */
    private int pixelCount() {
        long count = (long) width * height;
        if (width < 0 || height < 0 || count > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("image size " + width + "x" + height);
        }
        return (int) count;
    }
    
    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
    
    /**
     * Sizes the row stream with the precomputed rowBytesPerPass. Any exception from decoding is
     * printed and swallowed. The caller gets the buffer as far as it was filled, or null if it was
     * never allocated.
     */
    int[] readIntPixels(InputStream in, PixelReader2 pr, int pass) throws IOException {
        rowReader = new RowBitStream(in, bitsPerPixel, rowBytesPerPass[pass]);
        try {
            decodeIntPass(pr, rowReader, pass);
        } catch (Exception ex) {
            Debug.print(ex);
        }
        return intPixels;
    }
    
    /**
     * Row length is the pass's sample count ceil(width / blockWidth) times bitsPerPixel in whole
     * bytes, with no extra byte: width 10, block width 2 and 4 bits give 5 samples, 20 bits, 3
     * bytes. Table lookups before the try propagate to the caller, while decoding errors are
     * printed.
     */
    byte[] readBytePixels(InputStream in, PixelReader2 pr, int pass) throws IOException {
        int rowLength = (((width + blockWidth[pass] - 1) / blockWidth[pass]) * bitsPerPixel + 7) / 8;
        rowReader = new RowBitStream(in, bitsPerPixel, rowLength);
        try {
            decodeBytePass(pr, rowReader, pass);
        } catch (Exception ex) {
            Debug.print(ex);
        }
        return bytePixels;
    }
    
    /**
     * Same sizing and error handling as readBytePixels, filling one buffer per band.
     */
    byte[][] readBandPixels(InputStream in, PixelReader2 pr, int pass) throws IOException {
        int rowLength = (((width + blockWidth[pass] - 1) / blockWidth[pass]) * bitsPerPixel + 7) / 8;
        rowReader = new RowBitStream(in, bitsPerPixel, rowLength);
        try {
            decodeBandPass(pr, rowReader, pass);
        } catch (Exception ex) {
            Debug.print(ex);
        }
        return bandPixels;
    }
    
    /**
     * Walks the pass grid, reads one pixel per grid point and copies it into every in-image cell
     * of its block, clipping at the right and bottom edges. In the three-pass table, pass 0 reads
     * (0,0) and fills (0,0), (1,0), (0,1) and (1,1). The reader is reset after each grid row.
     * Every loop stops as soon as Chunks.controlFlag is set.
     */
    private void decodeIntPass(PixelReader2 pixelReader, RowBitStream rowBitStream, int pass) throws IOException {
        int[] idata = getIData();
        int startRowI = startRow[pass];
        for (int y0 = startRowI; y0 < height;) {
            for (int x0 = startCol[pass]; x0 < width;) {
                int intsample = pixelReader.readPixel(rowBitStream);
                if (Chunks.controlFlag) break;
                for (int yb = 0; yb < blockHeight[pass]; yb++) {
                    int y = y0 + yb;
                    // Row start in the row-major buffer; pixel (x, y) lives at y * width + x.
                    int y_width_init = y * width;
                    if (Chunks.controlFlag) break;
                    if ((y < height) || Chunks.controlFlag) {
                        for (int xb = 0; xb < blockWidth[pass]; xb++) {
                            int x = x0 + xb;
                            if (Chunks.controlFlag) break;
                            if ((x < width) || Chunks.controlFlag) {
                                idata[y_width_init + x] = intsample;
                            }
                        }
                    }
                }
                x0 += colIncrement[pass];
                if (Chunks.controlFlag) break;
            }
            y0 += rowIncrement[pass];
            pixelReader.reset();
            if (Chunks.controlFlag) break;
        }
    }
    
    private void decodeBytePass(PixelReader2 pixelReader, RowBitStream rowBitStream, int pass) throws IOException {
        byte[] bdata = getBData();
        int startRowI = startRow[pass];
        // The output sample size comes from the reader's color model, not from bitsPerPixel.
        int bitsPerSample = pixelReader.getColorModel().getPixelSize();

        // twidth is the number of samples this pass has per row, so width 10 with block width 2
        // gives 5. sampleLineLength is the bit length of one output row.
        int twidth = (width + blockWidth[pass] - 1) / blockWidth[pass];
        int sampleLineLength = width * bitsPerSample;
        
        ByteArrayBitOutputStream bo = new ByteArrayBitOutputStream(bdata);
        bo.setBitsToWrite(bitsPerSample);

        // Scratch row reused for every pass row.
        byte[] passData = new byte[width];
        for (int y0 = startRowI; y0 < height;) {
            // Bit offset of row y0, split into byte and bit: width 10 at 4 bits is 40 bits per
            // row, so row 3 starts at bit 120, which is byte 15, bit 0.
            long offset = (long) y0 * sampleLineLength;
            bo.seek((int) (offset / 8), (int) (offset % 8));

            // Reads twidth samples into the scratch row, then rereads them bitsPerSample bits at a
            // time.
            pixelReader.readLine(rowBitStream, passData, twidth, false);
            BitInputStream passIn = new BitInputStream(new ByteArrayInputStream(passData));
            passIn.setBitsToRead(bitsPerSample);

            writeSamples(pass, passIn, y0, sampleLineLength, bo, bitsPerSample);

            y0 += rowIncrement[pass];
            if (Chunks.controlFlag) break;
        }
    }
    
    /**
     * Band form of decodeBytePass: the reader returns one row array per band. Each band gets its
     * own bit writer, positioned on the same row, and the same block expansion.
     */
    void decodeBandPass(PixelReader2 pixelReader, RowBitStream rowBitStream, int pass) throws IOException {
        byte[][] bdata = getBData2();
        int startRowI = startRow[pass];
        int bitsPerSample = pixelReader.getColorModel().getPixelSize();

        int twidth = (width + blockWidth[pass] - 1) / blockWidth[pass];
        int sampleLineLength = width * bitsPerSample;
        
        ByteArrayBitOutputStream bo[] = new ByteArrayBitOutputStream[bdata.length];
        for (int i = 0; i < bo.length; i++) {
            bo[i] = new ByteArrayBitOutputStream(bdata[i]);
            bo[i].setBitsToWrite(bitsPerSample);
            if (Chunks.controlFlag) break;
        }

        for (int y0 = startRowI; y0 < height;) {
            //skip already decoded lines
            for (int i = 0; i < bo.length; i++) {
                long offset = (long) y0 * sampleLineLength;
                bo[i].seek((int) (offset / 8), (int) (offset % 8));
                if (Chunks.controlFlag) break;
            }
            
            byte[][] passRow = pixelReader.readLine(rowBitStream, twidth);
            for (int i = 0; i < bo.length; i++) {
                BitInputStream passIn = new BitInputStream(new ByteArrayInputStream(passRow[i]));
                passIn.setBitsToRead(bitsPerSample);

                writeSamples(pass, passIn, y0, sampleLineLength, bo[i], bitsPerSample);
                if (Chunks.controlFlag) break;
            }

            y0 += rowIncrement[pass];
            if (Chunks.controlFlag) break;
        }
    }
    
    /**
     * Reads one sample per grid column of the pass and writes it bitsPerSample bits wide once for
     * each in-image cell of its block. Rows past the bottom and columns past the right edge are
     * skipped. The loops end early when Chunks.controlFlag is set.
     */
    private void writeSamples(int pass, BitInputStream passIn, int y0, int sampleLineLength, ByteArrayBitOutputStream bo, int bitsPerSample) throws IOException {
        for (int x0 = startCol[pass]; x0 < width;) {
                int sample = passIn.read();
                for (int yb = 0; yb < blockHeight[pass]; yb++) {
                    int y = y0 + yb;
                    if (Chunks.controlFlag) break;
                    if ((y < height) || Chunks.controlFlag) {
                        long offset = (long) y * sampleLineLength;
                        bo.seek((int) (offset / 8), (int) (offset % 8));
                        for (int xb = 0; xb < blockWidth[pass]; xb++) {
                            int x = x0 + xb;
                            if (Chunks.controlFlag) break;
                            if ((x < width) || Chunks.controlFlag) {
                                bo.write(sample, bitsPerSample);
                            }
                        }
                    }
                }
                x0 += colIncrement[pass];
                if (Chunks.controlFlag) break;
            }
    }
}
