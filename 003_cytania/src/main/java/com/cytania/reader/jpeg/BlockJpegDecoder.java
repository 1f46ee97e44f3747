/*
 * Caches the entropy-decoded coefficient blocks of a whole image so that they can later be
 * dequantized, inverse-transformed and sent out as rows again without reading the stream a second
 * time. decodeBuffer reads MCUs from the input into mcuStore, keyed by column and MCU row.
 * decodeMcus replays that store one MCU row at a time. For each row it dequantizes every block
 * through dequantBlock, runs the IDCT at the current subsampling into mcuBlocks, and queues the
 * results in pendingMcus for doDecode and decodeRow. decodeMCU, refresh and decodeFrame each start
 * that replay: after a stream failure, on a later refresh, and once the frame is finished.
 */
package com.cytania.reader.jpeg;

import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.uio.RandomAccessRO;

import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

class BlockJpegDecoder extends JpegImageProducer
{
    /**
     * Every decoded MCU, indexed as (column, row); filled by decodeBuffer and read back by
     * decodeMcus.
     */
    JpegImage mcuStore;

    /**
     * Scratch block shared by all components: each dequantize call overwrites it, and the IDCT
     * consumes it before the next component reuses it.
     */
    short[][] dequantBlock = new short[8][8];

    /**
     * Only IDTC_DO_NOT_DECODE changes behaviour: decodeMcus then returns at once, and any other
     * value lets the replay run.
     */
    int decodeMode;
    /**
     * Set when a streaming decode ends with a JpegStreamException; refresh replays the stored MCUs
     * only while this is true.
     */
    boolean pendingRedecode;

    public static final int IDTC_DECODE_NORMAL = 0;
    public static final int IDTC_DO_NOT_DECODE = 2;
 
	public BlockJpegDecoder(RandomAccessRO in, int offset, JpegMetadataReader reader, Rectangle roi,
			ActionListener listener) throws IOException {
		super(in, offset, reader, roi, listener);
        SOFMarker frameHeaderMarker = reader.getFrameHeader();
        DQTMarker dqtMarker = (DQTMarker) reader.getMarker(lookupNames[1], 0);
        mcuStore = new JpegImage(frameHeaderMarker, dqtMarker);
        decoder.enabled = false;
	}
	
    protected void decodeBuffer(RandomAccessRO in, long streamPosition, int offset)
            throws JpegStreamException, JpegFormatException, IOException, JpegDecodeException
    {
        short[][][] mcu;
        // Each pass decodes one MCU, with one block per getNb() entry, each using that entry's
        // table selectors from the frame header.
        while (in.getFilePointer() < offset)
        {
            mcu = new short[frameHeader.getNb()][][];
            for (int ci = 0; ci < frameHeader.getNb(); ci++)
            {
                short[][] idctStore = new short[8][8];
                mcu[ci] = decoder.decodeBlock(idctStore, frameHeader.getMcuTa()[ci], frameHeader.getMcuTd()[ci], frameHeader.getMcuTq()[ci], frameHeader.getNfPtr()[ci]);
                // With an roi, component decoding for this MCU stops once currentRow is more than
                // 8 below the roi bottom, e.g. past 108 for y=0 and height=100.
                if (roi != null && currentRow - 8 > (roi.y + roi.height))
                {
                    break;
                }
            }
            mcuStore.setMcu(mcuCount, restartCount, mcu);
            mcuCount++;
            // mcuCount is the column and restartCount the MCU row, so with 40 MCUs per row the
            // 41st MCU is stored at (0, 1).
            if (mcuCount == frameHeader.getMCUsInRow())
            {
                mcuCount = 0;
                restartCount++;
            }
        }
    }

    public void refresh() 
    {
        // A stream failure during the replay is only printed, so refresh never throws.
        if (pendingRedecode)
        {
        	try
			{
				decodeMcus();
			}
			catch (JpegStreamException e)
			{
				e.printStackTrace();
			}
        }
    }
    /**
     * Each IDCT output block is square at 8/subsampling, e.g. 4x4 when subsampling is 2.
     */
    protected void createBlocks()
    {
        for (int pixX = 0; pixX < mcuBlocks.length; pixX++)
        {
            mcuBlocks[pixX] = new short[8 / subsampling][8 / subsampling];
        }
    }

    void upsampleComponents(Object[] compBuffOut, Object[] scanLineOutput)
    {
        for (int ci = 0; ci < frameHeader.getNf(); ci++)
        {
            // Copies this component's blocks out of compBuffOut, starting at its getcOffset()
            // entry, then scales them to the full plane size.
            JpegImageProducer.copyShortBlocks(compBuffOut, frameHeader.getcOffset()[ci], (short[][]) componentBlocks[ci], frameHeader.css[ci].Hi, frameHeader.css[ci].Vi);
            scanLineOutput[ci] = upsample((short[][]) componentBlocks[ci], (short[][]) pixelPlanes[ci]);
        }
    }
    protected void createDest()
    {
        for (int compId = 0; compId < frameHeader.getNf(); compId++)
        {
            // Component blocks scale with that component's Hi and Vi, while every pixel plane
            // below uses the largest factors. For example, Hi=1, max 2 and subsampling 1 give 8
            // against 16, which is a ratio of 2 for upsample.
            componentBlocks[compId] = new short[(8 * frameHeader.css[compId].Hi) / subsampling][(8 * frameHeader.css[compId].Vi) / subsampling];
        }
        int Hmax = frameHeader.getMaxH() * 8;
        int Vmax = frameHeader.getMaxV() * 8;
        for (int pixX = 0; pixX < frameHeader.getNf(); pixX++)
        {
            pixelPlanes[pixX] = new short[Hmax / subsampling][Vmax / subsampling];
        }
    }

    /**
     * Writes into the i-th width-wide segment of each scanline, e.g. columns 32 to 47 for width 16
     * and i=2. All four planes are shifted down by 128 before conversion, and planes are indexed
     * as [x][y].
     */
    protected void convert4(Object[] dest, int height, int width, int i)
    {
        short[][] plane1 = (short[][]) dest[0];
        short[][] plane2 = (short[][]) dest[1];
        short[][] plane3 = (short[][]) dest[2];
        short[][] plane4 = (short[][]) dest[3];
        for (int y = 0; y < height; y++)
        {
            int[] row = (int[]) scanlines[y];
            for (int x = 0; x < width; x++)
            {
                row[i * width + x] = ColorConverter.ycckToArgb(plane1[x][y] - 128, plane3[x][y] - 128, plane2[x][y] - 128, plane4[x][y] - 128);
            }
        }
    }

    /**
     * Unlike convert4, plane1 is passed unshifted. Only plane2 and plane3 lose 128 before
     * ycc2rgbInt packs the pixel.
     */
    protected void convert3(Object[] dest, int height, int width, int i)
    {
        short[][] plane1 = (short[][]) dest[0];
        short[][] plane2 = (short[][]) dest[1];
        short[][] plane3 = (short[][]) dest[2];
        for (int y = 0; y < height; y++)
        {
            int[] row = (int[]) scanlines[y];
            for (int x = 0; x < width; x++)
            {
                row[i * width + x] = ColorConverter.ycc2rgbInt(plane1[x][y], plane3[x][y] - 128, plane2[x][y] - 128);
            }
        }
    }

    /**
     * Ratios come from the array sizes, and each source sample is repeated v times along the first
     * index and h times along the second. A 4x4 out into an 8x8 bits gives v=h=2, so
     * bits[0..1][0..1] all equal out[0][0]. At ratio 1, out itself is returned and bits is left
     * untouched.
     */
    static short[][] upsample(short out[][], short bits[][])
    {
        int v = bits.length / out.length;
        int h = bits[0].length / out[0].length;
        if (v == 1 && h == 1) return out;
        int cv = v;
        for (int y = 0, i = 0; y < bits.length; y++)
        {
            int ch = h;
            for (int x = 0, j = 0; x < bits[0].length; x++)
            {
                bits[y][x] = out[i][j];
                if (ch-- == 1)
                {
                    j++;
                    ch = h;
                }
            }
            if (cv-- == 1)
            {
                i++;
                cv = v;
            }
        }
        return bits;
    }
    void decodeMcus() throws JpegStreamException 
    {
        if (decodeMode == IDTC_DO_NOT_DECODE)
        {
            return;
        }
        int minX = 0;
        int minY = 0;
        int maxX = frameHeader.getMCUsInRow();
        int maxY = frameHeader.getMCUsInColumn();
        // roi.x and roi.y are used directly as MCU column and row indices, while the upper bounds
        // remain the full MCU grid.
        if (roi != null)
        {
            minX = roi.x;
            minY = roi.y;
        }
        for (int yy = minY; yy < maxY; ++yy)
        {
            for (int xx = minX; xx < maxX; ++xx)
            {
                Object[] freeBlock = blockPool.getFreeBlock();
                pendingMcus.addElement(freeBlock);
                short[][][] blocks = mcuStore.getMcu(xx, yy);
				for (int ci = 0, m = frameHeader.getNb(); ci < m; ci++)
                {
                    short[][] idctStore = blocks[ci];
                    decoder.dequantize(idctStore, dequantBlock, frameHeader.getMcuTq()[ci]);
                    // Blocks sit in mcuBlocks side by side per MCU, so with 3 components MCU 2
                    // component 1 uses index 7. mcuBlocks therefore needs getMCUsInRow()*getNb()
                    // entries.
                    int compX = (xx * m) + ci;
                    short[][] idctOutput = (short[][]) mcuBlocks[compX];
                    freeBlock[ci] = idct.idct2dQuality(dequantBlock, idctOutput, subsampling);
                }
            }

            // One MCU row is emitted before pendingMcus is replaced and the pooled blocks are
            // freed, so each row's blocks are only valid inside this call.
            doDecode();
            pendingMcus = new Vector();
            blockPool.freeBlocks();
        }
    }

    protected void decodeMCU() throws JpegStreamException, IOException, JpegFormatException, JpegDecodeException
    {
        try
        {
            // On a stream failure, the MCUs stored so far are decoded and emitted before the
            // exception is raised again for the caller.
            super.decodeMCU();
        }
        catch (JpegStreamException e)
        {	
            pendingRedecode = true;
            decodeMcus();
            throw new JpegStreamException(lookupNames[0]);
        }
    }

    public void decodeFrame() throws IOException, JpegFormatException, JpegDecodeException
    {
        // Until the frame is finished, the normal streaming decode runs. After that, every call
        // replays the stored MCUs instead.
        if (!finished)
        {
            super.decodeFrame();
            return;
        } 
		try
        {
            // Restarting the count lets decodeRow send rows from the top, and its imageHeight
            // check works again.
            currentRow = 0;
            decodeMcus();
        }
        catch (JpegStreamException e)
        {

        }
    }

    protected void decodeRow() throws JpegStreamException
    {
        short[][] block = null;
        byte[] row = null;
        int size = pendingMcus.size();
        Object[] mcu = null;
        for (int pixX = 0; pixX < size; pixX++)
        {
            mcu = (Object[]) pendingMcus.elementAt(pixX);
            // With getP() of 8, each sample is clamped to 0..255, e.g. 300 becomes 255 and -5
            // becomes 0. Blocks are indexed [column][row].
            if (this.frameHeader.getP() == 8)
            {
                for (int k = 0; k < mcu.length; k++)
                {
                    block = (short[][]) mcu[k];
                    for (int j = 0; j < block.length; j++)
                    {
                        row = (byte[]) scanlines[j];
                        for (int i = 0; i < block[0].length; i++)
                        {
							int ndx = block[0].length * pixX + i;
                            // Columns past the end of the scanline, such as those of a partial
                            // last MCU, are dropped.
                            if (ndx < row.length)
                            {
                            	row[ndx] =  (byte) ((block[i][j] > 255) ? 255 : (block[i][j] < 0 ? 0 : block[i][j]));
                            }
                        }
                    }
                }
            }
            else
            {
            	// shift signed samples up by 2048 and scale down by 16
            	float mul = 0.0625F;
            	for (int k = 0; k < mcu.length; k++)
            	{
            		block = (short[][]) mcu[k];
            		for (int j = 0; j < block.length; j++)
            		{
            			row = (byte[]) scanlines[j];
            			for (int i = 0; i < block[0].length; i++)
            			{
            				// For example, -2048 maps to 0 and 2047 maps to 127.9375, which
            				// becomes 127.
            				int value = (int) ((block[i][j] + 2048) * mul);
            				row[block[0].length * pixX + i] = (byte) (value);
            			}
            		}
            	}

            }
        }
        // Sends as many rows as the last block is tall, stopping once currentRow reaches
        // imageHeight.
        for (int y = 0; y < block.length; y++)
        {
            if (currentRow++ >= imageHeight)
            {
                return;
            }
            row = (byte[]) scanlines[y];
            sendRow(row);
        }
    }
    /**
     * Built once at class load, entry 0 is the message of the exception raised again in decodeMCU,
     * and entry 1 is the marker name looked up in the constructor.
     */
    private static String[] lookupNames = { decodeName(""), decodeName("") };

    // Restores an obfuscated string literal by XOR with a repeating five-value key.
    private static String decodeName(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int n = 0; n < chars.length; n++)
        {
            int key;
            switch (n % 5)
            {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        // Interning makes equal results share a single String instance.
        return new String(chars).intern();
    }
}
