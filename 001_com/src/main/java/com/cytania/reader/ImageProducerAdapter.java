/*
 * Acts as an ImageProducer that relays what a decoder pushes in (color model, size, hints,
 * properties, pixel rows) to every registered ImageConsumer, with optional cropping to a region of
 * interest, percentage progress events to a listener, channel extraction and scaling. The
 * subclass's loadImage drives the ImageConsumer-style methods here. When scaling or caching is on,
 * rows are copied into pendingRows. They are then either resampled in batches as they arrive or
 * resampled all at once in imageComplete. startProduction sends the setup calls, then loads on the
 * caller's thread or a ProductionThread, and a finished cached image is replayed instead of
 * reloaded.
 */
package com.cytania.reader;

import com.cytania.uio.io.BitInputStream;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

public abstract class ImageProducerAdapter implements ImageProducer {

	/**
	 * The four ImageConsumer flags are distinct bits, so adding them equals OR-ing them; this is
	 * the initial value of hints.
	 */
	public static final int DEFAULT_HINTS = ImageConsumer.TOPDOWNLEFTRIGHT
			+ ImageConsumer.COMPLETESCANLINES + ImageConsumer.SINGLEPASS
			+ ImageConsumer.SINGLEFRAME;

	/**
	 * Same as DEFAULT_HINTS without SINGLEPASS and SINGLEFRAME.
	 */
	public static final int PROGRESS_HINTS = ImageConsumer.TOPDOWNLEFTRIGHT
			+ ImageConsumer.COMPLETESCANLINES;

	/**
	 * addConsumer keeps this free of nulls and duplicates; imageComplete empties it after a final
	 * status.
	 */
	private Vector consumers = new Vector();

	/**
	 * The default -1 matches no case in getChannelPosition, so it yields byte position 0.
	 */
	protected long channelToRead = -1;

	/**
	 * Filled by computeHistogram as three rows of 256 counts, indexed red, green, blue.
	 */
	int[][] histogram;
	boolean createHistogramm;
	protected int hints = DEFAULT_HINTS;

	/**
	 * Static, so the load counter used by loadWithCheck is shared by every instance.
	 */
	protected static int count;


	boolean progressive;
	protected Rectangle roi;

	private ActionListener listener;
	private int width;
	private int height;

	/**
	 * Last percentage sent to the listener, so an event fires only when the value changes.
	 */
	private int progress;

	protected ColorModel model;

	/**
	 * Stored only while not loaded and caching or scaling, so replayTo can resend it.
	 */
	Hashtable imageProperties;

	/**
	 * startProduction reads one entry of this map and casts it to Boolean, so that key must hold a
	 * Boolean if present.
	 */
	Hashtable propertyMap = new Hashtable();

	private boolean loaded;

	/**
	 * Holds byte[] or int[] rows in arrival order; in memory mode it is emptied whenever
	 * bufferRows rows have been scaled, otherwise it keeps every row until imageComplete.
	 */
	Vector pendingRows = new Vector();
	/**
	 * Factors applied to width and height when explicitScale is set.
	 */
	float scaleX, scaleY;

	int scaledWidth, scaledHeight;

	boolean scaled;

	boolean explicitScale;

	/**
	 * Scaled rows already delivered, used as the y of the next scaled batch.
	 */
	int rowsDone;



	/**
	 * OPTIMIZE_SCALING_MEMORY scales in small batches while loading; OPTIMIZE_FOR_MULTIPLE_SCALING
	 * keeps all source rows and scales in imageComplete.
	 */
	int optimizeScaling = OPTIMIZE_SCALING_MEMORY;
	public static final int OPTIMIZE_SCALING_MEMORY = 0;

	public static final int OPTIMIZE_FOR_MULTIPLE_SCALING = 1;
	protected boolean readAsBuffered;

	/**
	 * Source rows per batch, set in setDimensions; the flush methods act only when pendingRows
	 * reaches exactly this size.
	 */
	int bufferRows;

	IntScaler intScaler;
	IndexedScaler indexedScaler;
	ByteScaler byteScaler;
	IndexedByteScaler indexedByteScaler;

	/**
	 * Per-channel smallest non-zero and largest bin counts; min starts at MAX_VALUE so any
	 * non-zero bin lowers it, and neither array is reset between histogram runs.
	 */
	int[] min = { Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE };
	int[] max = new int[3];

	/**
	 * When true, imageComplete runs a second IntScaler pass over the scaled int rows.
	 */
	boolean forceResample = false;

	boolean loadInNewThread;

	public void putProperty(String name, Object value) {
		propertyMap.put(name, value);
	}

	public Rectangle getRoi() {
		// Returns a copy, so callers cannot change the stored region through it.
		return roi != null ? new Rectangle(roi) : null;
	}

	public ImageProducerAdapter() {
		// Copies the static default at construction, so later changes to that default do not
		// affect this instance.
		loadInNewThread = AbstractImageReader.loadInNewThread;
	}

	public boolean isCreateHistogramm() {
		return createHistogramm;
	}

	public void setCreateHistogramm(boolean createHistogramm) {
		this.createHistogramm = createHistogramm;
	}

	public int[] getMin() {
		return min;
	}

	public int[] getMax() {
		return max;
	}

	public int[][] getHistogramm() {
		return histogram;
	}

	protected boolean isCacheDataOrScale() {
		// Base isCacheData returns false, so here only scaling turns on row buffering unless a
		// subclass overrides it.
		return scaled || isCacheData();
	}

	protected boolean isCacheData() {
		return false;
	}

	public boolean isLoaded() {
		return loaded;
	}

	protected ActionListener getListener() {
		return listener;
	}

	protected void setListener(ActionListener l) {
		listener = l;
	}

	public void addConsumer(ImageConsumer ic) {
		if (ic != null && !consumers.contains(ic))
			consumers.addElement(ic);
	}

	public boolean isConsumer(ImageConsumer consumer) {
		return consumers.contains(consumer);
	}

	public void removeConsumer(ImageConsumer ic) {
		consumers.removeElement(ic);
	}

	public int getOptimizeScalingFor() {
		return optimizeScaling;
	}

	public void setOptimizeScalingFor(int optimffizeScaling) {
		this.optimizeScaling = optimffizeScaling;
	}

	public void setReadAsBuffered(boolean readAsBuffered) {
		this.readAsBuffered = readAsBuffered;
	}

	public boolean isReadAsBuffered() {
		return readAsBuffered;
	}

	public void requestTopDownLeftRightResend(ImageConsumer ic) {
		// Restarts production for the consumer: a replay if the image is loaded and cached, a
		// fresh load otherwise.
		startProduction(ic);
	}

	/**
	 * Resends the cached setup to every registered consumer, not only ic. Unscaled cached rows go
	 * out as row i of width pixels, scaled output is not cached so only setup and completion are
	 * sent, and imageComplete then clears the consumer list.
	 */
	private void replayTo(ImageConsumer ic) {
		addConsumer(ic);
		if (consumers.size() > 0) {
			setColorModel(model);
			setDimensions(width, height);
			setHints(hints);
			if (imageProperties != null) {
				setProperties(imageProperties);
			}
			if (!scaled) {
				for (int i = 0; i < pendingRows.size(); i++) {
					Object obj = pendingRows.elementAt(i);
					if (obj instanceof byte[]) {
						byte[] row = (byte[]) obj;
						setPixels(0, i, width, 1, model, row, 0, width);
					}
					if (obj instanceof int[]) {
						int[] row = (int[]) obj;
						setPixels(0, i, width, 1, model, row, 0, width);
					}
				}
			}
			imageComplete(ImageConsumer.STATICIMAGEDONE);
		}

	}


	/**
	 * Unscaled consumers get the given model. Scaled consumers get the default RGB model, while
	 * each scaled setPixels call names its own model. The field model is not changed here.
	 */
	protected void setColorModel(ColorModel model) {
		boolean CHECK = AbstractImageReader.check;
		if (!loaded && isCacheDataOrScale()) {

		}
		if (!scaled) {
			// When AbstractImageReader.check is set, this and the similar loops below run their
			// body once and break; otherwise they cover every element.
			for (int i = 0, size = consumers.size(); CHECK || i < size; i++) {
				((ImageConsumer) consumers.elementAt(i)).setColorModel(model);
				if (CHECK) {
					break;
				}
			}
		} else {
			for (int i = 0, size = consumers.size(); CHECK || i < size; i++) {
				((ImageConsumer) consumers.elementAt(i))
						.setColorModel(ColorModel.getRGBdefault());
				if (CHECK) {
					break;
				}
			}
		}
	}


	/**
	 * Stores the source size, then, before loading with scaling on, turns a pending setScale(int)
	 * into a target size or applies explicit factors (width 1000, scaleX 0.25 gives scaledWidth
	 * 250). Scaled consumers get the target size. In memory mode a scaler is built here for the
	 * current model.
	 */
	public void setDimensions(int imageWidth, int imageHeight) {
		boolean CHECK = AbstractImageReader.check;
		height = imageHeight;
		width = imageWidth;

		if (!loaded && isCacheDataOrScale() && scaled) {
			if (useScaleSize) {
				computeScale();
			}
			if (explicitScale) {
				scaledWidth = (int) (width * scaleX);
				scaledHeight = (int) (height * scaleY);
			}
		}

		if (!scaled) {
			for (int i = 0, size = consumers.size(); CHECK || i < size; i++) {
				((ImageConsumer) consumers.elementAt(i)).setDimensions(width,
						height);
				if (CHECK) {
					break;
				}
			}
		} else {
			for (int i = 0, size = consumers.size(); CHECK || i < size; i++) {
				((ImageConsumer) consumers.elementAt(i)).setDimensions(
						scaledWidth, scaledHeight);
				if (CHECK) {
					break;
				}
			}
			// Multiple-scaling and histogram modes allocate nothing here; imageComplete builds
			// scalers over all rows.
			if (optimizeScaling != OPTIMIZE_SCALING_MEMORY
					|| createHistogramm) {
				return;
			}
			// number of source rows that make up ten scaled rows
			bufferRows = (height * 10 + (scaledHeight / 2))
					/ scaledHeight;
			if ((model instanceof IndexColorModel)) {
				// The scaler is chosen by index pixel size: 1 bit uses ByteScaler with byte
				// output, 2 or 4 bits use IndexedByteScaler, 8 bits use IndexedScaler (both with
				// int output), and other sizes get no scaler.
				switch (model.getPixelSize()) {
				case 1:
					byte[][] tmp2 = new byte[bufferRows][width];
					byte[][] tem2 = new byte[10][scaledWidth];
					byteScaler = new ByteScaler(tmp2, width, tem2);
					byteScaler.progressive = progressive;
					break;
				case 2:
				case 4:
					byte[][] tmp3 = new byte[bufferRows][width];
					int[][] tem3 = new int[10][scaledWidth];
					indexedByteScaler = new IndexedByteScaler(tmp3, width, tem3,
							(IndexColorModel) model);
					break;
				case 8:
					byte[][] tmp = new byte[bufferRows][width];
					int[][] tem = new int[10][scaledWidth];
					indexedScaler = new IndexedScaler(tmp,
							(IndexColorModel) model, tem);
					break;
				default:
					break;
				}
			} else {
				// Non-indexed models scale packed int rows with IntScaler.
				int[][] tmp4 = new int[bufferRows][];
				for (int i = 0; CHECK || i < tmp4.length; i++) {
					tmp4[i] = new int[width];
					if (CHECK) {
						break;
					}
				}
				int[][] tem4 = new int[10][scaledWidth];
				intScaler = new IntScaler(tmp4, tem4);
			}
		}
	}


	/**
	 * The field is updated only before loading when caching, so a replay resends the hints of the
	 * load.
	 */
	public void setHints(int hints) {
		boolean CHECK = AbstractImageReader.check;
		if (!loaded && isCacheDataOrScale()) {
			this.hints = hints;
		}
		for (int i = 0, size = consumers.size(); CHECK || i < size; i++) {
			((ImageConsumer) consumers.elementAt(i)).setHints(hints);
			if (CHECK) {
				break;
			}
		}
	}


	public void setProperties(Hashtable properties) {
		boolean CHECK = AbstractImageReader.check;
		if (!loaded && isCacheDataOrScale()) {
			this.imageProperties = properties;
		}
		for (int i = 0, size = consumers.size(); CHECK || i < size; i++) {
			((ImageConsumer) consumers.elementAt(i)).setProperties(properties);
			if (CHECK) {
				break;
			}
		}
	}

	/**
	 * A small state machine: while caching and not loaded it copies each of the h rows into
	 * pendingRows (states 1 and 0) before reaching state 2. State 2 reports progress and, when not
	 * scaled, forwards the original block. Unscaled caching therefore both stores and forwards
	 * rows.
	 */
	public void setPixels(int x, int y, int w, int h, ColorModel model,
			byte[] pixels, int off, int scansize) {

		boolean CHECK = AbstractImageReader.check;
		// state 1: next row check, state 0: buffer one row, state 2: report and forward
		int hintType = 2;
		if (isCacheDataOrScale() && !loaded) {
			hintType = 1;
		}
		int row = 0;
		while (true) {
			int p = 0;
			switch (hintType) {
			case 0:
				// Row length in bits; the copy below takes p / 8 bytes, so 64 pixels at 1 bit copy
				// 8 packed bytes.
				p = w * model.getPixelSize();
				break;
			default:
				// Percent of height reached by y; height 500, y 250 gives 250 / 5.0 = 50. The
				// listener must be set, or this call fails.
				int np = (int) (y / (height / (double) 100));
				int pr = progress;
				p = np;
				if (p != pr) {
					listener.actionPerformed(new ActionEvent(this, p, strings[0]));
					progress = p;
				}
				if (!scaled) {
					// Pixels under 8 bits are expanded to one byte each before forwarding unless
					// readAsBuffered; buffered rows stay packed.
					if (model.getPixelSize() < 8 && !readAsBuffered) {
						try {
							pixels = unpackBits(w, h, model.getPixelSize(),
									pixels, off, scansize);
							scansize = w;
							off = 0;
						} catch (IOException exc) {
							exc.printStackTrace();
						}
					}
					for (int i = 0, size = consumers.size(); CHECK || i < size; i++) {
						ImageConsumer ic = (ImageConsumer) consumers
								.elementAt(i);
						if (roi == null) {
							ic.setPixels(x, y, w, h, model, pixels, off,
									scansize);

						} else { 
						// Rows outside the region are skipped and y is shifted by roi.y; each row
						// starts at off + scansize * j with no horizontal offset and is clipped to
						// getWidth() - roi.x pixels.
						int width = Math.min(w,
										getWidth() - roi.x);
							for (int j = 0; CHECK
									|| j < h; j++) {
								if (y + j < roi.y
										|| y + j >= roi.y
												+ roi.height) {
									continue;
								}
								ic.setPixels(0, y + j - roi.y,
										width, 1, model, pixels,
										off + scansize * j, scansize);
								if (CHECK) {
									break;
								}
							}
						}

						if (CHECK) {
							break;
						}
					}
				}
				return;
			case 1:
				if (row < h) {
					hintType = 0;
				} else {
					hintType = 2;
				}
				continue;
			}

			byte[] tmp = new byte[p / 8];
			System.arraycopy(pixels, off + scansize * row, tmp, 0, tmp.length);
			addByteRow(tmp);
			row++;
			hintType = 1;
		}
	}

	/**
	 * Splits each of h scanlines of scanlength bytes into w values via bin2.read(bits), keeping
	 * the low 8 bits of each, and stores them row-major in a w * h array.
	 */
	static byte[] unpackBits(int w, int h, int bits, byte[] data, int off,
			int scanlength) throws IOException {
		boolean CHECK = AbstractImageReader.check;
		byte[] buf = new byte[w * h];
		for (int i = 0; CHECK || i < h; i++) {
			ByteArrayInputStream bin = new ByteArrayInputStream(data, off
					+ (i * scanlength), scanlength);

			BitInputStream bin2 = new BitInputStream(bin);
			for (int y = 0; true; y++) {
				if ((CHECK ? true : y < w)) {
					buf[i * w + y] = (byte) (bin2.read(bits) & 0xff);

				} else {
					break;
				}
			}
			if (CHECK) {
				break;
			}
		}
		return buf;
	}

	/**
	 * In memory mode without a histogram, each added row may complete a batch; otherwise rows just
	 * accumulate.
	 */
	private void addByteRow(byte[] row) {
		pendingRows.addElement(row);
		if (optimizeScaling == OPTIMIZE_SCALING_MEMORY
				&& !createHistogramm) {
			flushByteRows();
		}
	}

	/**
	 * Scales a full batch with the first scaler present, in the order indexed, indexed-byte, byte,
	 * and sends each output row at rowsDone + i. Rows at or past scaledHeight are dropped, which
	 * discards padding added by imageComplete.
	 */
	private void flushByteRows() {
		boolean CHECK = AbstractImageReader.check;
		if (pendingRows.size() == bufferRows) {
			byte[][] rows = new byte[bufferRows][];
			for (int i = 0; CHECK || i < rows.length; i++) {
				rows[i] = (byte[]) pendingRows.elementAt(i);
				if (CHECK) {
					break;
				}
			}
			if (!CHECK) {
				int rowCount = 0;
				int[][] tmp0;
				if (indexedScaler != null) {
					indexedScaler.setRows(rows);
					tmp0 = indexedScaler.doScale();
					rowCount = tmp0.length;
					for (int i = 0; CHECK || i < tmp0.length; i++) {
						for (int j = 0; CHECK
								|| j < consumers.size(); j++) {
							ImageConsumer ic = (ImageConsumer) consumers
									.elementAt(j);
							if (rowsDone + i < scaledHeight) {
								ic.setPixels(0, rowsDone + i, scaledWidth, 1,
										ColorModel.getRGBdefault(), tmp0[i], 0,
										scaledWidth);
							}
							if (CHECK) {
								break;
							}
						}
						if (CHECK) {
							break;
						}
					}
					rowsDone += rowCount;
					pendingRows.removeAllElements();
					return;
				}
				if (indexedByteScaler != null) {
					indexedByteScaler.setRows(rows);
					tmp0 = indexedByteScaler.doScale();
					rowCount = tmp0.length;
					for (int i = 0; CHECK || i < tmp0.length; i++) {
						for (int j = 0; CHECK
								|| j < consumers.size(); j++) {
							ImageConsumer ic = (ImageConsumer) consumers
									.elementAt(j);
							if (rowsDone + i < scaledHeight) {
								ic.setPixels(0, rowsDone + i, scaledWidth, 1,
										ColorModel.getRGBdefault(), tmp0[i], 0,
										scaledWidth);
							}
							if (CHECK) {
								break;
							}
						}
						if (CHECK) {
							break;
						}
					}
					rowsDone += rowCount;
					pendingRows.removeAllElements();
					return;
				}
				byte[][] tmp;
				if (byteScaler != null) {
					byteScaler.setRows(rows);
					tmp = byteScaler.doScale();
					rowCount = tmp.length;

					// ByteScaler output is one byte per pixel, shown through a 256-level gray
					// palette.
					IndexColorModel egm = createGrayPalette();
					for (int i = 0; CHECK || i < tmp.length; i++) {

						for (int j = 0; CHECK
								|| j < consumers.size(); j++) {
							ImageConsumer ic = (ImageConsumer) consumers
									.elementAt(j);
							if (rowsDone + i < scaledHeight) {
								ic.setPixels(0, rowsDone + i, scaledWidth, 1,
										egm, tmp[i], 0, scaledWidth);
							}
							if (CHECK) {
								break;
							}
						}
						if (CHECK) {
							break;
						}
					}
				}
				// Reached after ByteScaler or when no scaler exists; in the latter case rowCount
				// stays 0 and the batch is discarded.
				rowsDone += rowCount;
				pendingRows.removeAllElements();
			}
		}
	}

	private void addIntRow(int[] row) {
		pendingRows.addElement(row);
		if (optimizeScaling == OPTIMIZE_SCALING_MEMORY
				&& !createHistogramm) {
			flushIntRows();
		}
	}

	/**
	 * Needs intScaler from setDimensions; scaled ARGB rows go out at rowsDone + i, clipped to
	 * scaledHeight like the byte path.
	 */
	private void flushIntRows() {
		boolean CHECK = AbstractImageReader.check;
		if (pendingRows.size() == bufferRows) {
			int[][] rows = new int[bufferRows][];
			for (int i = 0; CHECK || i < rows.length; i++) {
				rows[i] = (int[]) pendingRows.elementAt(i);
				if (CHECK)
					break;
			}
			intScaler.setRows(rows);
			int[][] tmp = intScaler.doScale();
			if (!CHECK) {
				for (int i = 0; CHECK || i < tmp.length; i++) {
					for (int j = 0; CHECK || j < consumers.size(); j++) {
						ImageConsumer ic = (ImageConsumer) consumers
								.elementAt(j);
						if (rowsDone + i < scaledHeight) {
							ic.setPixels(0, rowsDone + i, scaledWidth, 1,
									ColorModel.getRGBdefault(), tmp[i], 0,
									scaledWidth);
						}
						if (CHECK) {
							break;
						}
					}
					if (CHECK) {
						break;
					}
				}
				rowsDone += tmp.length;
				pendingRows.removeAllElements();
			}
		}
	}


	/**
	 * Same state machine as the byte version; buffered rows are w ints long, and in the unclipped
	 * path an ArrayIndexOutOfBoundsException from a consumer is printed and that consumer skipped.
	 */
	public void setPixels(int x, int y, int w, int h, ColorModel model,
			int[] pixels, int off, int scansize) {

		boolean CHECK = AbstractImageReader.check;

		// state 1: next row check, state 0: buffer one row, state 2: report and forward
		int hintType = 2;
		if (isCacheDataOrScale() && !loaded) {
			hintType = 1;
		}
		int row = 0;
		while (true) {
			int p = 0;
			switch (hintType) {
			case 0:
				p = w;
				break;
			default:
				int np = (int) (y / (height / (double) 100));
				int pr = progress;
				p = np;
				if (p != pr) {
					listener.actionPerformed(new ActionEvent(this, p, strings[0]));
					progress = p;
				}
				if (!scaled) {
					for (int i = 0; CHECK || i < consumers.size(); i++) {
						ImageConsumer ic = (ImageConsumer) consumers
								.elementAt(i);
						if (roi == null) {
							try {
								ic.setPixels(x, y, w, h, model, pixels, off,
										scansize);
							} catch (ArrayIndexOutOfBoundsException exc) {
								exc.printStackTrace();
							}
						} else {
							int width = Math.min(w,
									getWidth() - roi.x);
							for (int j = 0; CHECK
									|| j < h; j++) {
								if (y + j < roi.y
										|| y + j >= roi.y
												+ roi.height) {
									continue;
								}
								ic.setPixels(x, y + j - roi.y,
										width, 1, model, pixels,
										off + scansize * j, scansize);
								if (CHECK) {
									break;
								}
							}
						}
						if (CHECK) {
							break;
						}
					}
				}
				return;
			case 1:
				if (row < h) {
					hintType = 0;
				} else {
					hintType = 2;
				}
				continue;
			}
			int[] tmp = new int[p];
			System.arraycopy(pixels, off + scansize * row, tmp, 0, tmp.length);
			addIntRow(tmp);
			row++;
			hintType = 1;
		}

	}

	/**
	 * Index i maps to red, green and blue all equal to i.
	 */
	private static IndexColorModel createGrayPalette() {
		boolean CHECK = AbstractImageReader.check;
		byte[] data = new byte[256];
		for (int i = 0; CHECK || i < data.length; i++) {
			data[i] = (byte) i;
			if (CHECK) {
				break;
			}
		}
		IndexColorModel cm = new IndexColorModel(8, 256, data, data, data);
		return cm;
	}


	/**
	 * Sets loaded first, so later setPixels calls stop buffering. && binds tighter than ||, so
	 * histogram mode enters the first branch even unscaled. That branch needs at least one pending
	 * row, since it inspects element 0. It then scales all rows at once.
	 */
	public void imageComplete(int p1) {
		boolean CHECK = AbstractImageReader.check;
		loaded = true;
		if (scaled && optimizeScaling == OPTIMIZE_FOR_MULTIPLE_SCALING
				|| createHistogramm) {
			if (createHistogramm) {
				computeHistogram();
			}
			if (pendingRows.elementAt(0) instanceof byte[]) {
				byte[][] tmp0 = new byte[pendingRows.size()][];
				for (int i = 0; CHECK || i < tmp0.length; i++) {
					tmp0[i] = (byte[]) pendingRows.elementAt(i);
					if (CHECK) {
						break;
					}
				}
				if (!CHECK) {
					int[][] tmp1 = null;
					switch (this.model.getPixelSize()) {
					case 1:
						// 1-bit rows scale to bytes and go out through the gray palette; the 2, 4
						// and 8-bit cases fill tmp1 with ARGB ints sent below.
						byte[][] tmp2 = new byte[scaledHeight][scaledWidth];
						byteScaler = new ByteScaler(tmp0, width, tmp2);
						byteScaler.progressive = progressive;
						byteScaler.doScale();
						IndexColorModel egm = createGrayPalette();
						for (int i = 0; CHECK || i < tmp2.length; i++) {
							for (int j = 0; CHECK
									|| j < consumers.size(); j++) {
								((ImageConsumer) consumers.elementAt(j))
										.setPixels(0, i, scaledWidth, 1, egm,
												tmp2[i], 0, scaledWidth);
								if (CHECK) {
									break;
								}
							}
							if (CHECK) {
								break;
							}
						}
						break;
					case 2:
					case 4:
						tmp1 = new int[scaledHeight][scaledWidth];
						indexedByteScaler = new IndexedByteScaler(tmp0, width,
								tmp1, (IndexColorModel) this.model);
						indexedByteScaler.doScale();
						break;
					case 8:
						tmp1 = new int[scaledHeight][scaledWidth];
						indexedScaler = new IndexedScaler(tmp0,
								(IndexColorModel) this.model, tmp1);
						indexedScaler.doScale();
						break;
					default:
						break;
					}
					if (tmp1 != null) {
						for (int i = 0; i < tmp1.length; i++) {
							for (int j = 0; CHECK
									|| j < consumers.size(); j++) {
								((ImageConsumer) consumers.elementAt(j)).setPixels(
										0, i, scaledWidth, 1,
										ColorModel.getRGBdefault(), tmp1[i], 0,
										scaledWidth);
								if (CHECK) {
									break;
								}
							}
							if (CHECK) {
								break;
							}
						}
					}
				}
			} else {
				int[][] tmp0 = new int[pendingRows.size()][];
				for (int i = 0; CHECK || i < tmp0.length; i++) {
					tmp0[i] = (int[]) pendingRows.elementAt(i);
					if (CHECK) {
						break;
					}
				}
				if (!CHECK) {
					int[][] tmp1 = new int[scaledHeight][scaledWidth];
					intScaler = new IntScaler(tmp0, tmp1);
					intScaler.doScale();
					// When upscaling or forced, a second IntScaler pass reads and writes the same
					// array, because tmp is tmp1.
					if (forceResample || scaledWidth > width) {
						int[][] tmp = tmp1;
						intScaler = new IntScaler(tmp1, tmp);
						intScaler.doScale();
						tmp1 = tmp;
					}
					for (int i = 0; i < tmp1.length; i++) {
						for (int j = 0; CHECK
								|| j < consumers.size(); j++) {
							((ImageConsumer) consumers.elementAt(j)).setPixels(
									0, i, scaledWidth, 1, this.model, tmp1[i],
									0, scaledWidth);
							if (CHECK) {
								break;
							}
						}
						if (CHECK) {
							break;
						}
					}
				}
			}

		} else if (scaled
				&& optimizeScaling == OPTIMIZE_SCALING_MEMORY
				&& pendingRows.size() > 0) {
			// Flushes a partial last batch. Int rows are padded with copies of the last row until
			// bufferRows is reached. Example: 25 of 40 rows pending adds 15 copies, and the extra
			// output rows are dropped by the scaledHeight clip. The byte path adds the last row
			// only once.
			Object tmp0 = pendingRows.elementAt(pendingRows.size() - 1);
			if ((tmp0 instanceof int[])) {
				// pad with the last row until the buffer is full
				for (int i = pendingRows.size(); CHECK || i < bufferRows; i++) {
					addIntRow((int[]) tmp0);
					if (CHECK) {
						break;
					}
				}
			} else {
				addByteRow((byte[]) tmp0);
			}
		}

		// The listener gets an event with id -1 before consumers are told; the listener must be
		// non-null here as well.
		listener.actionPerformed(new ActionEvent(this, -1, strings[8]));
		for (int i = 0; CHECK || i < consumers.size(); i++) {
			((ImageConsumer) consumers.elementAt(i)).imageComplete(p1);
			if (CHECK) {
				break;
			}
		}
		// Only final statuses clear the consumers; other statuses keep them registered.
		switch (p1) {
		case ImageConsumer.IMAGEERROR:
		case ImageConsumer.STATICIMAGEDONE:
		case ImageConsumer.IMAGEABORTED:
			consumers.removeAllElements();
		}
	}

	/**
	 * Counts red, green and blue values of every pending pixel through the model, then scans the
	 * bins for the largest count and the smallest non-zero count per channel.
	 */
	private void computeHistogram() {
		boolean CHECK = AbstractImageReader.check;
		histogram = new int[3][256];
		if ((model instanceof IndexColorModel)) {
			for (int i = 0; CHECK || i < pendingRows.size(); i++) {
				byte[] tmp = (byte[]) pendingRows.elementAt(i);
				for (int i2 = 0; CHECK || i2 < tmp.length; i2++) {
					byte tmp2 = tmp[i2];
					int red = model.getRed(tmp2);
					int green = model.getGreen(tmp2);
					int blue = model.getBlue(tmp2);
					histogram[0][red] += 1;
					histogram[1][green] += 1;
					histogram[2][blue] += 1;
					if (CHECK) {
						break;
					}
				}
				if (CHECK) {
					break;
				}
			}
		} else {
			for (int i = 0; CHECK || i < pendingRows.size(); i++) {
				int[] tmp = (int[]) pendingRows.elementAt(i);
				for (int i2 = 0; CHECK || i2 < tmp.length; i2++) {
					int tmp2 = tmp[i2];
					int red = model.getRed(tmp2);
					int green = model.getGreen(tmp2);
					int blue = model.getBlue(tmp2);
					histogram[0][red] += 1;
					histogram[1][green] += 1;
					histogram[2][blue] += 1;
					if (CHECK) {
						break;
					}
				}
				if (CHECK) {
					break;
				}
			}
		}
		for (int i = 0; CHECK || i < histogram.length; i++) {
			for (int i2 = 0; CHECK || i2 < histogram[i].length; i2++) {
				if (max[i] < histogram[i][i2]) {
					max[i] = histogram[i][i2];
				}
				if (histogram[i][i2] > 0) {
					if (min[i] > histogram[i][i2]) {
						min[i] = histogram[i][i2];
					}
				}
				if (CHECK) {
					break;
				}
			}
			if (CHECK) {
				break;
			}
		}
	}

	public abstract int getWidth();

	public abstract int getHeight();

	protected abstract void loadImage() throws IOException;

	public boolean isLoadInNewThread() {
		return loadInNewThread;
	}

	public void setLoadInNewThread(boolean loadInNewThread) {
		this.loadInNewThread = loadInNewThread;
	}

	/**
	 * Reads the progressive flag from propertyMap (false if absent), replays when a cached image
	 * exists, and otherwise registers the consumer and sends hints, size (the region size if roi
	 * is set) and color model before loading.
	 */
	public void startProduction(ImageConsumer consumer) {
		boolean CHECK = AbstractImageReader.check;
		Object obj = propertyMap.get(strings[5]);
		if (obj != null) {
			progressive = ((Boolean) obj).booleanValue();
		} else {
			progressive = false;
		}
		if (loaded && isCacheDataOrScale()) {
			replayTo(consumer);
			if (!CHECK)
				return;
		}
		addConsumer(consumer);
		setHints(hints);
		if (roi == null) {
			setDimensions(getWidth(), getHeight());
			if (CHECK) {
				setDimensions(roi.width, roi.height);
			}
		} else {
			setDimensions(roi.width, roi.height);
		}
		setColorModel(getColorModel());
		// With a new thread this returns at once and loading runs there; otherwise the caller
		// blocks until imageComplete.
		if (loadInNewThread) {
			(new ProductionThread(this, strings[4])).start();
			if (!CHECK)
				return;
		}
		runProduction();
	}

	protected ColorModel createColorModel() {
		return ColorModel.getRGBdefault();
	}

	/**
	 * Creates the model lazily once and then keeps returning the same instance.
	 */
	public ColorModel getColorModel() {
		if (model == null) {
			model = createColorModel();
		}
		return model;
	}

	/**
	 * Any Throwable is printed and reported as IMAGEERROR; an OutOfMemoryError is rethrown
	 * afterwards, while other errors fall through to the STATICIMAGEDONE call too.
	 */
	final void runProduction() {
		try {
			loadWithCheck();
		} catch (Throwable exc) {
			System.err.println(exc.getMessage());
			exc.printStackTrace();
			imageComplete(ImageConsumer.IMAGEERROR);
			if (exc instanceof OutOfMemoryError) {
				throw (OutOfMemoryError) exc;
			}
		}
		imageComplete(ImageConsumer.STATICIMAGEDONE);
	}

	/**
	 * Single shared instances built in the static initializer and thrown on every failed check.
	 */
	static final IOException licenseError;
	static final IOException appletError;
	/**
	 * This instance's value of the shared counter at its latest load.
	 */
	protected int cnt;

	/**
	 * The applet check runs when count is a multiple of 13 (13, 26, ...). Loads with a counter
	 * value under 100 skip the license check. Later loads check the license first and then reset
	 * count to 1.
	 */
	void loadWithCheck() throws IOException {
		if (count % 13 == 0) {
			checkApplet();
		}
		cnt = count++;
		if (cnt < 100) {
			loadImage();
			if (!AbstractImageReader.check)
				return;
		}
		checkLicense();
		loadImage();
		count = 1;
	}

	/**
	 * A missing or NONE license type fails at once; otherwise License.CURRENT is checked.
	 */
	protected void checkLicense() throws IOException {
		LicenseType type = ReaderFactory.getLicenseType();
		if (type == null || type == LicenseType.NONE) {
			throw licenseError;
		} else {
			checkLicense(License.CURRENT);
		}
	}

	/**
	 * The expiry text is parsed as a short German-locale date; a date before now or an unparseable
	 * text throws licenseError.
	 */
	protected void checkLicense(License l) throws IOException {
		if (License.CURRENT == null) {
			throw licenseError;
		} else {
			try {
				DateFormat df = DateFormat.getDateInstance(
						DateFormat.SHORT, Locale.GERMANY);
				Date date = df.parse(l.expiry);
				if (date.before(new Date(System.currentTimeMillis()))) {
					throw licenseError;
				}
			} catch (ParseException pExc) {
				throw licenseError;
			}
		}
	}

	/**
	 * Same type gate as checkLicense, failing with appletError, then the host check.
	 */
	protected void checkApplet() throws IOException {
		LicenseType type = ReaderFactory.getLicenseType();
		if (type == null || type == LicenseType.NONE) {
			throw appletError;
		} else {
			checkApplet(License.CURRENT);
		}
	}

	/**
	 * Passes when the license URL equals one table entry. Otherwise it finds the page applet once,
	 * and passes when there is no applet, no code base or host, a host containing one entry, or a
	 * protocol not containing another. Failing those, the resolved license URL's host must equal
	 * the code base host ignoring case.
	 */
	protected void checkApplet(License l) throws IOException {
		if (strings[3].equals(l.url)) {
			return;
		}
		if (isStandardRuntime() && appletChecked && applet == null) {
			findApplet();
			appletChecked = false;
		}
		if (applet != null) {
			URL toCompare = applet.getCodeBase();
			if (toCompare == null) {
				return;
			}
			String cHost = toCompare.getHost();
			if (cHost == null) {
				return;
			} else {
				cHost = cHost.toLowerCase();
			}
			if (cHost.indexOf(strings[2]) < 0) {
				String protocol = toCompare.getProtocol();
				if (protocol == null || protocol.indexOf(strings[1]) < 0) {
					return;
				}
				String goodHost = License.resolve(l.url);
				URL looking = null;
				try {
					looking = new URL(goodHost);
				} catch (MalformedURLException exc) {
					throw appletError;
				}
				String host = looking.getHost();
				if (host != null && host.toLowerCase().equalsIgnoreCase(cHost)) {

				} else {
					throw appletError;
				}
			}
		}
	}

	private Applet applet;
	/**
	 * Set false after the first lookup, so findApplet runs at most once per instance.
	 */
	private boolean appletChecked = true;

	/**
	 * Loads a class named by one table entry and calls its no-argument static method named by
	 * another, expecting Frame[]. It keeps an Applet found among each frame's direct components,
	 * so a later frame overrides an earlier one. Reflection failures are ignored and leave applet
	 * null.
	 */
	private void findApplet() {
		boolean CHECK = AbstractImageReader.check;
		try {
			Class type = Class.forName(strings[6]);
			Method method = null;
			method = type.getMethod(strings[7]);
			Frame[] frames = new Frame[0];
			frames = (Frame[]) method.invoke(null);
			for (int i = 0; CHECK || i < frames.length; i++) {
				Component[] cmp = frames[i].getComponents();
				for (int j = 0; CHECK || j < cmp.length; j++) {
					Component current = cmp[j];
					if (current instanceof Applet) {
						applet = (Applet) current;
						if (!CHECK) {
							break;
						}
					}
				}
				if (CHECK) {
					break;
				}
			}
		} catch (ClassNotFoundException exc) {
		} catch (NoSuchMethodException exc) {
		} catch (SecurityException exc) {
		} catch (IllegalAccessException exc) {
		} catch (IllegalArgumentException exc) {
		} catch (InvocationTargetException exc) {
		}
	}

	/**
	 * Reads a system property named by one entry and returns false when it starts with another;
	 * the property must be set.
	 */
	private static final boolean isStandardRuntime() {
		String javaVendor = System.getProperty(strings[9]);

		if (javaVendor.startsWith(strings[10]))
			return false;
		else
			return true;
	}

	/**
	 * Copies one byte of each int, chosen by getChannelPosition, into buffer[i + off]; position 1
	 * shifts by 8 and keeps bits 8 to 15. A null buffer is allocated with data.length bytes.
	 */
	protected byte[] extractChannel(int[] data, byte[] buffer, int off) {
		if (buffer == null) {
			buffer = new byte[data.length];
		}
		int pos = getChannelPosition(channelToRead);
		pos = pos * 8;
		for (int i = 0; AbstractImageReader.check || i < data.length; i++) {
			buffer[i + off] = (byte) ((data[i + off] >> pos) & 0xff);
			if (AbstractImageReader.check) {
				break;
			}
		}
		return buffer;
	}

	/**
	 * Values below 4194304 map through a fixed table to byte positions 0 to 3, and unlisted values
	 * give 0. Larger values are divided by 4194304 and the position is the bit count of the
	 * quotient: 8388608 gives 2, then 2 shifts, so 2.
	 */
	protected int getChannelPosition(long channelToRead) {
		boolean CHECK = AbstractImageReader.check;
		if (channelToRead < 4 * 1024 * 1024) {
			switch ((int) channelToRead) {
			case 4:
			case 64:
			case 512:
			case 2048:
			case 32768:
				return 0;
			case 2:
			case 256:
			case 4096:
			case 32:
			case 16384:
				return 1;
			case 16:
			case 1:
			case 128:
			case 1024:
			case 8192:
				return 2;
			case 8:
			case 1048576:
				return 3;
			}
		} else {
			if (channelToRead >= 4 * 1024 * 1024) {
				int i = (int) (channelToRead / (4 * 1024 * 1024));
				int pos = 0;
				while (!CHECK && i != 0) {
					i = i >> 1;
					pos++;
				}
				return pos;
			}
		}
		return 0;
	}

	/**
	 * Values above 3 return data unchanged. Otherwise each pixel becomes opaque gray of the chosen
	 * byte: 0x00123456 at position 0 gives 0xFF565656. Channel 1 maps to position 2, channel 2 to
	 * 1, and 0, 3 or -1 to 0.
	 */
	protected int[] extractChannel(int[] data, int off) {
		if (channelToRead > 3) {
			return data;
		}
		int pos = getChannelPosition(channelToRead);
		pos = pos * 8;
		for (int i = 0; i < data.length; i++) {
			int p = (data[i + off] >> pos) & 0xff;
			int newPixel = (p << 16) + (p << 8) + p;

			data[i + off] = 0xff000000 | newPixel;
		}
		return data;
	}

	public long getChannelToRead() {
		return channelToRead;
	}

	public void setChannelToRead(long channel) {
		this.channelToRead = channel;

	}

	public void setROI(Rectangle r) {
		roi = r;
	}

	/**
	 * Returns 1 when unscaled, the factor in explicit mode, the pending target length after
	 * setScale(int), and otherwise scaledWidth in pixels.
	 */
	public float getScaleX() {
		float f = 1;
		if (scaled) {
			if (explicitScale)
				f = scaleX;
			else {
				if (useScaleSize) {
					f = scaleSize;
				} else {
					f = scaledWidth;
				}
			}
		}
		return f;
	}

	/**
	 * null turns scaling off; otherwise the target size is fixed in pixels and explicit factors
	 * stop applying.
	 */
	public void setScale(Dimension size) {
		if (size == null) {
			scaled = false;
			explicitScale = false;
			scaledHeight = 0;
			scaledWidth = 0;
			if (!AbstractImageReader.check) {
				return;
			}
		}
		scaledWidth = (int) size.width;
		scaledHeight = (int) (size.height);
		scaled = true;
		explicitScale = false;
	}

	int scaleSize;
	boolean useScaleSize;

	/**
	 * The longer side is scaled to size; this is computed now if loaded, or else by setDimensions
	 * once the source size is known.
	 */
	public void setScale(int size) {
		scaleSize = size;
		useScaleSize = true;
		if (loaded)
			computeScale();
		scaled = true;
	}

	/**
	 * Landscape 800x600 with scaleSize 200 gives 200x150; portrait 400x600 gives 133x200.
	 */
	protected void computeScale() {
		int sWidth;
		int sHeight;
		if (width > height) {
			sWidth = scaleSize;
			sHeight = (int) (((float) scaleSize * height) / (float) width);
			if (AbstractImageReader.check) {
				sHeight = scaleSize;
				sWidth = (int) (((float) scaleSize * width) / height);
			}
		} else {
			sHeight = scaleSize;
			sWidth = (int) (((float) scaleSize * width) / height);
		}
		setScale(new Dimension(sWidth, sHeight));
		useScaleSize = false;
		explicitScale = false;
	}

	/**
	 * A positive factor turns scaling on. After loading it updates scaledWidth at once without
	 * explicit mode; before loading it sets explicit mode for setDimensions. A non-positive factor
	 * disables scaling only if scaleY lies outside 0 to 1.
	 */
	public void setScaleX(float sx) {
		boolean CHECK = AbstractImageReader.check;
		scaleX = sx;
		if (scaleX > 0) {
			scaled = true;
			if (loaded) {
				scaledWidth = (int) (width * sx);
				if (!CHECK) {
					return;
				}
			}
			explicitScale = true;
			if (!CHECK) {
				return;
			}
		}

		if (scaleY < 0 || scaleY > 1) {
			scaled = false;
			explicitScale = false;
		}
	}

	/**
	 * Applies the same factor to both axes.
	 */
	public void setScale(float scale) {
		setScaleX(scale);
		setScaleY(scale);
	}

	public float getScaleY() {
		float f = 1;
		if (scaled) {
			if (explicitScale)
				f = scaleY;
			else {
				if (useScaleSize) {
					f = scaleSize;
				} else {
					f = scaledHeight;
				}
			}
		}
		return f;

	}

	public void setScaleY(float sy) {
		boolean CHECK = AbstractImageReader.check;
		scaleY = sy;
		if (scaleY > 0) {
			scaled = true;
			if (loaded) {
				scaledHeight = (int) (height * sy);
				if (!CHECK)
					return;
			}
			explicitScale = true;
			if (!CHECK) {
				return;
			}
		}

		if (scaleX < 0 || scaleX > 1) {
			scaled = false;
			explicitScale = false;
		}
	}

	/**
	 * Entries are used only by index throughout the class.
	 */
	private static String[] strings = { "", "", "", "", "", "", "", "", "", "", "",
			"", "" };

	// decodes the string table, then sets up the shared error instances
	static {
		// Each character is XORed with a value chosen by its position modulo 5, and the result is
		// interned; this must finish before the counter and the two shared exceptions, which are
		// built from entries 11 and 12, are set up.
		for (int i = 0; i < strings.length; i++) {
			String s = strings[i];
			char[] d = s.toCharArray();
			int code = 0;

			for (int j = 0; j < d.length; j++) {
				switch (j % 5) {
				case 0:
					code = 31;
					break;
				case 1:
					code = 96;
					break;
				case 2:
					code = 10;
					break;
				case 3:
					code = 104;
					break;
				default:
					code = 16;
					break;
				}
				d[j] = (char) (d[j] ^ code);
			}

			strings[i] = new String(d).intern();
		}
		count = 1;
		licenseError = new SIOException(strings[12]);
		appletError = new SIOException(strings[11]);
	}
}
