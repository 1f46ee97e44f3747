/*
 * Holds the mutable state that one frame decode shares across MCUs: the Huffman decoder, sample
 * and block buffers sized from the frame header, per-column MemoryBlock slots, the component
 * lookup by id, and the ChannelMap. The frame constructor starts at scan 0 with a new decoder. The
 * copy constructor shares frame, scan and ChannelMap, but gets a decoder copy and freshly
 * allocated buffers. Both constructors allocate the buffer arrays before setSubsampling fills
 * them, and setSubsampling allocates rowBuffers before createRows fills it.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.event.EventSource;
import com.cytania.java.event.ProxyEventSource;
import com.cytania.java.event.VEvent;
import com.cytania.java.geom.IRectangle;
import com.cytania.reader.marker.ComponentSpecification;

public class DecodeHelper extends ProxyEventSource {

    public boolean decode4decoder;
    public final Frame frame;
    Scan scan;

    /**
     * Holds MCUsInRow * Nb square short arrays with sides of 8 / subsampling, and is replaced on
     * each setSubsampling call.
     */
    protected Object[] blocks;

    MemoryBlockStack mcuBuffer = new MemoryBlockStack();
    int blocksPerMcu;
    MemoryBlock[] memoryBlocks;

    int scaledX;
    int scaledY;
    boolean decodeFlagE;
    boolean decodeFlagD;
    IRectangle clipRect;

    ChannelMap channelMap;

    Object[] channelBuffers;
    Object[] lumaBuffers;
    Object[] chromaBuffers;

    BlockPool blockPool = new BlockPool();

    HuffmanDecoder huffmanDecoder;
    boolean aborted;

    private int subsampling;
    ComponentSpecification[] componentsByIndex;
    int scanIndex = -1;
    private byte[][] rowBuffers;

    static boolean stringsDecoded;

    /**
     * Filled once by the static block; for 1, 3 or 4 components the frame constructor picks entry
     * 2, 0 or 1 and hands it to ChannelMap.
     */
    static final String[] decodedStrings = new String[3];

    static {
        // Each string's characters are XORed with a key that cycles through five values by
        // position, and the result is interned; stringsDecoded becomes true only after all three
        // entries are set.
        String s = "";

        int k;
        char[] chars = s.toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            k = 0;
            switch (i % 5) {
                case 0:
                    k = 81;
                    break;
                case 1:
                    k = 81;
                    break;
                case 2:
                    k = 45;
                    break;
                case 3:
                    k = 27;
                    break;
                case 4:
                    k = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        decodedStrings[0] = new String(chars).intern();
        s = "";
        chars = s.toCharArray();
        len = chars.length;
        for (int i = 0; i < len; i++) {
            k = 0;
            switch (i % 5) {
                case 0:
                    k = 81;
                    break;
                case 1:
                    k = 81;
                    break;
                case 2:
                    k = 45;
                    break;
                case 3:
                    k = 27;
                    break;
                case 4:
                    k = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        decodedStrings[1] = new String(chars).intern();

        s = "";
        chars = s.toCharArray();
        len = chars.length;
        for (int i = 0; i < len; i++) {
            k = 0;
            switch (i % 5) {
                case 0:
                    k = 81;
                    break;
                case 1:
                    k = 81;
                    break;
                case 2:
                    k = 45;
                    break;
                case 3:
                    k = 27;
                    break;
                case 4:
                    k = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        decodedStrings[2] = new String(chars).intern();
        stringsDecoded = true;
    }

    protected HuffmanDecoder createDecoder(Scan scan) {
        // 194 is the SOF2 (progressive) frame tag
        return new HuffmanDecoder3(scan, new int[12], frame.frameHeader.getTag() == 194, null);
    }

    /**
     * create copy of DecodeHelper
     *
     * @param helper DecodeHelper instance to copy
     */
    public DecodeHelper(DecodeHelper helper) {
        // Frame, scan, scaling fields, flags, scan index, subsampling and ChannelMap carry over;
        // buffers and MemoryBlocks are allocated anew, so the two helpers do not share decoding
        // buffers.
        super(helper.target);
        this.frame = helper.frame;
        scan = helper.scan;
        scaledX = helper.scaledX;
        scaledY = helper.scaledY;
        decodeFlagE = helper.decodeFlagE;
        decode4decoder = helper.decode4decoder;

        blocksPerMcu = frame.frameHeader.getNb();
        memoryBlocks = new MemoryBlock[frame.frameHeader.getMCUsInRow()];
        for (int i = 0; i < memoryBlocks.length; i++) {
            memoryBlocks[i] = new MemoryBlock(new Object[blocksPerMcu]);
        }

        lumaBuffers = new Object[frame.frameHeader.getNf()];
        chromaBuffers = new Object[frame.frameHeader.getNf()];
        channelBuffers = new Object[frame.frameHeader.getNf()];

        this.scanIndex = helper.scanIndex;
        setSubsampling(helper.subsampling);
        huffmanDecoder = new HuffmanDecoder3(helper.huffmanDecoder);

        channelMap = helper.channelMap;

        indexComponents();
    }

    private void indexComponents() {
        // Builds a table indexed directly by Ci and sized to the largest id plus one: for ids 1,
        // 2, 3, slot 0 stays null, and a repeated id keeps the last component.
        // ExtendedDecoder.readMCU checks selectors against these null slots and the table length.
        ComponentSpecification[] css = frame.frameHeader.getCss();
        int maxCi = 0;
        for (int i = 0; i < css.length; i++) {
            maxCi = Math.max(css[i].Ci, maxCi);
        }
        componentsByIndex = new ComponentSpecification[maxCi + 1];
        for (int i = 0; i < css.length; i++) {
            ComponentSpecification cs = css[i];
            componentsByIndex[cs.Ci] = cs;
        }
    }

    public DecodeHelper(EventSource eventSource, Frame frame, int subsampling) {
        super(eventSource);
        this.frame = frame;
        scan = frame.getScan(0);

        blocksPerMcu = frame.frameHeader.getNb();
        memoryBlocks = new MemoryBlock[frame.frameHeader.getMCUsInRow()];
        for (int i = 0; i < memoryBlocks.length; i++) {
            memoryBlocks[i] = new MemoryBlock(new Object[blocksPerMcu]);
        }
        lumaBuffers = new Object[frame.frameHeader.getNf()];
        chromaBuffers = new Object[frame.frameHeader.getNf()];
        channelBuffers = new Object[frame.frameHeader.getNf()];

        // The constructor's subsampling argument is stored as scanIndex, while the buffers are
        // sized with a factor of 1.
        scanIndex = subsampling;
        setSubsampling(1);
        huffmanDecoder = createDecoder(scan);

        String s = null;
        switch (frame.frameHeader.getNf())
        {
            case 1:
                s = decodedStrings[2];
                break;
            case 3:
                s = decodedStrings[0];
                break;
            case 4:
                s = decodedStrings[1];
        }
        // For any other component count, s stays null when passed to ChannelMap.
        channelMap = new ChannelMap(frame.frameHeader, s);

        indexComponents();
    }

    @Override
    public void post(VEvent ev) {
        super.post(ev);
    }

    public void setSubsampling(int subsampling) {
        this.subsampling = subsampling;
        for (int i = 0; i < frame.frameHeader.getNf(); i++) {
            // Every component's buffer here uses the frame-wide maxima: MaxH = MaxV = 2 gives 16 x
            // 16 at factor 1 and 8 x 8 at factor 2; a factor of 0 throws ArithmeticException from
            // the division.
            lumaBuffers[i] = new short[frame.frameHeader.getMaxH() * 8 / subsampling][frame.frameHeader.getMaxV() * 8 / subsampling];
        }
        for (int i = 0; i < frame.frameHeader.getNf(); i++) {
            // These buffers use each component's own Hi and Vi, so a component with Hi = Vi = 1
            // gets 8 x 8 at factor 1.
            chromaBuffers[i] = new short[8 * frame.frameHeader.getCss()[i].Hi / subsampling][8 * frame.frameHeader.getCss()[i].Vi / subsampling];
        }

        scaledX = frame.frameHeader.getX() / subsampling;
        scaledY = frame.frameHeader.getY() / subsampling;
        blocks = new Object[frame.frameHeader.getMCUsInRow() * frame.frameHeader.getNb()];
        // The row count is 8 * MaxV / subsampling; createRows then gives each row Nf * RowLength
        // bytes.
        rowBuffers = new byte[8 * frame.frameHeader.getMaxV() / subsampling][];
        for (int i = 0; i < blocks.length; i++) {
            // A factor of 1 gives 8 x 8 blocks and a factor of 4 gives 2 x 2.
            blocks[i] = new short[8 / subsampling][8 / subsampling];
        }
        createRows();
    }

    public void setDecode4decoder(boolean decode4decoder) {
        this.decode4decoder = decode4decoder;
        createRows();
    }

    protected void createRows() {
        byte nf = frame.frameHeader.getNf();
        // Reallocates every row, so any earlier row contents are discarded on each call, including
        // the call from setDecode4decoder.
        for (int i = 0; i < getRows().length; i++) {
            getRows()[i] = new byte[nf * frame.frameHeader.getRowLength()];
        }
    }

    protected MemoryBlock getFreeBlock(int i) {
        // Returns the preallocated slot for MCU column i; the same instance comes back on every
        // call, and i must be below MCUsInRow.
        return memoryBlocks[i];
    }

    byte[][] getRows() {
        return rowBuffers;
    }
}
