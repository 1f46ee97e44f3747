/*
 * Reads PSD images and exposes each layer, plus the merged composite as the last index, as a
 * separate image. A reader built from a PsdFile and an index copies that file's parsed sections,
 * input and data pointer, and createDecoder then chooses a merged or layer decoder for that one
 * index. A reader built from a file, bytes or a RandomAccessInput parses the header, color mode
 * data and resources in stream order, then init reads the layer and mask section and records where
 * the image data starts. Index-based getters treat any index below lastImageIndex as a layer and
 * the remaining index as the merged image, which spans the whole canvas. Producers, channel arrays
 * and ImageChannel lists come from raw or RLE producer classes, chosen by the compression value.
 */
package com.cytania.reader.ps6;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ImageChannel;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.Transformer;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.blob.Blob;
import com.cytania.uio.io.IOutils;

import java.awt.Rectangle;
import java.awt.image.ImageProducer;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reader of PSD files. Made by {@link PsdFile#getImageReader(int)} it reads one image (a layer or,
 * as last index, the merged image) through the decoders; made from a file, bytes or a stream it
 * hands out producers for every image index.
 */
public class PSDReader extends AbstractImageReader {
	/**
	 * Null when the reader is built from a stream, so getLeft, getTop, getWidth(), getHeight(),
	 * getLayer() and createDecoder work only on readers made from a PsdFile.
	 */
	public final PsdFile fileInfo;
	// layer index
	public int imageIndex;

	PSDFileHeader fileHeader;
	ColorModeData colorModeData;
	ImageResources resources;
	LayerMaskInfo layerMaskInfo;
	//merged data
	long filePointer;
	/**
	 * Producers handle only 0 (raw) and 1 (RLE); PsdDecoder also accepts 2 and 3 (zip).
	 */
	int compression;
	Layer[] layers;
	/**
	 * Equals the layer count and also the index of the merged image. With 3 layers, indices 0 to 2
	 * are layers, 3 is the merged image, and getImageCount returns 4.
	 */
	int lastImageIndex;
	/**
	 * One slot per image index; a slot stays null until setROI fills it.
	 */
	Rectangle[] rois;
	long[][] layerOffsets;
	/**
	 * strings[1] is the stream mode passed by the random-access and byte-array constructors;
	 * strings[0] is the message thrown for an unsupported color mode.
	 */
	private static String[] strings = {decode(""), decode("")};

	// each char is XORed with a repeating 5-value key
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int n = 0; n < cs.length; n++) {
			int key;
			switch (n % 5) {
				case 0:
					key = 4;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 56;
					break;
				case 3:
					key = 121;
					break;
				default:
					key = 96;
					break;
			}
			cs[n] = (char) (cs[n] ^ key);
		}
		return new String(cs).intern();
	}

	/**
	 * Nothing is re-parsed; all sections are shared with fi. lastImageIndex must be set before
	 * rois is sized, because getImageCount reads it.
	 */
	public PSDReader(PsdFile fi, int index) {
		super(fi.getImageInfo(index));
		this.ro = fi.getInput();
		this.fileInfo = fi;
		this.imageIndex = index;
		fileHeader = fi.fileHeader;
		colorModeData = fi.colorModeData;
		resources = fi.resources;
		layerMaskInfo = fi.layerMaskInfo;
		filePointer = fi.dataPointer;
		compression = fi.compression;
		lastImageIndex = fi.layerCount;
		layers = fi.layers;
		rois = new Rectangle[getImageCount()];
		layerOffsets = fi.dataOffsets;
	}

	public ColorModeData getColorModeData() {
		return colorModeData;
	}

	public ImageResources getResources() {
		return resources;
	}

	public LayerMaskInfo getInfo() {
		return layerMaskInfo;
	}

	public int getCompression() {
		return compression;
	}

	/**
	 * 19789 is the same byte-order value that getEndian returns.
	 */
	public PSDReader(File file) throws IOException {
		this(new UIOStreamBuilder(file).setByteOrder(19789).create());
	}

	public PSDReader(File file, boolean random) throws IOException {
		this(new UIOStreamBuilder(file)
				.setMode(random ? strings[1] : "")
				.setByteOrder(19789)
				.create());
	}

	public PSDReader(byte[] b) throws IOException {
		this(new UIOStreamBuilder(b).setMode(strings[1]).setByteOrder(19789).create());
	}

	/**
	 * The header, color mode data and resources each begin where the previous one ends, so this
	 * read order must stay as it is; pb wraps the same ro, so all reads advance one position.
	 */
	public PSDReader(RandomAccessInput ro) throws IOException {
		this.ro = ro;
		this.fileInfo = null;
		IOParameterBlock pb = new IOParameterBlock(ro);
		fileHeader = new PSDFileHeader(ro);
		colorModeData = new ColorModeData(pb);
		resources = new ImageResources(pb);
		init();
	}

	/**
	 * The file pointer is captured before readShort, so filePointer marks the compression field
	 * rather than the pixel bytes after it.
	 */
	protected void init() throws IOException {
		layerMaskInfo = new LayerMaskInfo(new IOParameterBlock(ro));
		filePointer = ro.getFilePointer();
		compression = ro.readShort();
		lastImageIndex = layerMaskInfo.layerInfo.layers.layerCount;
		layers = layerMaskInfo.layerInfo.layers.layers;
		rois = new Rectangle[getImageCount()];
		layerOffsets = layerMaskInfo.layerInfo.layers.channelOffsets;
	}

	public static boolean canRead(byte[] header) {
		return PSDFileHeader.checkSignature(header, 0);
	}

	/**
	 * The first three sections are re-serialised by their own write methods. Then the layer
	 * section length is written as a big-endian 4-byte int, and the input from
	 * layerMaskInfo.startPosition is handed to IOutils.copy.
	 */
	public void save(OutputStream os) throws IOException {
		fileHeader.write(os);
		colorModeData.write(os);
		resources.write(os);
		DataOutputStream dos = new DataOutputStream(os);
		dos.writeInt(layerMaskInfo.length);
		IOutils.copy(ro, layerMaskInfo.startPosition, os);
	}

	public int getImageCount() {
		return lastImageIndex + 1;
	}

	/**
	 * The merged index has no layer record, so it gets an empty name.
	 */
	public String getImageName(int idx) {
		if (idx < lastImageIndex) {
			return layers[idx].name;
		}
		return "";
	}

	public int getChannelCount(int idx) {
		if (idx < lastImageIndex) {
			return layers[idx].channelCount;
		} else {
			return fileHeader.channels;
		}
	}

	/**
	 * Layer bounds come from the layer record. The merged image spans the canvas from (0,0) to
	 * (columns, rows).
	 */
	public int getImageTop(int idx) {
		if (idx < lastImageIndex) {
			return layers[idx].top;
		} else {
			return 0;
		}
	}

	public int getImageLeft(int idx) {
		if (idx < lastImageIndex) {
			return layers[idx].left;
		} else {
			return 0;
		}
	}

	public int getImageBottom(int idx) {
		if (idx < lastImageIndex) {
			return layers[idx].bottom;
		} else {
			return fileHeader.rows;
		}
	}

	public int getImageRight(int idx) {
		if (idx < lastImageIndex) {
			return layers[idx].right;
		} else {
			return fileHeader.columns;
		}
	}

	/**
	 * Only compression 0 and 1 produce a producer. For the merged index, any other value falls
	 * through to the layer branch, which also matches neither value and returns null. An
	 * IOException is printed and null is returned.
	 */
	public ImageProducer getProducer(int index) {
		if (index == getImageCount() - 1) {
			try {
				if (compression == 0) {
					return new RawMergedImageProducer(this, getListener(index));
				} else if (compression == 1) {
					return new RleMergedImageProducer(this, getListener(index));
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (!PSDutils.flowFlag) {
					return null;
				}
			}

		}
		try {
			if (compression == 0) {
				return new RawLayerImageProducer(this, index, getListener(index));
			} else if (compression == 1) {
				return new RleLayerImageProducer(this, index, getListener(index));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Same selection as getProducer(int), with the producer limited to one channel index.
	 */
	public ImageProducer getProducer(int imageIndex, int channelIndex) {
		if (imageIndex == getImageCount() - 1) {
			// merged
			try {
				if (compression == 0) {
					return new RawMergedImageProducer(this, channelIndex, getListener(imageIndex));
				} else if (compression == 1) {
					return new RleMergedImageProducer(this, channelIndex, getListener(imageIndex));
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (!PSDutils.flowFlag) {
					return null;
				}
			}

		}
		try {
			if (compression == 0) {
				return new RawLayerImageProducer(this, imageIndex, channelIndex, getListener(imageIndex));
			} else if (compression == 1) {
				return new RleLayerImageProducer(this, imageIndex, channelIndex, getListener(imageIndex));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A layer's width is right minus left; for example, left 10 and right 110 give 100.
	 */
	public int getWidth(int index) {
		int result = fileHeader.columns;
		if (index == getImageCount() - 1) {
			return result;
		} else {
			Layer layer = layerMaskInfo.layerInfo.layers.layers[index];
			result = layer.right - layer.left;
			return result;
		}
	}

	public int getHeight(int index) {
		int result = fileHeader.rows;
		if (index == getImageCount() - 1) {
			return result;
		} else {
			Layer layer = layerMaskInfo.layerInfo.layers.layers[index];
			result = layer.bottom - layer.top;
			return result;
		}
	}

	/**
	 * imageIndex must lie in 0..getImageCount()-1, or the array access throws.
	 */
	public void setROI(int imageIndex, Rectangle rect) {
		rois[imageIndex] = rect;
	}

	public Rectangle getROI(int imageIndex) {
		return rois[imageIndex];
	}


	/**
	 * For a single layer, a producer is built for channel index -1 and run with notifyConsumers
	 * cleared before loadImage. Its decoded per-channel byte planes are returned directly. Raster
	 * requests and the merged image go to the superclass.
	 */
	public Object getAsArray(int imageIndex, boolean asRaster) {
		if(asRaster || imageIndex == getImageCount() - 1) {
			return super.getAsArray(imageIndex, asRaster);
		}
		try {
			RawLayerImageProducer p = null;
			if (compression == 0) {
				p = new RawLayerImageProducer(this, imageIndex, -1, getListener(imageIndex));
			} else if (compression == 1) {
				p = new RleLayerImageProducer(this, imageIndex, -1, getListener(imageIndex));
			}
			if (p != null) {
				p.notifyConsumers = false;
				p.loadImage();
				return p.getChannelData();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Each decoded plane becomes an 8-bit BYTE ImageChannel tagged with the producer's channel id
	 * at the same position. The merged index yields null.
	 */
	public ImageChannel [] getChannels(int imageIndex) {
		if (imageIndex == getImageCount() - 1) {
			return null;
		}
		try {
			RawLayerImageProducer p = null;
			if (compression == 0) {
				p = new RawLayerImageProducer(this, imageIndex, -1, getListener(imageIndex));
			} else if (compression == 1) {
				p = new RleLayerImageProducer(this, imageIndex, -1, getListener(imageIndex));
			}
			if (p != null) {
				p.notifyConsumers = false;
				p.loadImage();
				byte[][] source = p.getChannelData();
				ImageChannel[] result = new ImageChannel[source.length];
				for (int a = 0; a < source.length || PSDutils.flowFlag; a++) {
					result[a] = new ImageChannel(ImageChannel.BYTE, 8, p.channelIds[a], new Blob.BaBlob(source[a]), null);
				}
				return result;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * A base mask is picked from the header color mode, and a mode outside the listed cases throws
	 * IllegalArgumentException. Layers then OR in 0x100000 for a channel id of -1 and 0x200000 for
	 * -2. For example, an RGB (mode 3) layer with ids 0, 1, 2, -1 gives 0xE007 | 0x100000 =
	 * 0x10E007.
	 */
	public int getAvailableChannels(int imageIndex) {
		int result = 0;
		switch (fileHeader.mode) {
			case 0:
				result = 0x50000;
				if (!PSDutils.flowFlag) break;
			case 1:
				result = 0x40000;
				if (!PSDutils.flowFlag) break;
			case 2:
				result = 0x2E007;
				if (!PSDutils.flowFlag) break;
			case 3:
				result = 0xE007;
				if (!PSDutils.flowFlag) break;
			case 4:
				result = 0xE07F;
				if (!PSDutils.flowFlag) break;
			case 7:
			case 8: // multich.
				result = 0x40000;
				if (!PSDutils.flowFlag) break;
			case 9: //LAB
				result = 0xE387;
				if (!PSDutils.flowFlag) break;
			default:
				throw new IllegalArgumentException(strings[0]);

		}
		if (imageIndex == getImageCount() - 1) {
			return result;
		}

		Layer layer = layers[imageIndex];
		int count = layer.getChannelCount();
		for (int a = 0; a < count; a++) {
			switch (layer.getChannelID(a)) {
				case -1:
					result |= 0x100000;
					if(PSDutils.flowFlag){
						result |= 0x200000;
					}
					break;
				case -2:
					result |= 0x200000;
					break;

			}
		}
		return result;
	}

	/**
	 * Same structure as getAvailableChannels with other base masks. For example, mode 3 with a
	 * layer channel id of -2 gives 0x7 | 0x200000 = 0x200007.
	 */
	public int getOriginalChannels(int imageIndex) {
		int result = 0;
		switch (fileHeader.mode) {
			case 0:
				result = 0x10000;
				if (!PSDutils.flowFlag) break;
			case 1:
				result = 0x40000;
				if (!PSDutils.flowFlag) break;
			case 2:
				result = 0x20000;
				if (!PSDutils.flowFlag) break;
			case 3:
				result = 0x7;
				if (!PSDutils.flowFlag) break;
			case 4:
				result = 0x78;
				if (!PSDutils.flowFlag) break;
			case 7:
			case 8: // multich.
				result = 0x40000;
				if (!PSDutils.flowFlag) break;
			case 9: //LAB
				result = 0x380;
				if (!PSDutils.flowFlag) break;
			default:
				throw new IllegalArgumentException(strings[0]);

		}
		if (imageIndex == getImageCount() - 1) {
			return result;
		}

		Layer layer = layers[imageIndex];
		int count = layer.getChannelCount();
		for (int a = 0; a < count; a++) {
			switch (layer.getChannelID(a)) {
				case -1:
					result |= 0x100000;
					if(PSDutils.flowFlag){
						result |= 0x200000;
					}
					break;
				case -2:
					result |= 0x200000;
					break;
			}
		}
		return result;
	}

	/**
	 * Bit depth times channel count; an 8-bit layer with 4 channels gives 32.
	 */
	public int getPixelSize(int index) {
		return fileHeader.depth * (index < lastImageIndex ? layers[index].getChannelCount() : fileHeader.channels);
	}


	public Layer getLayer(int i) {
		return layers[i];
	}

	/**
	 * Reads bounds through fileInfo for this reader's own imageIndex; the merged image starts at
	 * 0.
	 */
	public int getLeft() {
		return imageIndex == fileInfo.getImageCount() - 1 ? 0 : fileInfo.layerMaskInfo.layerInfo.layers.layers[imageIndex].left;
	}

	public int getTop() {
		return imageIndex == fileInfo.getImageCount() - 1 ? 0 : fileInfo.layerMaskInfo.layerInfo.layers.layers[imageIndex].top;
	}

	/**
	 * Gives the same value as getWidth(imageIndex), but taken from fileInfo's tables.
	 */
	public int getWidth() {
		int w = fileInfo.fileHeader.columns;
		return imageIndex == fileInfo.getImageCount() - 1 ? w
				: fileInfo.layerMaskInfo.layerInfo.layers.layers[imageIndex].right - fileInfo.layerMaskInfo.layerInfo.layers.layers[imageIndex].left;
	}

	public int getHeight() {
		int h = fileInfo.fileHeader.rows;
		return imageIndex == fileInfo.getImageCount() - 1 ? h
				: fileInfo.layerMaskInfo.layerInfo.layers.layers[imageIndex].bottom - fileInfo.layerMaskInfo.layerInfo.layers.layers[imageIndex].top;
	}

	protected Layer getLayer() {
		return fileInfo.layers[imageIndex];
	}

	@Override
	public int getEndian() {
		// 'MM' - big endian
		return 19789;
	}

	@Override
	public RandomAccessInput getInput() {
		return super.getInput();
	}

	/**
	 * The bounds are passed on unchanged. The merged index decodes the interleaved-plane image
	 * data, and a layer index decodes its channel data.
	 */
	@Override
	protected ImageDecoder createDecoder(IRectangle bounds) throws IOException {
		if (imageIndex == fileInfo.getImageCount() - 1) {
			return new PsdDecoder(this, bounds.x, bounds.y, bounds.width, bounds.height);
		} else {
			return new PsdLayerDecoder(this, bounds.x, bounds.y, bounds.width, bounds.height);
		}
	}

	/**
	 * Closes ro; for a reader made from a PsdFile, this is the stream that fi.getInput() returned.
	 */
	@Override
	public void close() {
		IOutils.closeStream(ro);
	}

	/**
	 * Undoes horizontal differencing of one row; 2 bytes per sample are handled as big endian shorts.
	 */
	public static void predictRow(byte[] row, int bytesPerSample) {
		// Each sample becomes itself plus the already restored sample before it, wrapping at 256
		// or 65536. For example, bytes 10, 5, 250 become 10, 15, 9, since 15 + 250 = 265 and 265
		// mod 256 = 9.
		if(bytesPerSample == 2) {
			boolean bigEndian = true;
			// With an odd row length, the last byte is outside tmp and stays unchanged.
			short[] tmp = new short[row.length / 2];
			Transformer.byteToShort(row, 0, tmp.length, tmp, 0, bigEndian);
			for(int j = 1; j < tmp.length; j++) {
				tmp[j] = (short) ((tmp[j] & 0xffff) + (tmp[j - 1] & 0xffff));
			}
			Transformer.shortToByte(tmp, 0, tmp.length, row, 0, bigEndian);
		} else {
			for(int j = 1; j < row.length; j++) {
				row[j] = (byte) ((row[j] & 0xff) + (row[j - 1] & 0xff));
			}
		}
	}

	/**
	 * Builds desNum separate zero-filled rows of rowSize bytes; a desNum of 0 gives an empty outer
	 * array.
	 */
	public static byte[][] createDst(int desNum, int rowSize) {
		byte[][] dst = new byte[desNum][];
		for(int i = 0; i < dst.length; i++) {
			dst[i] = new byte[rowSize];
		}
		return dst;
	}
}
