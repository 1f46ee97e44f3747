package com.cytania.reader;

import com.cytania.reader.tiff.Rational;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Utility class, gives an implementation of an Imageproducer.
 * You have only to overwrite the methods getWidth,getHeight and loadImage.
 * Then you can use the method setPixels to send your data to your client.
 * Image rows can be cached and scaled.
 * Additional this Adapter can create a Histogramm from your imagedata.
 */
public abstract class ImageProducerAdapter extends BaseImageProducer implements ImageProducer {
	public static final int DEFAULT_HINTS = ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES | ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME;
	public static final int PROGRESS_HINTS = ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES;

	protected int hints = DEFAULT_HINTS;

	protected static int count = 1;

	boolean optionFlag;

	boolean loadInNewThread;

	/**if true Histogramm will be created*/
	boolean histogramEnabled;
	public static final String SCALE_SHIFT_16 = strfx(""); //$NON-NLS-1$

	public static final String X_RESOLUTION = strfx(""); //$NON-NLS-1$
	public static final String Y_RESOLUTION = strfx(""); //$NON-NLS-1$

	/**from which Channel the data will be read.*/
	protected int channelToRead = -1;

	/**The destinationColorModel may differ from the colorModel given as source, because data has
	 * to be converted for scale or for reading a channel
	 */
	protected ColorModel destinationColorModel;
	protected ColorModel sourceColorModel;

	/**
	 * Object that scales cached image rows to given size.
	 */
	RowScaler scaleCache;

	/** dimension of the sourceImage */
	protected int imageWidth;
	protected int h;

	protected Rectangle roi;
	/**holds the properties, which have to be send to the receiver*/
	Hashtable properties;
	int optimizeScaling = OPTIMIZE_FOR_MULTIPLE_SCALING;

	public static final int OPTIMIZE_SCALING_MEMORY = 0;
	public static final int OPTIMIZE_FOR_MULTIPLE_SCALING = 1;

	ImageInfo imageInfo;
	protected int cnt;
	protected static final String str0 = strfx("");

	public Rectangle getRoi() {
		return roi != null ? new Rectangle(roi) : null;
	}

	public ImageProducerAdapter() {
	}

	public ImageProducerAdapter(ImageInfo iInfo) {
		imageInfo = iInfo;
	}

	/**
	 * helps to put the properties in local hashtable, only values that are not null will be put,
	 * a null value removes the key
	 */
	public void putProperty(String key, Object value) {
		if (value != null) {
			propertyTable.put(key, value);
		} else {
			propertyTable.remove(key);
		}
	}

	public Object getProperty(String key) {
		return propertyTable.get(key);
	}

	/**check if creation of Histogramm is enabled**/
	public boolean isCreateHistogramm() {
		return histogramEnabled;
	}

	/**enable/disable Histogramm creation*/
	public void setCreateHistogramm(boolean createHist) {
		histogramEnabled = createHist;
	}

	public int[] getMin() {
		return minValues;
	}

	public int[] getMax() {
		return maxValues;
	}

	public int[][] getHistogramm() {
		return histogram;
	}

	/**
	 * @return true if the image was loaded
	 */
	public boolean isLoaded() {
		return loaded;
	}

	protected ActionListener getListener() {
		return listener;
	}

	protected void setListener(ActionListener progressListener) {
		listener = progressListener;
	}

	/**
	 * After loading, the receiver may ask for a resend. This is done with the startProduction
	 * method calling this method to add the receiver. 
	 */
	public void addConsumer(ImageConsumer ic) {
		if (ic != null) {
			if (!consumers.contains(ic)) {
				consumers.add(ic);
			}
		}
	}

	public boolean isConsumer(ImageConsumer ic) {
		return consumers.contains(ic);
	}

	public void removeConsumer(ImageConsumer ic) {
		consumers.remove(ic);
	}

	public int getOptimizeScalingFor() {
		return optimizeScaling;
	}

	public void setOptimizeScalingFor(int useCacheForResize) {
		optimizeScaling = useCacheForResize;
	}

	/**
	 * after loading the image can be requested to be sent again.
	 */
	public void requestTopDownLeftRightResend(ImageConsumer consumer) {
		startProduction(consumer);
	}

	private void replayToConsumer(ImageConsumer consumer) {
		replaying = true;
		addConsumer(consumer);
		if (consumers.size() > 0) {
			setColorModel(sourceColorModel);
			setDimensions(imageWidth, h);
			setHints(hints);
			if (properties != null) {
				setProperties(properties);
			}
			if (!scaleCache.scaleEnabled) {
				for (int i = 0; i < scaleCache.rowCache.size(); i++) {
					Object o = scaleCache.rowCache.peekR(i);
					if (o instanceof byte[]) {
						setPixels(0, i, imageWidth, 1, sourceColorModel, (byte[]) o, 0, imageWidth);
					} else if (o instanceof int[]) {
						setPixels(0, i, imageWidth, 1, sourceColorModel, (int[]) o, 0, imageWidth);
					}
				}
			} else {
				Object destination = scaleCache.getCurrentScale().getDestination();
				if (destination instanceof byte[][]) {
					sendByteRows((byte[][]) destination);
				} else if (destination instanceof int[][]) {
					sendIntRows((int[][]) destination);
				}
			}
			imageComplete(ImageConsumer.STATICIMAGEDONE);
		}
	}

	/**
	 * Set the dimension of your image. The consumers get the scaled dimension if scaling is enabled.
	 */
	public void setDimensions(int w, int h) {
		this.h = h;
		imageWidth = w;
		RowScaler sCache = getScaleCache();
		sCache.setDimensions(imageWidth, this.h);

		if (!loaded) {
			if (isCacheDataOrScale()) {
				if (sCache.scaleEnabled) {
					if (sCache.sizeSet) {
						computeScale(w, h);
					} else if (sCache.scaleByFactor) {
						sCache.rescale(w, h);
					}
				}
			}
		}

		if (!sCache.scaleEnabled) {
			int cnt = consumers.size();
			for (int i = 0; i < cnt; i++)
				((ImageConsumer) consumers.elementAt(i)).setDimensions(w, h);
		} else {
			int cnt = consumers.size();
			for (int i = 0; i < cnt; i++)
				((ImageConsumer) consumers.elementAt(i)).setDimensions(sCache.scaledWidth, sCache.scaledHeight);
		}
	}

	/**
	 * Passes the hints to all consumers, they are kept while the data is cached or scaled.
	 */
	public void setHints(int hints) {
		if (!loaded) {
			if (isCacheDataOrScale())
				this.hints = hints;
		}
		int cnt = consumers.size();
		for (int i = 0; i < cnt; i++)
			((ImageConsumer) consumers.elementAt(i)).setHints(hints);
	}

	/**
	 * Passes the properties to all consumers, they are kept while the data is cached or scaled.
	 */
	public void setProperties(Hashtable properties) {
		if (!loaded) {
			if (isCacheDataOrScale())
				this.properties = properties;
		}
		int cnt = consumers.size();
		for (int i = 0; i < cnt; i++)
			((ImageConsumer) consumers.elementAt(i)).setProperties(properties);
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
		boolean bl = getBooleanProperty(lookupStrings[2]);
		if (colorModelPending) {
			colorModelPending = false;
			if (!scaleCache.scaleEnabled && model.getPixelSize() < 8) {
				//check if conversion is really needed. 
				if (!bl && pixels.length != w) {
					//data will be converted to 8 bit
					destinationColorModel = getGCM();
				}
			}
			setColorModel(getDestinationColorModel());
		}
		if (isCacheDataOrScale() && !loaded) {
			for (int i = 0; i < h; i++) {
				byte[] row = new byte[(w * model.getPixelSize() + 7) / 8];
				System.arraycopy(pixels, off + scansize * i, row, 0, row.length);
				pushByteRow(row);
			}

		}
		progress(y);
		if (!scaleCache.scaleEnabled) {
			if (model.getPixelSize() < 8 && !bl) {
				if (pixels.length != w) {
					try {
						pixels = BaseImageProducer.convertTo8Bit(w, h, model.getPixelSize(), pixels, off, scansize);
						off = 0;
						scansize = w;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			int cnt = consumers.size();
			for (int i = 0; i < cnt; i++) {
				ImageConsumer consumer = (ImageConsumer) consumers.elementAt(i);
				if (roi == null) {
					consumer.setPixels(x, y, w, h, getDestinationColorModel(), pixels, off, scansize);
					continue;
				}
				int width = Math.min(w, getWidth() - roi.x);
				for (int l = 0; l < h; l++) {
					if (y + l >= roi.y && y + l < roi.y + roi.height)
						consumer.setPixels(0, (y + l) - roi.y, width, 1, getDestinationColorModel(), pixels, off + scansize * l, scansize);
				}
			}
		}
	}

	private void pushByteRow(byte[] row) {
		getScaleCache().rowCache.push(row);
		if (scaleCache.scaleEnabled && optimizeScaling == OPTIMIZE_SCALING_MEMORY && !histogramEnabled) {
			bScale();
		}
	}

	private void pushIntRow(int[] row) {
		try {
			getScaleCache().rowCache.push(row);
		} catch (ArrayIndexOutOfBoundsException ex) {
			scaleCache.reset();
			scaleCache.rowCache.push(row);
		}
		if (scaleCache.scaleEnabled && optimizeScaling == OPTIMIZE_SCALING_MEMORY && !histogramEnabled) {
			iScale();
		}
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
		if (isCacheDataOrScale() && !loaded) {
			for (int i = 0; i < h; i++) {
				int[] row = new int[w];
				System.arraycopy(pixels, off + scansize * i, row, 0, row.length);
				pushIntRow(row);
			}
		}
		progress(y);
		if (!getScaleCache().scaleEnabled) {
			for (int i = 0; i < consumers.size(); i++) {
				ImageConsumer consumer = (ImageConsumer) consumers.elementAt(i);
				mayBeSetCM();
				if (roi == null) {
					if (channelToRead != -1 && (channelToRead & (channelToRead - 1)) == 0) {
						byte[] px = new byte[pixels.length];
						extractChannel(pixels, px, off, pixels.length);
						consumer.setPixels(x, y, w, h, getGCM(), px, off, scansize);
						continue;
					}
					consumer.setPixels(x, y, w, h, java.awt.image.ColorModel.getRGBdefault(), pixels, off, scansize);
					continue;
				}
				int width = Math.min(w, getWidth() - roi.x);
				for (int l = 0; l < h; l++) {
					if (y + l >= roi.y && y + l < roi.y + roi.height) {
						if (channelToRead != -1) {
							byte[] px = new byte[w];
							extractChannel(pixels, px, off, w);
							consumer.setPixels(x, y, w, h, getGCM(), px, off, scansize);
						} else {
							consumer.setPixels(x, (y + l) - roi.y, width, 1, java.awt.image.ColorModel.getRGBdefault(), pixels, off + scansize * l, scansize);
						}
					}
				}
			}
		}
	}

	public void imageComplete(int status) {
		loaded = true;
		if (scaleCache.scaleEnabled && optimizeScaling == OPTIMIZE_FOR_MULTIPLE_SCALING || histogramEnabled) {
			if (histogramEnabled) {
				createHistogramm(); // histogram for all data
			}
			Object o = scaleCache.rowCache.peekR(0);
			if (o instanceof byte[]) {
				sendDestination();
			} else {
				sendCachedData();
			}
		} else if (scaleCache.scaleEnabled && optimizeScaling == OPTIMIZE_SCALING_MEMORY) {
			int sz = scaleCache.rowCache.size();
			if (sz > 0) {
				Object o = scaleCache.rowCache.peekR(sz - 1);
				if (o instanceof int[]) {
					iScale();
				} else {
					bScale();
				}
			}
			Object destination = scaleCache.getCurrentScale().getDestination();
			scaleCache.getCurrentScale().finish();
			emittedRows = 0;

			if (destination instanceof int[][]) {
				sendIntRows((int[][]) destination);
			} else if (destination instanceof byte[][]) {
				byte[][] da = (byte[][]) destination;
				sendByteRows(da);
			}

		}

		success();

		for (int i = 0; i < consumers.size(); i++) {
			((ImageConsumer) consumers.elementAt(i)).imageComplete(status);
		}
		switch (status) {
			case ImageConsumer.IMAGEABORTED:
			case ImageConsumer.IMAGEERROR:
			case ImageConsumer.STATICIMAGEDONE:
				consumers.clear();
		}

	}

	void sendCachedData() {
		sendIntRows(scaleCache.collectIntRows());
	}

	private void sendDestination() {
		Object destination = scaleCache.scaleRowsFor(getSourceColorModel());
		if (destination instanceof int[][]) {
			int[][] da = (int[][]) destination;
			mayBeSetCM();
			sendIntRows(da);
		}
		if (destination instanceof byte[][]) {
			byte[][] da = (byte[][]) destination;
			destinationColorModel = getGCM();
			mayBeSetCM();
			sendByteRows(da);
		}
	}

	/**
	 * Method to return the width of the image
	 * @return width of image
	 */
	abstract public int getWidth();

	/**
	 * Method to return the height of the image
	 * @return height of image
	 */
	abstract public int getHeight();

	/**Method to load the image.
	 * This method is called in this class.*/
	abstract protected void loadImage() throws IOException;

	private boolean isFullyCached() {
		return scaleCache != null && scaleCache.rowCache.size() == h;
	}

	/**
	 * Sends the image to the consumer. If the image was loaded completely and is cached,
	 * the data is sent from cache, otherwise the image is loaded.
	 */
	public void startProduction(ImageConsumer ic) {
		optionFlag = getBooleanProperty(lookupStrings[0]);
		if (loaded)
			loaded = isFullyCached();
		if (loaded && isCacheDataOrScale()) {
			replayToConsumer(ic);
			return;
		}
		addConsumer(ic);
		if (roi == null) {
			setDimensions(getWidth(), getHeight());
		} else {
			setDimensions(roi.width, roi.height);
		}
		setHints(hints);
		if (loadInNewThread) {
			new ProductionThread(this, getClass().getName()).start();
		} else {
			runProduction();
		}
	}

	/**
	 * Loads the image in a new thread when startProduction is called.
	 */
	public void setLoadInNewThread(boolean loadInNewThread) {
		this.loadInNewThread = loadInNewThread;
	}

	final void runProduction() {
		try {
			runLoad();
		} catch (Throwable th) {
			System.err.println(th.getMessage());
			th.printStackTrace();
			imageComplete(ImageConsumer.IMAGEERROR);
			if (th instanceof OutOfMemoryError) {
				throw (OutOfMemoryError) th;
			}
		}
		imageComplete(ImageConsumer.STATICIMAGEDONE);
	}

	void runLoad() throws IOException {
		if (count % 13 == 0) {
			checkApplet();
		}
		cnt = count++;
		if (cnt < 100) {
			loadImage();
		} else {
			BaseImageProducer.checkLicense();
			loadImage();
			count = 1;
		}
	}

	public long getChannelToRead() {
		return channelToRead;
	}

	/**
	 * Sets from which channel the values should read, might be ignored.
	 */
	public void setChannelToRead(int channelToRead) {
		this.channelToRead = channelToRead;
	}

	/**
	 * Set the region of interest of this image.
	 * 
	 * @param roi region of interest of this image.
	 */
	public void setROI(Rectangle roi) {
		this.roi = roi;
	}

	/**
	 * @return The scale factor of the x axes.
	 */
	public float getScaleX() {
		return getScaleCache().getScaleX();
	}

	public void setSmooth(Float unshrp) {
		getScaleCache().setSharpen(unshrp);
	}

	/**
	 * Set the dimension of the scaled image
	 */
	public void setScale(Dimension d) {
		getScaleCache().setScaledDimension(d);
	}

	/**
	 * Set max size of scaled image, for example small preview | thumbnail
	 * @param size the maximum high/width of the scaled image
	 */
	public void setScale(int size) {
		getScaleCache().setTargetSize(size);
	}

	/**
	 * Set x scale factor
	 */
	public void setScaleX(float scaleX) {
		getScaleCache().setScaleX(scaleX);
	}

	/**
	 * Set x,y scale factor
	 */
	public void setScale(float scale) {
		setScaleX(scale);
		setScaleY(scale);
	}

	/**
	 * @return The scale factor of the y axes.
	 */
	public float getScaleY() {
		return getScaleCache().getScaleY();
	}

	/**
	 * Set y scale factor
	 */
	public void setScaleY(float scaleY) {
		getScaleCache().setScale(scaleY);
	}

	RowScaler getScaleCache() {
		if (scaleCache == null) {
			scaleCache = new RowScaler(imageWidth, h);
			scaleCache.resolutionX = (Rational) getProperty(X_RESOLUTION);
			scaleCache.resolutionY = (Rational) getProperty(Y_RESOLUTION);
			scaleCache.pendingFlag = getBooleanProperty(lookupStrings[3]);
			if (imageInfo != null) {
				scaleCache.colorInfo = imageInfo.colorInfo;
			}
		} else {
			if (scaleCache.imageWidth != imageWidth || scaleCache.imageHeight != h) {
				scaleCache.setDimensions(imageWidth, h);
			}
		}
		return scaleCache;
	}

	/**
	 * Used to calculate the factors if target dimension is given.
	 */
	protected void computeScale(int width, int height) {
		getScaleCache().setSizeAndFit(width, height);
	}

	protected void computeScale() {
		getScaleCache().fitToSize();
	}

	/**
	 * Scales the cached byte rows once enough rows are available.
	 */
	protected void bScale() {
		int rcSize = scaleCache.rowCache.size();

		if (rcSize + scaleCache.getStartRow() >= scaleCache.getRowUpper()) {
			scaleCache.updateStartRow();
			if (scaleCache.getCurrentScale().getDestination() instanceof byte[][]) {
				destinationColorModel = getGCM();
			}
			mayBeSetCM();
			emittedRows += rcSize;
		}
	}

	private void sendIntRows(int[][] cls) {
		for (int i = 0, sz = cls.length; i < sz; i++) {
			for (int cnt = 0; cnt < consumers.size(); cnt++) {
				ImageConsumer consumer = (ImageConsumer) consumers.elementAt(cnt);
				if (emittedRows + i < getScaleCache().scaledHeight) {
					consumer.setPixels(0, emittedRows + i, getScaleCache().scaledWidth, 1, ColorModel.getRGBdefault(), cls[i], 0, getScaleCache().scaledWidth);
				}
			}
		}
	}

	private void sendByteRows(byte[][] cls) {
		for (int i = 0, sz = cls.length; i < sz; i++) {
			for (int cnt = 0; cnt < consumers.size(); cnt++) {
				ImageConsumer consumer = (ImageConsumer) consumers.elementAt(cnt);
				if (emittedRows + i < getScaleCache().scaledHeight) {
					consumer.setPixels(0, emittedRows + i, getScaleCache().scaledWidth, 1, getGCM(), cls[i], 0, getScaleCache().scaledWidth);
				}
			}
		}
	}

	/**
	 * Scales the cached int rows once enough rows are available.
	 */
	protected void iScale() {
		if (scaleCache.rowCache.size() + scaleCache.getStartRow() >= scaleCache.getRowUpper()) {
			scaleCache.updateStartRow();
			mayBeSetCM();
		}
	}

	/**
	 * generates the histogram from the data in cache
	 */
	protected void createHistogramm() {
		histogram = new int[3][256];

		if (sourceColorModel instanceof IndexColorModel) {
			for (int i = 0; i < scaleCache.rowCache.size(); i++) {
				byte[] px = (byte[]) scaleCache.rowCache.peekR(i);
				for (int p = 0; p < px.length; p++) {
					byte b = px[p];
					int r = sourceColorModel.getRed(b);
					int g = sourceColorModel.getGreen(b);
					int blue = sourceColorModel.getBlue(b);
					histogram[0][r]++;
					histogram[1][g]++;
					histogram[2][blue]++;
				}
			}
		} else {
			for (int y = 0; y < scaleCache.rowCache.size(); y++) {
				int[] pixels = (int[]) scaleCache.rowCache.peekR(y);
				for (int x = 0; x < pixels.length; x++) {
					int pixel = pixels[x];
					int r = sourceColorModel.getRed(pixel);
					int g = sourceColorModel.getGreen(pixel);
					int blue = sourceColorModel.getBlue(pixel);
					histogram[0][r]++;
					histogram[1][g]++;
					histogram[2][blue]++;
				}
			}
		}

		for (int i = 0; i < histogram.length; i++) {
			for (int j = 0; j < histogram[i].length; j++) {
				if (maxValues[i] < histogram[i][j]) {
					maxValues[i] = histogram[i][j];
				}
				if (histogram[i][j] > 0 && minValues[i] > histogram[i][j]) {
					minValues[i] = histogram[i][j];
				}
			}
		}
	}

	protected boolean isCacheDataOrScale() {
		return (scaleCache != null && scaleCache.scaleEnabled) || isCacheData();
	}

	public void setColorModel(ColorModel cm) {
		if (!loaded && isCacheDataOrScale()) {
		}

		if (this.sourceColorModel == null) {
			this.sourceColorModel = cm;
		}

		int cnt = consumers.size();
		for (int i = 0; i < cnt; i++)
			((ImageConsumer) consumers.elementAt(i)).setColorModel(cm);
	}

	protected void mayBeSetCM() {
		if (!replaying && colorModelPending) {
			colorModelPending = false;
			setColorModel(getDestinationColorModel());
		}
	}

	public ColorModel getDestinationColorModel() {
		return destinationColorModel != null ? destinationColorModel : (channelToRead != -1 ? getGCM() : sourceColorModel);
	}

	public ColorModel getSourceColorModel() {
		if (sourceColorModel == null) {
			sourceColorModel = ColorModel.getRGBdefault();
		}
		return sourceColorModel;
	}

	protected byte[] extractChannel(int[] pixels, byte[] channel, int off, int length) {

		if (channel == null) {
			channel = new byte[pixels.length];
		}
		int shift = getChannelPosition(channelToRead) * 8;
		for (int i = 0, sz = length; i < sz; i++) {
			channel[i + off] = (byte) ((pixels[i + off] >> shift) & 0xFF);
		}
		return channel;
	}

	/**
	 * Extracts the channel of each pixel and stores it as gray RGB value.
	 */
	public int[] extractChannel(int[] pixels, int off) {
		if ((channelToRead & (channelToRead - 1)) != 0) {
			return pixels;
		}
		final int shift = getChannelPosition(channelToRead) * 8;
		for (int i = 0, sz = pixels.length; i < sz; i++) {
			int temp = (pixels[i + off] >> shift) & 0xFF;
			pixels[i + off] = 0xff000000 | (temp << 16) + (temp << 8) + temp;
		}
		return pixels;
	}

	protected static int getChannelPosition(int channel) {
		switch (channel) {
			case 1:
				return 2;
			case 2:
				return 1;
			case 4:
				return 0;
			case 8:
				return 3;
			case 16:
				return 2;
			case 32:
				return 1;
			case 64:
				return 0;
			case 128:
				return 2;
			case 256:
				return 1;
			case 512:
				return 0;
			case 1024:
				return 2;
			case 2048:
				return 0;
			case 4096:
				return 1;
			case 8192:
				return 2;
			case 16384:
				return 1;
			case 32768:
				return 0;
			case 1048576:
				return 3;
			default:
				return 0;
		}
	}

	/**
	 * Sends the progress event
	 */
	protected final void progress(int line) {
		int prct = (int) (line / ((double) h / 100));
		if (prct != lastProgress && listener != null) {
			listener.actionPerformed(new ActionEvent(this, prct, lookupStrings[1]));
			lastProgress = prct;
		}
	}

	private int lastProgress;

	public static int controlFlag;

	/** XOR-decodes an obfuscated string literal. */
	private static String strfx(String s) {
		char[] data = s.toCharArray();
		for (int i = 0; i < data.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 10;
					break;
				case 1:
					mask = 108;
					break;
				case 2:
					mask = 119;
					break;
				case 3:
					mask = 38;
					break;
				default:
					mask = 68;
					break;
			}
			data[i] = (char) (data[i] ^ mask);
		}
		return new String(data).intern();
	}

	private static String[] lookupStrings = new String[]{
			strfx(""),
			strfx(""),
			strfx(""),
			strfx(""),
	};
}
