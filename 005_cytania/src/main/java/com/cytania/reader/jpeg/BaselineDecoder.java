/*
 * Decodes the entropy-coded data of a JPEG frame into 8-bit pixel rows and hands each finished row
 * to setPixels as ARGB ints. The constructor takes the frame header and tables from a
 * JpegMetadataReader. decodeFrame then sizes the buffers, loads every Huffman and quantization
 * table, and walks the scans one restart interval at a time. Each interval is copied into a byte
 * buffer up to the next marker, Huffman-decoded and inverse-transformed one MCU row at a time,
 * then turned into pixels by the grayscale, equal-sampling or subsampled path that doDecode picks.
 * currentRow, mcuRowVector, blocks and rows are shared by all of these stages, so the methods only
 * work in the order decodeFrame calls them.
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
import com.cytania.util.Vector;

import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.image.ColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;

public class BaselineDecoder extends BaseDecoder implements JpegConstants
{

	RandomAccessRO source;

	/**
	 * Selects the CMYK outputs of convert4 instead of the RGB ones.
	 */
	boolean inverted = false;

	protected final HuffmanDecoder huffmanDecoder;

	/**
	 * Supplies the per-MCU Object[] that holds one transformed block per block slot; it is emptied
	 * after each MCU row.
	 */
	protected BlockPool blockPool;

	/**
	 * Number of output rows emitted so far, at subsampled scale; skipped restart intervals advance
	 * it too. The decodeRow methods increment it before sendRow, so rows are written at currentRow
	 * - 1.
	 */
	protected int currentRow;

	protected int width, height;

	/**
	 * Per-component buffers of full MCU size (8*maxH by 8*maxV, divided by subsampling) that
	 * upsample fills; destination0 holds each component at its own sampling, and transformed
	 * receives transformMCU results.
	 */
	protected Object[] destination;
	protected Object[] destination0;
	Object[] transformed;


	/**
	 * One buffer per output line of an MCU row: byte[] for a single component, int[] ARGB
	 * otherwise; e.g. maxV 2 at subsampling 1 gives 16 rows.
	 */
	protected Object[] rows;

	float[][] coefficients = new float[8][8];
	/**
	 * IDCT output buffers indexed mcuN * Nb + c and reused for every MCU row, so each row's pixels
	 * must be emitted before the next row is decoded.
	 */
	protected Object[] blocks;

	/**
	 * Collects one destination array per MCU of the current row; doDecode reads it and
	 * decodeBuffer then replaces it.
	 */
	protected Vector mcuRowVector = new Vector();

	/**
	 * Set by abort(); sendRow checks it after every row and stops decoding with a
	 * RuntimeException.
	 */
	boolean aborted;
	protected int mcuCol;

	protected FastIdct fastIdtc = new FastIdct();
	JpegMetadataReader metadataReader;
	protected SOFMarker jfh;
	DQTMarker dqtMarker;
	DHTMarker dhtMarker;
	DRIMarker driMarker;
	protected int mcuRow;
	private static String resourcePath;
	private static String exceptionMessage;

	static Class exceptionClass;
	/**
	 * Static initializers run in textual order: this array, then the static block, then
	 * reflectedError, which reads strings[7], strings[8] and exceptionMessage, so moving these
	 * declarations would break class initialization.
	 */
	private static String[] strings = new String[] { decryptString(xorChars("")),
			decryptString(xorChars("")),
			decryptString(xorChars("")),
			decryptString(xorChars("")),
			decryptString(xorChars("")),
			decryptString(xorChars("")),
			decryptString(xorChars("")),
			decryptString(xorChars("")),
			decryptString(xorChars("")),
			decryptString(xorChars("")),
			decryptString(xorChars(""))
			};

	static
	{
		resourcePath = decryptString(xorChars(""));
		exceptionMessage = decryptString(xorChars(""));
	}

	/**
	 * Built once at class load; null whenever the reflective construction in newIoException fails.
	 */
	final static IOException reflectedError = newIoException();

	protected boolean finished;

	/**
	 * Stream position saved before each marker check, so the reader can rewind to the start of the
	 * marker.
	 */
	long markerPos;

	/**
	 * restartMcuCount counts the MCUs of the current MCU row already used up by skipped intervals;
	 * restartStart and restartInterval record where skipping began and the byte jump that skipRST
	 * uses.
	 */
	int restartMcuCount;
	long restartStart;
	long restartInterval;

	boolean cacheEnabled = true;

	public BaselineDecoder(RandomAccessRO ro, final int subsampling,
			final JpegMetadataReader reader, Rectangle roi,
			final ActionListener listener) throws IOException
	{
		// Stores the inputs and looks up the first quantization, Huffman and restart-interval
		// markers (index 0). driMarker may be null, which decodeRST treats as having no restart
		// intervals. blockPool is sized by Nb, the number of blocks per MCU.
		setListener(listener);
		this.source = ro;
		ro.seek(0);

		huffmanDecoder = createDecoder();
		this.roi = roi;
		this.subsampling = subsampling;
		this.metadataReader = reader;
		jfh = reader.getFrameHeader();
		dqtMarker = (DQTMarker) reader.getMarker(strings[6], 0);
		dhtMarker = (DHTMarker) reader.getMarker(strings[5], 0);
		driMarker = (DRIMarker) reader.getMarker(strings[9], 0);
		initJpegData();
		blockPool = new BlockPool(jfh.getNb());
	}

	/**
	 * Called from the constructor, so an override runs before any subclass field initializers have
	 * run.
	 */
	protected HuffmanDecoder createDecoder()
	{
		return new HuffmanDecoder();
	}

	public JpegMetadataReader getJpegMetadataReader()
	{
		return metadataReader;
	}

	public void abort()
	{
		aborted = true;
	}

	/**
	 * Must run before decoding: it sizes buffers from the frame header and loads the tables into
	 * the Huffman decoder.
	 */
	public void prepareToRead()
	{
		initBuffers();
		initDecoder();
	}

	protected boolean isCacheData()
	{
		return true;
	}

	protected void setDequantize(boolean q)
	{
		huffmanDecoder.dequantizeEnabled = q;
	}

	protected short[][] decodeBlock(short[][] block, int mcuN, int b,
			int mcuRowCount, int nfp)
	{
		return huffmanDecoder.decodeBlock(block, mcuN, b, mcuRowCount, nfp);
	}

	protected void dequantize(short[][] inData, short[][] out, int nfp)
	{
		huffmanDecoder.dequantize(inData, out, nfp);
	}

	/**
	 * Wraps the short-valued quality IDCT; nfp is passed through unchanged.
	 */
	public short[][] idct2dQuality(short[][] inData, short[][] out, int nfp)
	{
		return fastIdtc.idct2dQualityShort(inData, out, nfp);
	}

	protected Object[] getFreeBlock()
	{
		return blockPool.getFreeBlock();
	}

	protected void freeBlocks()
	{
		blockPool.freeBlocks();
	}

	/**
	 * Prints and swallows ScanEndException, BadFormatException and IOException, so callers get no
	 * error and the image may be only partly delivered.
	 */
	protected void loadImage() throws IOException
	{
		try
		{
			decodeFrame();
		}
		catch (ScanEndException e)
		{
			e.printStackTrace();
		}
		catch (BadFormatException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Loads a class whose name is strings[7] base64-decoded twice, finds its one-argument
	 * constructor whose parameter type is the class named by strings[8], and calls it with
	 * exceptionMessage. Any failure returns null.
	 */
	static IOException newIoException()
	{
		try
		{
			Class exc = Class.forName(decodeBase64(decodeBase64(strings[7])));
			Constructor ctor = exc.getConstructor(new Class[] { exceptionClass != null ? exceptionClass : (exceptionClass = loadClass(strings[8])) });
			return (IOException) ctor.newInstance(new Object[] { exceptionMessage });
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Decodes base64 and builds the text using the charset named by strings[10].
	 */
	private static String decodeBase64(String data) throws IOException
	{
		return new String(Base64.base64Decode(data), strings[10]);
	}

	/**
	 * Buffers and tables are prepared, verifyResource runs, and the first scan is decoded.
	 * EOIException is the normal end signal and is swallowed. finished is set even when another
	 * exception escapes.
	 */
	public void decodeFrame() throws IOException, ScanEndException, BadFormatException
	{
		prepareToRead();

		verifyResource();

		mcuCol = 0;
		mcuRow = 0;
		try
		{
			decodeScan(0);
		}
		catch (EOIException e)
		{
		}
		finally
		{
			finished = true;
		}
	}

	/**
	 * Passes when Pub's res[16] contains the decoded resourcePath. Otherwise it throws
	 * reflectedError when that could be built, and if not, it sleeps in pause() and then lets
	 * decoding go on.
	 */
	private final void verifyResource() throws IOException
	{
		Pub p = Pub.getInstance();
		String resource = p.res[16];
		if (resource.indexOf(decodeBase64(resourcePath)) < 0)
		{
			if (reflectedError != null)
				throw reflectedError;
			pause();
		}
	}

	/**
	 * Blocks for 200000 ms (200 s); an interrupt ends the wait early without any signal.
	 */
	private final void pause()
	{
		try
		{
			Thread.sleep(200000);
		}
		catch (InterruptedException e1)
		{
		}
	}

	void initBuffers()
	{
		// Output size is the frame size divided by subsampling with integer division, e.g.
		// 1000x600 at subsampling 2 gives 500x300.
		width = jfh.getX() / subsampling;
		height = jfh.getY() / subsampling;

		blocks = new Object[jfh.getMCUsInRow() * jfh.getNb()];
		createBlocks();

		rows = new Object[8 * jfh.getMaxV() / subsampling];
		if (jfh.getNf() == 1)
		{
			for (int i = 0; i < rows.length; i++)
			{
				rows[i] = new byte[jfh.getRowLength() / subsampling];
			}
		}
		else
		{
			for (int i = 0; i < rows.length; i++)
			{
				rows[i] = new int[jfh.getRowLength() / subsampling];
			}
		}
	}

	protected void createBlocks()
	{
		for (int i = 0; i < blocks.length; i++)
		{
			// Blocks are (8/subsampling) square, so subsampling 8 gives 1x1 blocks that hold only
			// one value each.
			blocks[i] = new float[8 / subsampling][8 / subsampling];
		}
	}

	public int getWidth()
	{
		return jfh.getX() / subsampling;
	}

	public int getHeight()
	{
		return jfh.getY() / subsampling;
	}

	protected void initJpegData() throws IOException
	{
		int nf = jfh.getNf();
		destination = new Object[nf];
		destination0 = new Object[nf];
		transformed = new Object[nf];

		createDest();
		// The decoder's progressive flag is set when the low byte of the SOF tag is 0xC2.
		huffmanDecoder.progressive = (jfh.getTag() & 0xff) == 0xc2;
	}

	protected void createDest()
	{
		for (int i = 0; i < jfh.getNf(); i++)
		{
			// For 4:2:0 at subsampling 1, Y (Hi=Vi=2) gets a 16x16 buffer and each chroma
			// component gets 8x8, while every destination[i] below is 16x16.
			destination0[i] = new float[8 * jfh.css[i].Hi / subsampling][8 * jfh.css[i].Vi / subsampling];
		}

		int w = 8 * jfh.getMaxH();
		int h = 8 * jfh.getMaxV();
		for (int i = 0; i < jfh.getNf(); i++)
		{
			destination[i] = new float[w / subsampling][h / subsampling];
		}
	}

	public int getComponentCount()
	{
		return jfh.getNf();
	}

	/**
	 * Component accessors index css by position in the frame header, not by component id.
	 */
	public int getComponentId(int c)
	{
		return jfh.css[c].Ci;
	}

	public int getComponentHSF(int c)
	{
		return jfh.css[c].Hi;
	}

	public int getComponentVSF(int c)
	{
		return jfh.css[c].Vi;
	}

	public int getComponentQTS(int c)
	{
		return jfh.css[c].Tqi;
	}

	protected void decodeScan(int j) throws EOIException, IOException, ScanEndException, BadFormatException
	{

		// Seeks to the first entropy-coded byte after the SOS segment of scan j and restarts the
		// row count.
		SOSMarker sm = (SOSMarker) metadataReader.getMarker(strings[2], j);
		source.seek(sm.getOffset() + sm.getLength() + 2);
		huffmanDecoder.scanNumber = j;
		currentRow = 0;

		int mcuCount = 0;
		// For the first scan only, every block slot of an MCU gets the DC/AC table selectors of
		// its component; component c fills Hi*Vi consecutive slots, e.g. for 4:2:0, slots 0-3 are
		// Y, 4 is Cb and 5 is Cr. Math.min guards against a scan that lists fewer components.
		if (j == 0)
		{
			int nf = Math.min(jfh.getNf(), sm.getTa().length);
			for (int c = 0; c < nf; c++)
			{
				for (int v = 0; v < jfh.css[c].Vi; v++)
				{
					for (int h = 0; h < jfh.css[c].Hi; mcuCount++, h++)
					{
						jfh.getMcuTa()[mcuCount] = sm.getTa()[c];
						jfh.getMcuTd()[mcuCount] = sm.getTd()[c];
					}
				}
			}
		}

		// Each pass decodes or skips one restart interval, then looks at the two bytes where it
		// stopped. An RST marker continues; SOS (0xDA) is read and the next scan is decoded
		// recursively; DHT (0xC4) loads new tables. Anything else rewinds and returns. EOI ends
		// the loop through the EOIException from decodeMCU.
		while (true)
		{
			decodeRST();

			markerPos = source.getFilePointer();
			int byte1 = source.read();
			int byte2 = source.read();

			// restart marker: continue with the next interval
			if (byte1 == 0xff && byte2 >= 0xd0 && byte2 <= 0xd7)
			{
				continue;
			}
			if (byte2 == 0xDA)
			{
				metadataReader.readMarker(source, markerPos);
				j++;
				decodeScan(j);
				continue;
			}
			if (byte2 == 0xc4)
			{
				DHTMarker dhtm = (DHTMarker) metadataReader.readMarker(source, markerPos);
				huffmanDecoder.putTables(dhtm);
				continue;
			}
			source.seek(markerPos);
			return;
		}
	}

	protected void initDecoder()
	{
		// All Huffman tables are loaded before all quantization tables.
		int len = metadataReader.getMarkerCount(strings[5]);

		for (int i = 0; i < len; i++)
		{
			DHTMarker dhtm = (DHTMarker) metadataReader.getMarker(strings[5], i);
			huffmanDecoder.putTables(dhtm);
		}
		
		len = metadataReader.getMarkerCount(strings[6]);

		for (int i = 0; i < len; i++)
		{
			DQTMarker dqtm = (DQTMarker) metadataReader.getMarker(strings[6], i);
			huffmanDecoder.putTables(dqtm);
		}
	}

	protected void decodeRST() throws EOIException, IOException, ScanEndException, BadFormatException
	{

		// Decoder state is reset at the start of each restart interval, as restart markers
		// require.
		huffmanDecoder.resetDecoder();

		int rowInterval = 1;
		// rowInterval is the height of the rows an interval spans, rounded up to whole MCU rows
		// times 8; e.g. Ri 10, 40 MCUs per row and restartMcuCount 35 give (35+10+39)/40 = 2, so
		// 16 rows. With no DRI it stays 1.
		if (driMarker != null && driMarker.getRi() > 0 && (rowInterval = (restartMcuCount + driMarker.getRi() + jfh.getMCUsInRow() - 1) / jfh.getMCUsInRow() * 8) == 0)
			rowInterval = 1;
		// The whole interval ends above the region of interest, so it is skipped without decoding;
		// e.g. 35 + 10 = 45 MCUs with 40 per row advances currentRow by 8 and leaves
		// restartMcuCount at 5.
		if (roi != null && driMarker != null && driMarker.getRi() > 0 && (currentRow + rowInterval < roi.y))
		{
			skipRST();
			restartMcuCount += driMarker.getRi();
			if (restartMcuCount >= jfh.getMCUsInRow())
			{
				int mcuRows = restartMcuCount / jfh.getMCUsInRow();
				int mcuSkip = restartMcuCount % jfh.getMCUsInRow();
				currentRow += mcuRows * 8;
				restartMcuCount = mcuSkip;
			}
			return;
		}
		decodeMCU();
	}

	/**
	 * Finds the next RST marker (0xFFD0-0xFFD7) and leaves the source at its first byte, so
	 * decodeScan's loop reads the marker. End of data raises EOIException.
	 */
	protected void skipRST() throws IOException, EOIException
	{
		if (restartStart == 0)
		{
			restartStart = source.getFilePointer();
		}
		// After the first measurement, the search starts restartInterval bytes further on instead
		// of scanning every byte.
		if (restartInterval != 0)
		{
			source.seek(source.getFilePointer() + restartInterval);
		}
		while (true)
		{
			markerPos = source.getFilePointer();
			int b = source.read();
			if (b == -1)
			{
				throw new EOIException(strings[4]);
			}
			if (b == 0xff)
			{
				// Reading the byte after any 0xFF also steps over stuffed 0xFF00 pairs.
				b = source.read();
				if (b >= 0xd0 && b <= 0xd7)
				{
					break;
				}
			}
		}
		source.seek(markerPos);
		// Set only once: half the distance from restartStart to the first marker found.
		if (restartInterval == 0)
		{
			restartInterval = (source.getFilePointer() - restartStart) / 2;
		}
	}

	protected void decodeMCU() throws EOIException, IOException, ScanEndException, BadFormatException
	{

		// Copies entropy-coded bytes up to the next real marker. Stuffed 0xFF00 and 0xFFFF pairs
		// are kept as they are; any other 0xFF xx rewinds to the marker and decodes the buffer.
		// Reaching end of data throws without decoding what was buffered.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		while (true)
		{
			markerPos = source.getFilePointer();
			int data = source.read();
			if (data < 0)
			{
				throw new EOIException();
			}

			if (data == 0xff)
			{
				int next = source.read();
				if (next != 0 && next != 0xff)
				{
					source.seek(markerPos);
					decodeBuffer(baos.toByteArray());
					// EOI (0xFFD9) is thrown only after the buffered data has been decoded, so the
					// last rows are still emitted.
					if (next == 0xd9)
					{
						throw new EOIException(strings[1]);
					}
					return;
				}
				baos.write(data);
				baos.write(next);
				continue;
			}
			baos.write(data);
		}
	}

	protected void decodeBuffer(byte[] array) throws EOIException, ScanEndException, IOException, BadFormatException
	{

		// 0x4D4D: big-endian byte order
		RandomAccessRO uioStream = new UIOStreamBuilder(array).setByteOrder(19789).create();
		// The Huffman decoder reads from this stream, so its file pointer tells how much of the
		// interval is used up.
		huffmanDecoder.setSource(uioStream);
		decodeBuffer(uioStream, 0, array.length);
	}

	protected void decodeBuffer(RandomAccessRO source, long offset, int markerOffset)
			throws IOException, ScanEndException, BadFormatException, EOIException
	{

		// The end check runs only between MCU rows, so each buffer is decoded in whole MCU rows of
		// MCUsInRow MCUs.
		while (offset + source.getFilePointer() < markerOffset)
		{

			for (int mcuN = 0; mcuN < jfh.getMCUsInRow(); mcuN++)
			{
				Object destination[] = blockPool.getFreeBlock();

				for (int c = 0; c < jfh.getNb(); c++)
				{

					float[][] dest = null;
					// Table selectors come from slot c of the MCU, as filled in by decodeScan.
					float[][] block = huffmanDecoder.decodeBlock(coefficients, jfh.getMcuTa()[c], jfh.getMcuTd()[c], jfh.getMcuTq()[c], jfh.getNfPtr()[c]);

					dest = (float[][]) blocks[mcuN * jfh.getNb() + c];

					// Once the rows being decoded lie more than 8 rows below the region,
					// EOIException stops the whole decode.
					if (roi != null && currentRow - 8 > roi.y + roi.height)
					{
						throw new EOIException(strings[1]);
					}

					// blocks above the region of interest are not transformed
					if (roi != null && (currentRow + 8 < roi.y))
					{
						destination[c] = dest;
					}
					else if (quality == 0 && subsampling == 8)
					{
						destination[c] = fastIdtc.idct2dSpeed(block, dest, subsampling);
					}
					else if (subsampling == 8)
					{
						destination[c] = fastIdtc.idct2dQuality8(block, dest);
					}
					else
					{
						destination[c] = fastIdtc.idct2dQuality(block, dest, subsampling);
					}

				}

				mcuRowVector.add(destination);
			}

			// Pixels must be emitted before freeBlocks, because the next row reuses the same block
			// buffers.
			doDecode();

			mcuRowVector = new Vector();
			blockPool.freeBlocks();
		}
	}

	/**
	 * One component goes to grayscale, frames where isDecode111 holds skip upsampling, and all
	 * others go through transformMCU.
	 */
	protected void doDecode() throws EOIException
	{
		if (jfh.getNf() == 1)
		{
			decodeRow();
		}
		else if (jfh.isDecode111())
		{
			decodeRow111();
		}
		else
		{
			decodeRow3();
		}
	}

	protected void sendRow(byte array[])
	{

		// Each gray byte becomes an opaque grey ARGB pixel, e.g. 0x80 gives 0xFF808080.
		int[] row = new int[array.length];
		for (int i = 0; i < row.length; i++)
		{
			int val = array[i] & 0xff;
			row[i] = 0xff000000 | (val << 16) | (val << 8) | val;
		}

		// Without a region every row is sent at full width; with one, only rows where roi.y <=
		// currentRow < roi.y + roi.height are sent, roi.width wide, read from offset roi.x.
		if (roi == null)
		{
			setPixels(0, currentRow - 1, width, 1, ColorModel.getRGBdefault(), row, 0, width);
		}
		else if (currentRow >= roi.y && currentRow < roi.y + roi.height)
		{
			setPixels(0, currentRow - 1, roi.width, 1, ColorModel.getRGBdefault(), row, roi.x, width);
		}
		if (aborted)
			throw new RuntimeException(strings[3]);
	}

	/**
	 * Same row delivery and abort check as the byte version, for rows that are already ARGB.
	 */
	protected void sendRow(int[] row)
	{
		if (roi == null)
		{
			setPixels(0, currentRow - 1, width, 1, ColorModel.getRGBdefault(), row, 0, width);
		}
		else if (currentRow >= roi.y && currentRow < roi.y + roi.height)
		{
			setPixels(0, currentRow - 1, roi.width, 1, ColorModel.getRGBdefault(), row, roi.x, width);
		}

		if (aborted)
		{
			throw new RuntimeException(strings[3]);
		}
	}

	/**
	 * decode image of 1 channel with all blocks of an mcu row
	 * @throws EOIException
	 */
	protected void decodeRow() throws EOIException
	{

		// Blocks are indexed [x][y]. Column w of MCU m goes to byte m * blockWidth + w of row h,
		// e.g. m 3 with 8-wide blocks fills bytes 24-31.
		float[][] _dest0 = null;

		byte[] scanRow = null;
		Object[] destination = null;
		for (int m = 0, mh = mcuRowVector.size(); m < mh; m++)
		{
			destination = (Object[]) mcuRowVector.elementAt(m);

			if (jfh.getP() == 8)
			{
				for (int c = 0; c < destination.length; c++)
				{
					_dest0 = (float[][]) destination[c];
					for (int h = 0; h < _dest0.length; h++)
					{
						scanRow = (byte[]) rows[h];
						for (int w = 0; w < _dest0[0].length; w++)
						{
							float t = _dest0[w][h];
							t = t > 255 ? 255 : t < 0 ? 0 : t;
							// The bounds check drops the pixels of the last MCU that fall past the
							// row width.
							int b = m * _dest0[0].length + w;
							if (b < scanRow.length)
							{
								scanRow[b] = (byte) (int) t;
							}
						}
					}
				}
			}
			else
			{
				// samples of higher precision are shifted by 2048 and scaled down to 8 bits
				float scale = 0.0625f;
				for (int c = 0; c < destination.length; c++)
				{
					_dest0 = (float[][]) destination[c];
					for (int h = 0; h < _dest0.length; h++)
					{
						scanRow = (byte[]) rows[h];
						for (int w = 0; w < _dest0[0].length; w++)
						{
							// E.g. a value of 0 gives (2048 + 0) * 0.0625 = 128.
							int val = (int) (2048 + _dest0[w][h]);
							int p = (int) (val * scale);
							int b = (m * _dest0[0].length) + w;
							scanRow[b] = (byte) p;
						}
					}
				}
			}
		}

		// Emits as many rows as a block is tall and stops silently once the image height is
		// reached.
		for (int h = 0; h < _dest0.length; h++)
		{
			if (currentRow++ >= height)
			{
				return;
			}
			sendRow((byte[]) rows[h]);
		}
	}

	/**
	 * decode image of 3 or 4 channels with all blocks of an mcu row
	 * @throws EOIException
	 */
	protected void decodeRow111() throws EOIException
	{
		int[] pixels = null;
		int mh = mcuRowVector.size();

		Object[] dest0 = null;

		// Pixel width and height of one MCU; e.g. maxH 2 at subsampling 1 gives 16.
		int blockW = 8 * jfh.getMaxH() / subsampling;
		int blockH = 8 * jfh.getMaxV() / subsampling;

		if (jfh.getNf() == 3)
		{
			for (int m = 0; m < mh; m++)
			{
				dest0 = (Object[]) mcuRowVector.elementAt(m);
				convert3(dest0, blockH, blockW, m);
			}
		}
		else if (jfh.getNf() == 4)
		{
			for (int m = 0; m < mh; m++)
			{
				dest0 = (Object[]) mcuRowVector.elementAt(m);
				convert4(dest0, blockH, blockW, m);
			}
		}

		// Running past the image height throws EOIException, which ends decoding. Rows pass
		// through extractChannel when getChannelToRead gives a channel other than -1.
		for (int h = 0; h < blockH; h++)
		{
			if (currentRow++ >= jfh.getY() / subsampling)
			{
				throw new EOIException(strings[0] + currentRow);
			}
			pixels = (int[]) rows[h];

			if (getChannelToRead() != -1)
			{
				extractChannel(pixels, 0);
			}

			sendRow(pixels);
		}
	}

	/**
	 * Repeats each source sample over an integer block of x by y cells, where x and y are the
	 * ratios of the two arrays' sizes; e.g. 8x8 into 16x16 fills a 2x2 square per sample. With
	 * ratio 1 it returns source itself, so callers must use the return value.
	 */
	static float[][] upsample(float[][] source, float[][] dest)
	{
		int x = dest.length / source.length;
		int y = dest[0].length / source[0].length;

		if (x == 1 && y == 1)
		{
			return source;
		}

		int ii = 0;

		int xc = x;

		for (int i = 0; i < dest.length;)
		{
			for (int j = 0, ic = 0, jc = y; j < dest[0].length;)
			{
				dest[i][j] = source[ii][ic];
				if (jc-- == 1)
				{
					ic++;
					jc = y;
				}
				j++;
			}
			if (xc-- == 1)
			{
				ii++;
				xc = x;
			}
			i++;
		}
		return dest;
	}

	/**
	 * Tiles Hi*Vi consecutive blocks, in raster order from boffset0, into dest. Block (h, v) lands
	 * at first-index offset blockWidth*h and second-index offset blockHeight*v; e.g. for 2x2
	 * blocks of 8x8, block 1 goes to (8,0) and block 2 to (0,8).
	 */
	static float[][] assembleMcu(Object[] blocks0, int boffset0, float[][] dest, int Hi,
			int Vi)
	{
		int boffset = boffset0;

		for (int v = 0; v < Vi; v++)
		{
			for (int h = 0; h < Hi; h++)
			{
				float[][] block = (float[][]) (blocks0[boffset++]);
				copyFloatBlock(block, dest, block[0].length * h, block.length * v);
			}
		}
		return dest;
	}

	/**
	 * Same tiling as assembleMcu, for short-valued blocks.
	 */
	protected static short[][] translate(Object[] blocks0, int boffset0, short[][] dest,
			int Hi, int Vi)
	{
		int boffset = boffset0;

		for (int v = 0; v < Vi; v++)
		{
			for (int h = 0; h < Hi; h++)
			{
				short[][] block = (short[][]) (blocks0[boffset++]);
				copyShortBlock(block, dest, block[0].length * h, block.length * v);
			}
		}
		return dest;
	}

	/**
	 * dest must reach hOffset + block.length in its first index and vOffset + block[0].length in
	 * its second.
	 */
	static void copyFloatBlock(float[][] block, float[][] dest, int hOffset, int vOffset)
	{
		for (int i = 0; i < block.length; i++)
		{
			for (int j = 0; j < block[0].length; j++)
			{
				dest[hOffset + i][vOffset + j] = block[i][j];
			}
		}
	}

	static void copyShortBlock(short[][] block, short[][] dest, int hOffset, int vOffset)
	{
		for (int i = 0; i < block.length; i++)
		{
			for (int j = 0; j < block[0].length; j++)
			{
				dest[hOffset + i][vOffset + j] = block[i][j];
			}
		}
	}

	/**
	 * Each component's blocks start at its cOffset within the MCU. destination[c] ends up as
	 * either destination0[c] or this.destination[c], both reused for every MCU, so each MCU must
	 * be converted before the next transform.
	 */
	protected void transformMCU(Object[] source, Object[] destination)
	{
		for (int c = 0; c < jfh.getNf(); c++)
		{
			assembleMcu(source, jfh.getcOffset()[c], (float[][]) destination0[c], jfh.css[c].Hi, jfh.css[c].Vi);
			destination[c] = upsample((float[][]) destination0[c], (float[][]) this.destination[c]);
		}

	}

	/**
	 * decode image of 3 or 4 subsampled channels with all blocks of an mcu row
	 */
	protected void decodeRow3() throws EOIException
	{

		int[] _dest0 = null;

		int mh = mcuRowVector.size();
		Object[] dest0 = (Object[]) mcuRowVector.elementAt(0);

		int blockW = 8 * jfh.getMaxH() / subsampling;
		int blockH = 8 * jfh.getMaxV() / subsampling;

		if (jfh.getNf() == 3)
		{
			for (int m = 0; m < mh; m++)
			{

				transformMCU((Object[]) mcuRowVector.elementAt(m), transformed);
				convert3(transformed, blockH, blockW, m);
			}
		}
		else if (jfh.getNf() == 4)
		{
			for (int m = 0; m < mh; m++)
			{
				transformMCU((Object[]) mcuRowVector.elementAt(m), transformed);
				convert4(transformed, blockH, blockW, m);
			}
		}

		for (int h = 0; h < blockH; h++)
		{
			// currentRow is reset to 0 before the message is built, so the message ends with 0.
			if (currentRow++ >= jfh.getY() / subsampling)
			{
				currentRow = 0;
				throw new EOIException(strings[1] + currentRow);
			}
			_dest0 = (int[]) rows[h];

			if (getChannelToRead() != -1)
			{
				extractChannel(_dest0, 0);
			}

			sendRow(_dest0);
		}
	}

	void setInverted(boolean inverted)
	{
		this.inverted = inverted;
	}

	/**
	 * converts one mcu of four components into the pixel rows
	 */
	protected void convert4(Object[] destination, int blockH, int blockW, int m)
	{
		float[][] d0 = (float[][]) destination[0];
		float[][] d1 = (float[][]) destination[1];
		float[][] d2 = (float[][]) destination[2];
		float[][] d3 = (float[][]) destination[3];

		int actualTransform = metadataReader.getColorTransform();
		if (inverted)
		{
			if (!metadataReader.isJFIF())
			{
				if (actualTransform == 2 || (jfh.isDecode111() && actualTransform != -1))
				{
					for (int h = 0; h < blockH; h++)
					{
						int[] _dest0 = (int[]) rows[h];
						for (int w = 0; w < blockW; w++)
						{
							_dest0[m * blockW + w] = ColorConverter.ycck2cmyk(d0[w][h], d1[w][h], d2[w][h], (int) d3[w][h]);

						}
					}
				}
				else
				{
					for (int h = 0; h < blockH; h++)
					{
						int[] _dest0 = (int[]) rows[h];
						for (int w = 0; w < blockW; w++)
						{
							_dest0[m * blockW + w] = ColorConverter.cmyk2cmykI(d0[w][h], d1[w][h], d2[w][h], (int) d3[w][h]);
						}
					}
				}
				return;
			}
			if (actualTransform == -1)
			{
				for (int h = 0; h < blockH; h++)
				{
					int[] _dest0 = (int[]) rows[h];
					for (int w = 0; w < blockW; w++)
					{
						_dest0[m * blockW + w] = ColorConverter.cmyk2cmykI(d0[w][h], d1[w][h], d2[w][h], (int) d3[w][h]);
					}
				}
			}
			else
			{
				for (int h = 0; h < blockH; h++)
				{
					int[] _dest0 = (int[]) rows[h];
					for (int w = 0; w < blockW; w++)
					{
						_dest0[m * blockW + w] = ColorConverter.cmyk2cmyk(d0[w][h], d1[w][h], d2[w][h], (int) d3[w][h]);
					}
				}
			}
			return;
		}

		if (!metadataReader.isJFIF())
		{
			if (actualTransform == 2 || (jfh.isDecode111() && actualTransform != -1))
			{
				for (int h = 0; h < blockH; h++)
				{
					int[] _dest0 = (int[]) rows[h];
					for (int w = 0; w < blockW; w++)
					{
						_dest0[m * blockW + w] = ColorConverter.ycck2rgb(d0[w][h], d1[w][h], d2[w][h], (int) d3[w][h]);
					}
				}
			}
			else
			if (actualTransform == 0)
			{
				for (int h = 0; h < blockH; h++)
				{
					int[] _dest0 = (int[]) rows[h];
					for (int w = 0; w < blockW; w++)
					{
						_dest0[m * blockW + w] = ColorConverter.ycck2rgbU(d0[w][h], d1[w][h], d2[w][h], (int) d3[w][h]);
					}
				}
			}
			else
			{
				for (int h = 0; h < blockH; h++)
				{
					int[] _dest0 = (int[]) rows[h];
					for (int w = 0; w < blockW; w++)
					{
						_dest0[m * blockW + w] = ColorConverter.cmyk2rgb(d0[w][h], d1[w][h], d2[w][h], (int) d3[w][h]);
					}
				}
			}
			return;
		}
		for (int h = 0; h < blockH; h++)
		{
			int[] _dest0 = (int[]) rows[h];
			for (int w = 0; w < blockW; w++)
			{
				_dest0[m * blockW + w] = ColorConverter.cmyk2rgb(d0[w][h], d1[w][h], d2[w][h], (int) d3[w][h]);
			}
		}
	}

	protected void convert3(Object[] destination, int blockH, int blockW, int m)
	{

		float[][] d0 = (float[][]) destination[0];
		float[][] d1 = (float[][]) destination[1];
		float[][] d2 = (float[][]) destination[2];

		for (int h = 0; h < blockH; h++)
		{
			int[] _dest0 = (int[]) rows[h];
			for (int w = 0; w < blockW; w++)
			{
				// Component 2, less 128, is passed second and component 1, less 128, third.
				_dest0[m * blockW + w] = ColorConverter.ycc2rgb(d0[w][h], d2[w][h] - 128, d1[w][h] - 128);
			}
		}
	}

	/**
	 * A missing class is rethrown as NoClassDefFoundError.
	 */
	static Class loadClass(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch (ClassNotFoundException e1)
		{
			throw new NoClassDefFoundError(e1.getMessage());
		}
	}

	/**
	 * A one-character string has that character XORed with 0x75; longer strings come back
	 * unchanged.
	 */
	private static char[] xorChars(String encrypted)
	{
		char[] buf = encrypted.toCharArray();
		if (buf.length < 2)
			buf[0] ^= 0x75;
		return buf;
	}

	/**
	 * XORs each character with one of five key values chosen by position modulo 5, then interns
	 * the result.
	 */
	private static String decryptString(char[] encrypted)
	{
		int i = 0;
		do
		{
			encrypted[i] ^= (i % 5 == 0 ? 94 : i % 5 == 1 ? 117 : i % 5 == 2 ? 31 : i % 5 == 3 ? 51 : 117);
			i++;
		}
		while (i < encrypted.length);
		return new String(encrypted).intern();
	}

}
