package com.cytania.reader.pro.decoder;

import com.cytania.java.geom.IDimension;
import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.Cytania;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.uio.Transformer;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Common functionality for image decoders
 */
public abstract class ImageDecoder {
	public static int stopped;
	public static int branchFlag;
	
	public ImageReader reader;
	public final int x;
	public final int y;
	public final int width;
	public final int height;
	public final int imageWidth;
	protected final int imageHeight;
	public final int pixelSize;
	public final int samplesPerPixel;
	protected int[] bitsPerSample;
	public final ColorInfo colorInfo;
	protected boolean planar;
	protected final int scanline;
	protected final int[] channelScanline;
	protected Hashtable properties;

	public ImageDecoder(ImageReader reader, int x, int y, int width, int height) {
		this.reader = reader;
		this.imageWidth = reader.imageInfo.width;
		this.imageHeight = reader.imageInfo.height;
		IRectangle roi = intersect(new IRectangle(0, 0, imageWidth, imageHeight), new IRectangle(x, y, width, height));
		this.x = roi.x;
		this.y = roi.y;
		this.width = roi.width;
		this.height = roi.height;
		this.pixelSize = reader.imageInfo.colorInfo.bitsPerPixel;
		this.colorInfo = reader.imageInfo.colorInfo;
		this.bitsPerSample = reader.imageInfo.colorInfo.getBitsPerSample();
		this.samplesPerPixel = bitsPerSample.length;
		channelScanline = new int[samplesPerPixel];

		scanline = getScanline();

	}

	/**
	 * Returns default endianness of the image (can be overriden)
	 *
	 * @return endianness
	 */
	public int getEndian() {
		return reader.getEndian();
	}

	public int getScanline() {
		return getRowLength(imageWidth);
	}

	static final IRectangle intersect(IRectangle a, IRectangle b) {
		int minX = Math.max(b.x, a.x);
		int maxX = Math.min(b.x + b.width, a.x + a.width);
		int minY = Math.max(b.y, a.y);
		int maxY = Math.min(b.y + b.height, a.y + a.height);
		return new IRectangle(minX, minY, maxX - minX, maxY - minY);
	}

	/**
	 * Returns decoder internal tile width
	 *
	 * @return tile width
	 */
	public abstract int getTileWidth();

	/**
	 * Returns decoder internal tile height
	 *
	 * @return tile height
	 */
	public abstract int getTileHeight();

	protected abstract DecoderTile loadTile(int x, int y, int width, int height) throws IOException;

	/**
	 * preferred tile size
	 *
	 * @return tile size
	 */
	public IDimension getPreferredTileSize() {
        final int DEFAULT_SIZE = 992;
		final int MAGIC = 2000;
		int w = this.width;
		int h = this.height;
		if(Cytania.getBooleanProperty(fullSizeKey)) {
			return new IDimension(w, h);
		}
		if (this.height > MAGIC) {
			h = ImageReader.getBestTileSize(this.height, DEFAULT_SIZE);
		}
		if (this.width > 2 * MAGIC) {
			w = ImageReader.getBestTileSize(this.width, MAGIC);
		}
		return new IDimension(w, h);
	}

    protected abstract byte[] getRow(int y) throws IOException;

	/**
	 * Loads a decoder tile and composes tile info from its channel data
	 *
	 * @param image     containing image
	 * @param x         - x position
	 * @param y         - y position
	 * @param width     - tile width
	 * @param height    - tile height
	 * @param tileX     - tile x index
	 * @param tileY     - tile y index
	 * @return tile info
	 * @throws IOException
	 */
    public TileInfo getTile(TiledImage image, int x, int y, int width, int height, int tileX, int tileY) throws IOException {
        DecoderTile tile = loadTile(x, y, width, height);
        Object[] rows = tile.data;
        IRectangle bounds = tile.bounds;
	
	    int scanline;
	    if(rows instanceof byte[][] && colorInfo.getBitsPerSample(0) != 8) {
		    scanline = width / colorInfo.bitsPerPixel / 8;
	    } else {
		    scanline = width;
	    }


        int rowIndexOffset = (bounds.y < 0 & y == 0) ? -bounds.y * scanline : (y - bounds.y) * scanline;
        ChannelInfo[] channelInfos = new ChannelInfo[colorInfo.samplesPerPixel];
        for (int i = 0; i < colorInfo.samplesPerPixel; i++) {
            Object row = rows[i];

            if (row instanceof byte[]) {
                String name = colorInfo.getColorName(i);
                int bps = colorInfo.getBitsPerSample(i);
                channelInfos[i] = ChannelInfo.create(name, (byte[]) rows[i], bps, width, height, rowIndexOffset);
            }
            if (rows[i] instanceof short[]) {
                String name = colorInfo.getColorName(i);
                int bps = colorInfo.getBitsPerSample(i);
                channelInfos[i] = ChannelInfo.create(name, (short[]) rows[i], bps, width, height, rowIndexOffset);
            }
            if (rows[i] instanceof int[]) {
                String name = colorInfo.getColorName(i);
                int bps = colorInfo.getBitsPerSample(i);
                channelInfos[i] = ChannelInfo.create(name, (int[]) rows[i], bps, width, height, rowIndexOffset);
            }
            if (rows[i] instanceof float[]) {
                String name = colorInfo.getColorName(i);
                int bps = colorInfo.getBitsPerSample(i);
                channelInfos[i] = ChannelInfo.create(name, (float[]) rows[i], bps, width, height, rowIndexOffset);
            }
            if (rows[i] instanceof double[]) {
                String name = colorInfo.getColorName(i);
                int bps = colorInfo.getBitsPerSample(i);
                channelInfos[i] = ChannelInfo.create(name, (double[]) rows[i], bps, width, height, rowIndexOffset);
            }

        }
        return new TileInfo(image, channelInfos, width, height, tileX, tileY);
    }

	public ColorInfo getColorInfo() {
        return colorInfo;
    }

	public boolean isPlanar() {
		return planar;
	}

	public void clean() {

	}

	protected boolean isRoiDefined() {
		boolean result = x != 0 || y != 0 || width != imageWidth || height != imageHeight;
		return result;
	}

	protected byte[] extractRoi(byte[] data) throws IOException {
		boolean same = x == 0 && width == imageWidth;
		if (same) return data;
		return cropRow(data, pixelSize);
	}

	protected byte[][] extractRoi(byte[][] data) throws IOException {
		boolean same = x == 0 && width == imageWidth;
		if (same) return data;
		byte[][] res = new byte[data.length][];
		for (int i = 0; i < data.length; i++) {
			byte[] buf = data[i];
			res[i] = cropRow(buf, bitsPerSample[i]);
		}
		return res;
	}

	/**
	 * Converts tile coordinates to image coordinates.
	 *
	 * @param tiles area in tile coordinates
	 * @return image area
	 */
	public final IRectangle tileToArea(IRectangle tiles) {
		int tw = getTileWidth();
		int th = getTileHeight();
		return new IRectangle(tiles.x * tw, tiles.y * th, tiles.width * tw, tiles.height * th);
	}

	public final IRectangle getEnclosingTiles(IRectangle roi) {
		int tx = getTileWidth();
		int ty = getTileHeight();
		int x = roi.x / tx;
		int y = roi.y / ty;
		int maxY = (roi.y + roi.height + ty - 1) / ty;
		int maxX = (roi.x + roi.width + tx - 1) / tx;
		IRectangle bounds = new IRectangle(x, y, Math.min(getTileCountX() - x, maxX - x), Math.min(getTileCountY() - y, maxY - y));
		return bounds;
	}

	/**
	 * Returns the tiles enclosed by the given image area, in tile coordinates.
	 *
	 * @param roi image area
	 * @return enclosed tiles
	 */
	public final IRectangle getEnclosedTiles(IRectangle roi) {
		int tx = getTileWidth();
		int ty = getTileHeight();
		int x = (roi.x+tx-1)/tx;
		int y = (roi.y+ty-1)/ty;
		int xc = roi.width / tx;
		int yc = roi.height/ ty;
		return new IRectangle(x, y, xc, yc);
	}

	public final int getTileCountX() {
		return (width + getTileWidth() - 1) / getTileWidth();
	}

	public final int getTileCountY() {
		return (height + getTileHeight() - 1) / getTileHeight();
	}

	protected int getRowLength(int width) {
		return (width * pixelSize + 7) / 8;
	}

	public String getProperty(Object name) {
		String res = "";
		if (properties != null) {
			Object val = properties.get(name);
			if (val != null) {
				res = (String) val;
			}
		}
		return res;
	}

	protected void setProperty(Object name, String value) {
		if (properties == null) {
			properties = new Hashtable();
		}
		properties.put(name, value);
	}

	private byte[] cropRow(byte[] row, int bitsPerSample) throws IOException {
		BitInputStream in = new BitInputStream(new ByteArrayInputStream(row));
		ByteArrayOutputStream baos = new ByteArrayOutputStream(getRowLength(width));
		BitOutputStream out = new BitOutputStream(baos);
		out.setBitsToWrite(bitsPerSample);
		in.setBitsToRead(bitsPerSample);
		for (int j = 0; j < x; j++) {
			in.read();
		}

		for (int j = 0; j < width; j++) {
			int b = in.read();
			out.write(b);
		}
		out.close();
		return baos.toByteArray();	}

	/**
	 * Creates array in which every slot contains single row of data
	 *
	 * @param data  - image data
	 * @param width image width in pixels
	 * @param rows  number of rows
	 * @param bps   - bits per sample
	 * @return new array which has format rows[row][data_in_row]
	 * @throws IOException
	 */
	protected static byte[][] makeRows(byte[] data, int width, int rows, int bps) throws IOException {
		byte[][] rowData = new byte[rows][];
		BitInputStream in = new BitInputStream(new ByteArrayInputStream(data));
		for (int i = 0; i < rows; i++) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			BitOutputStream out = new BitOutputStream(baos);
			for (int j = 0; j < width; j++) {
				out.write(in.read(bps), bps);
			}
			out.close();
			rowData[i] = baos.toByteArray();
		}
		return rowData;
	}

	/**
	 * swaps bytes in array
	 *
	 * @param data byte array to process
	 */
	protected static void swapBytes(byte[] data) {
		for (int i = 0; i < data.length; i += 2) {
			byte b0 = data[i];
			data[i] = data[i + 1];
			data[i + 1] = b0;
		}
	}

	protected boolean checkBitsPerSample() {
		boolean res = true;
		for (int i = 0; i < bitsPerSample.length; i++) {
			if (bitsPerSample[i] != 8) {
				res = false;
				break;
			}
		}
		return res;
	}

	/**
	 * Checks the sample layout and returns 1, 8, 16, 1555 or 5551,
	 * or -1 if none of them fits
	 *
	 * @return data type
	 */
	public int getBPS_Type() {
		if (samplesPerPixel == 1) {
			return 1;
		}
		boolean bps8 = true;
		for (int i = 0; i < bitsPerSample.length; i++) {
			if (bitsPerSample[i] != 8) {
				bps8 = false;
				break;
			}
		}
		if (bps8) {
			return 8;
		}
		boolean bps16 = true;
		for (int i = 0; i < bitsPerSample.length; i++) {
			if (bitsPerSample[i] != 16) {
				bps16 = false;
				break;
			}
		}
		if (bps16) {
			return 16;
		}

		if (pixelSize == 16 && (samplesPerPixel == 4 || samplesPerPixel == 3)) {
			return bitsPerSample[0] == 1 ? 1555 : 5551;
		}
		return -1;
	}

	/**
	 * Separates interleaved pixel data into channel arrays; channels with
	 * 9 or more bits per sample are returned as short arrays
	 *
	 * @param srcRowBuffer          - source data
	 * @param pixelOffset           - offset of the first pixel to read
	 * @param width                 - number of pixels to read
	 * @param scanline              - row width in pixels
	 * @param rowCountMultiplicator - number of rows
	 * @return data channels
	 * @throws IOException if an I/O error occurs
	 */
	public Object[] separateChannelsGeneric(byte[] srcRowBuffer, int pixelOffset, int width, int scanline, int rowCountMultiplicator) throws IOException {

		int yOffset = pixelOffset * pixelSize / 8;

		ByteArrayInputStream bais = new ByteArrayInputStream(srcRowBuffer, yOffset, srcRowBuffer.length - yOffset);
		BitInputStream in = new BitInputStream(bais);
		byte[][] channelData = new byte[samplesPerPixel][];
		for (int i = 0; i < channelData.length; i++) {
			channelData[i] = new byte[rowCountMultiplicator*(scanline * (bitsPerSample[i] + 7) / 8)];
		}
		ByteArrayOutputStream2[] channelBais = new ByteArrayOutputStream2[samplesPerPixel];
		for (int i = 0; i < channelBais.length; i++) {
			channelBais[i] = new ByteArrayOutputStream2(channelData[i]);
		}
		BitOutputStream[] channelWriter = new BitOutputStream[samplesPerPixel];
		for (int i = 0; i < channelWriter.length; i++) {
			channelWriter[i] = new BitOutputStream(channelBais[i]);
			channelWriter[i].setBitsToWrite((bitsPerSample[i]+7)/8);
		}
		//pixels
		for (int k = 0; k < width; k++) {
			for (int j = 0; j < bitsPerSample.length; j++) {
				int readData = in.read(bitsPerSample[j]);
				channelWriter[j].write(readData);
			}
		}



		Object[] dataBuffers = new Object[samplesPerPixel];
		for (int idx = 0; idx < samplesPerPixel; idx++) {

			boolean generateWordBuffers = bitsPerSample[idx] >= 9;
			if (generateWordBuffers) {
				short[] dest = new short[scanline * rowCountMultiplicator];
				Transformer.byteToShort(channelData[idx], 0, dest.length, dest, 0, reader.getEndian() == 19789);
				dataBuffers[idx] = dest;
			} else {
				dataBuffers[idx] = channelData[idx];
			}
		}


		return dataBuffers;
	}

	public int getBitsPerSample(int channel) {
		return bitsPerSample[channel];
	}

	public int[] getBitsPerSample() {
		return bitsPerSample.clone();
	}

	private static final String fullSizeKey = decode("");

	/**
	 * Restores an encoded string constant by xoring every char with a cyclic key
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 121;
					break;
				case 1:
					key = 76;
					break;
				case 2:
					key = 23;
					break;
				case 3:
					key = 75;
					break;
				default:
					key = 8;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
