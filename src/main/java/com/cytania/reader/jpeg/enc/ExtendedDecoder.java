/*
 * Extends the baseline decoder so that scan decoding stores each MCU's coefficient blocks in a
 * DCTImage instead of turning them into pixels at once. The constructor builds the DCTImage from
 * the frame header and a quantization marker and turns dequantization off in the base decoder.
 * When decodeMCU meets the end of the image, or decodeFrame is called on a finished decoder,
 * decodeIDCTs walks the stored MCUs row by row. It dequantizes and inverse-transforms each block
 * at the current subsampling and hands each MCU row to the base class's doDecode. The class also
 * supplies row output, colour conversion, upsampling and buffer creation methods.
 */
package com.cytania.reader.jpeg.enc;

import com.cytania.reader.jpeg.BadFormatException;
import com.cytania.reader.jpeg.BaselineImageDecoder;
import com.cytania.reader.jpeg.ColorConverter;
import com.cytania.reader.jpeg.EOIException;
import com.cytania.reader.jpeg.ScanEndException;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.uio.RandomAccessRO;

import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

public class ExtendedDecoder extends BaselineImageDecoder {
    /**
     * decodeIDCTs decodes the stored blocks.
     */
    public final static int IDTC_DECODE_NORMAL = 0;

    /**
     * decodeIDCTs returns without decoding.
     */
    public final static int IDTC_DO_NOT_DECODE = 2;

    DCTImage dctImage;
    /**
     * Scratch block reused for every dequantize call in decodeIDCTs, so each block's inverse
     * transform must read it before the next block overwrites it.
     */
    short[][] dequantBlock = new short[8][8];

    boolean eoiReached;

    /**
     * Defaults to IDTC_DECODE_NORMAL (0); IDTC_DO_NOT_DECODE makes decodeIDCTs return at once.
     */
    int decodeMode;

    private static String[] strings;

    static {
        strings = new String[] {decode(""), decode("")};
    }

    // the strings are stored XOR-encoded
    private static String decode(String s) {
        // Each character is XORed with a key that cycles every five positions, so applying the
        // method twice restores the input; the result is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ExtendedDecoder(RandomAccessRO rac, int decodingMethod, JpegMetadataReader jmr, Rectangle roi, ActionListener al) throws IOException {
        super(rac, decodingMethod, jmr, roi, al);

        SOFMarker sof = jmr.getFrameHeader();
        // The marker found under strings[0] at index 0 is cast to DQTMarker, so a marker of
        // another type there throws ClassCastException.
        DQTMarker dqt = (DQTMarker) jmr.getMarker(strings[0], 0);
        dctImage = new DCTImage(sof, dqt);

        // With the base decoder's dequantization off, decodeIDCTs applies dequantize to each
        // stored block itself before the inverse DCT.
        setDequantize(false);
    }

    public DCTImage getDctImage() {
        return dctImage;
    }

    protected void decodeBuffer(RandomAccessRO bis, long restart, int eof) throws EOIException, ScanEndException, IOException, BadFormatException {
        boolean breakLoops=DCTImage.breakLoops;
        for (; bis.getFilePointer() < eof; ) {
            // A new array of Nb blocks, each a new 8x8 block, is allocated for every MCU and
            // handed to dctImage.setMcu.
            short[][][] buffer = new short[jfh.getNb()][][];
            for (int x = 0; x < jfh.getNb(); x++) {
                // Each block's table ids, quantization table and component index come from the
                // frame header's per-block arrays at the same position x.
                buffer[x] = decodeBlock(new short[8][8],
                        jfh.getMcuTa()[x], jfh.getMcuTd()[x],
                        jfh.getMcuTq()[x], jfh.getNfPtr()[x]);

                if(breakLoops)
                    break;
                if (roi != null) {
                    // Once the current row is more than eight lines below the bottom of the
                    // region, the remaining blocks of this MCU are skipped and their entries stay
                    // null.
                    if (currentRow - 8 > roi.y + roi.height&&!breakLoops) {
                        break;
                    }
                }
            }

            // store the data
            dctImage.setMcu(mcuCol, mcuRow, buffer);

            // The column wraps to 0 and the row advances after the last MCU of a row; with 40 MCUs
            // per row, the 41st MCU becomes column 0 of the next row.
            if (++mcuCol == jfh.getMCUsInRow()) {
                mcuCol = 0;
                ++mcuRow;
            }
            if(breakLoops)
                return;
        }
    }

    /**
     * Decodes the stored IDCTs again once the end of image was reached.
     */
    public void refresh() {
        // Before the end of the image, refresh does nothing; an EOIException from re-decoding is
        // printed rather than thrown.
        if (eoiReached) {
            try {
                decodeIDCTs();
            } catch (EOIException e) {
                e.printStackTrace();
            }
        }
    }

    protected void createBlocks() {
        boolean breakLoops=DCTImage.breakLoops;
        for (int i = 0; i < blocks.length; i++) {
            // Blocks shrink with subsampling: 1 gives 8x8, 2 gives 4x4 and 8 gives 1x1, matching
            // the reduced output of idct2dQuality.
            blocks[i] = new short[8 / subsampling][8 / subsampling];
            if(breakLoops)
                break;
        }
    }

    protected void transformMCU(Object[] source, Object[] destination) {
        boolean breakLoops=DCTImage.breakLoops;
        for (int i = 0; i < jfh.getNf(); i++) {
            // Copies component i's Hi by Vi blocks, starting at its offset in the MCU, into
            // destination0, then upsample stretches them to the size of the largest sampling
            // factors.
            translate(source, jfh.getcOffset()[i], (short[][]) destination0[i],
                    jfh.css[i].Hi, jfh.css[i].Vi);

            destination[i] = upsample((short[][]) destination0[i], (short[][]) this.destination[i]);
            if(breakLoops)
                break;
        }
    }

    protected void createDest() {
        boolean breakLoops=DCTImage.breakLoops;
        int width;
        for (int i = 0; i < jfh.getNf(); i++) {
            // Each component's size follows its own sampling factors. Hi=1 and Vi=1 at subsampling
            // 1 give 8x8, while the full-size buffers below use the maximum factors, for example
            // 16x16 for 2x2.
            destination0[i] = new short[(8 * jfh.css[i].Hi) / subsampling][(8 * jfh.css[i].Vi) / subsampling];
            if(breakLoops)
                break;
            if(!breakLoops)
                continue;
        }
        width = jfh.getMaxH() * 8;
        int height = jfh.getMaxV() * 8;
        for (int i = 0; i < jfh.getNf(); i++) {
            destination[i] = new short[width / subsampling][height / subsampling];
            if(breakLoops)
                break;
        }
    }

    protected void convert4(Object[] in, int height, int width, int yy) {
        boolean breakLoops=DCTImage.breakLoops;

        short[][] cc = (short[][]) in[0];
        short[][] mm = (short[][]) in[1];
        short[][] yy1 = (short[][]) in[2];
        short[][] kk = (short[][]) in[3];

        for (int wy = 0; wy < height; wy++) {
            int[] row = (int[]) rows[wy];
            for (int wx = 0; wx < width; wx++) {
                // Input planes 0, 2, 1 and 3 are passed to the converter in that order, each
                // shifted from 0..255 to a zero-centred range by subtracting 128. Arrays are
                // indexed [x][y], and yy chooses which width-wide slot of the row is written.
                row[yy * width + wx] = ColorConverter.ycck2rgbInt(cc[wx][wy] - 128, yy1[wx][wy] - 128, mm[wx][wy] - 128, kk[wx][wy] - 128);
                if(breakLoops)
                    break;
            }
            if(breakLoops)
                break;
        }
    }

    protected void convert3(Object[] in, int height, int width, int yy) {
        boolean breakLoops=DCTImage.breakLoops;

        short[][] cc = (short[][]) in[0];
        short[][] mm = (short[][]) in[1];
        short[][] yy1 = (short[][]) in[2];

        for (int wy = 0; wy < height; wy++) {
            int[] row = (int[]) rows[wy];
            for (int wx = 0; wx < width; wx++) {
                // Unlike convert4, plane 0 is passed without the 128 shift, while planes 2 and 1
                // are shifted and passed in that order.
                row[yy * width + wx] = ColorConverter.ycc2rgb(cc[wx][wy], yy1[wx][wy] - 128, mm[wx][wy] - 128);
                if(breakLoops)
                    break;
            }
            if(breakLoops)
                break;
        }
    }

    static short[][] upsample(short[][] source, short[][] destination) {
        boolean breakLoops=DCTImage.breakLoops;

        // The factors are integer ratios of the sizes; a 16x16 destination from an 8x8 source
        // gives 2 and 2.
        int w_h = destination.length / source.length;
        int w_v = destination[0].length / source[0].length;
        if (w_h == 1 && w_v == 1) {
            // With no stretching needed, the source array itself is returned and the destination
            // is left untouched.
            return source;
        }
        int h_counter = w_h;
        int v_counter = 0;
        int x = 0, y = 0;

        for (int m = 0; m < destination.length; m++) {
            v_counter = w_v;
            y = 0;
            for (int n = 0; n < destination[0].length; n++) {
                destination[m][n] = source[x][y];
                if(breakLoops)
                    break;
                // v_counter counts down the repeats of one source sample; when it reaches 1, y
                // moves on. With w_v=2, n=0 and n=1 read y=0, and n=2 and n=3 read y=1.
                if (v_counter-- == 1) {
                    ++y;
                    v_counter = w_v;
                }
            }
            if(breakLoops)
                break;
            // The same counting on the first index repeats each source row w_h times.
            if (h_counter-- == 1) {
                ++x;
                h_counter = w_h;
            }
        }
        return destination;
    }

    protected void decodeIDCTs() throws EOIException {
        boolean breakLoops=DCTImage.breakLoops;

        if (decodeMode == IDTC_DO_NOT_DECODE) {
            return;
        }

        // The region's x and y are used directly as the first MCU column and row indices.
        int firstRow = roi != null ? roi.x : 0;
        int firstCol = roi != null ? roi.y : 0;
        for (int y = firstCol; y < jfh.getMCUsInColumn(); y++) {
            for (int x = firstRow; x < jfh.getMCUsInRow(); x++) {
                Object[] dataBuff = getFreeBlock();
                // Each MCU's output buffers are queued in mcuRowVector, so doDecode later sees the
                // whole MCU row in order.
                mcuRowVector.addElement(dataBuff);

                // read the stored coefficients
                short[][][] buffer = dctImage.getMcu(x, y);

                for (int z = 0, _nb = jfh.getNb(); z < _nb; ) {

                    // Overwrites the shared dequantBlock with block z scaled by its quantization
                    // table.
                    dequantize(buffer[z], dequantBlock, jfh.getMcuTq()[z]);

                    // inverse DCT of the dequantized block
                    short[][] idctdata = (short[][]) blocks[x * _nb + z];
                    // Slot x*Nb+z gives each MCU of the row its own output blocks, so earlier MCUs
                    // in the row are not overwritten before doDecode runs.
                    dataBuff[z] = idct2dQuality(dequantBlock, idctdata, subsampling);

                    z++;
                    if(breakLoops)
                        break;
                }
                if(breakLoops)
                    break;
            }

            // After a full MCU row, the row is converted, and then the queue is replaced and the
            // blocks are released for the next row.
            doDecode();
            mcuRowVector = new Vector();
            freeBlocks();
            if(breakLoops)
                break;
        }
    }

    /**
     * On end of image decodes the collected IDCTs before the exception is thrown again.
     */
    protected void decodeMCU() throws EOIException, IOException, ScanEndException, BadFormatException {
        try {
            super.decodeMCU();
        } catch (EOIException e) {
            // The flag lets refresh decode again later. All stored MCUs are decoded before a new
            // EOIException carrying strings[1] is thrown to the caller.
            eoiReached = true;
            decodeIDCTs();
            throw new EOIException(strings[1]);
        }
    }

    public void decodeFrame() throws IOException, ScanEndException, BadFormatException {
        // The first call decodes the scans and returns. Once finished, a further call restarts
        // output at row 0 and renders again from the stored coefficients, ignoring EOIException.
        if (!finished) {
            super.decodeFrame();
            if(!DCTImage.breakLoops)
                return;
        }
        try {
            currentRow = 0;
            decodeIDCTs();
        } catch (EOIException e1) {
        }
    }

    protected void decodeRow() throws EOIException {
        boolean breakLoops=DCTImage.breakLoops;
        short[][] rd = null;

        for (int i = 0, count = mcuRowVector.size(); i < count; i++) {
            Object[] dataBuff = (Object[]) mcuRowVector.elementAt(i);
            // At 8-bit precision, values are clamped to 0..255, and indices past the line end are
            // skipped, so a partial last MCU column is cut at the line length.
            if (jfh.getP() == 8) {
                for (int z = 0; z < dataBuff.length; z++) {
                    rd = (short[][]) dataBuff[z];

                    for (int y = 0; y < rd.length; y++) {
                        byte[] line = (byte[]) rows[y];
                        for (int x = 0; x < rd[0].length; x++) {
                            // MCU i of the row fills columns i*w to i*w+w-1, where w is the block
                            // width.
                            int idx = rd[0].length * i + x;
                            if (idx < line.length) {
                                line[idx] = (byte) (rd[x][y] > 255 ? 255 : rd[x][y] < 0 ? 0 : rd[x][y]);
                            }
                            if(breakLoops)
                                break;
                        }
                        if(breakLoops)
                            break;
                    }
                    if(breakLoops)
                        break;
                }
            } else {
                // samples of other precision are shifted and scaled down to 8 bits
                float scale = 0.0625F;
                for (int z = 0; z < dataBuff.length; z++) {
                    rd = (short[][]) dataBuff[z];

                    for (int y = 0; y < rd.length; y++) {
                        byte[] buffer = (byte[]) rows[y];

                        for (int x = 0; x < rd[0].length; x++) {
                            // Adding 2048 and multiplying by 1/16 maps -2048..2047 onto 0..255;
                            // 2047 gives 4095/16 = 255.9, stored as 255.
                            int idx = (int) ((rd[x][y] + 2048) * scale);
                            buffer[rd[0].length * i + x] = (byte) idx;
                            if(breakLoops)
                                break;
                        }
                        if(breakLoops)
                            break;
                    }
                    if(breakLoops)
                        break;
                }
            }
        }

        // pass the finished lines on
        for (int i = 0; i < rd.length && currentRow++ < height; i++) {
            // The loop sends as many rows as the last block has, stopping once currentRow reaches
            // the image height, so padding rows below the image are not sent.
            sendRow((byte[]) rows[i]);
            if(breakLoops)
                break;
        }
    }
}
