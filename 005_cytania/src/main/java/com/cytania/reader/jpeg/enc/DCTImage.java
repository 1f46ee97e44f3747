/*
 * Holds an image as one BlockGrid of short-valued blocks per component, together with each
 * component's sampling factors and the quantization tables taken from the SOF and DQT markers.
 * Most whole-image operations loop over every channel and forward to the BlockGrid method of the
 * same name. Overloads that take an int array act only on the listed channel indices, and the
 * Color variants act on every channel after index 0. setROI passes one region of interest to every
 * channel, and getSubImage copies out that region. MCUs written through setMcu are kept in a grid
 * that getMcu reuses and that rotate90 and rotate270 transpose.
 */
package com.cytania.reader.jpeg.enc;

import com.cytania.reader.jpeg.QuantizationTable;
import com.cytania.reader.marker.ComponentSpecification;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.SOFMarker;

import java.awt.Rectangle;

public class DCTImage {
	/**
	 * One BlockGrid per component, in component order; the index into this array is the channel
	 * number used by every overload below.
	 */
	BlockGrid[] channels;
	Rectangle roi = new Rectangle();
	/**
	 * MCU block arrays stored by setMcu, indexed [x][y] over imageWidth by imageHeight; entries
	 * stay null until setMcu writes them.
	 */
	BlockGrid2[][] mcus;

	/**
	 * Units are whatever the caller passes; the SOF constructor passes the MCU counts per row and
	 * per column.
	 */
	int imageWidth, imageHeight;

	int componentCount;
	/**
	 * Sum of Hi*Vi over all components, which is the number of blocks in one MCU; for example
	 * sampling 2x2, 1x1, 1x1 gives 4+1+1 = 6.
	 */
	int samplingSum;

	ComponentSpecification[] componentSpecs;
	QuantizationTable[] quantTables;
	
	protected DCTImage(SOFMarker sof, DQTMarker dqt) {
		this(sof.getNf(), sof.getMCUsInRow(), sof.getMCUsInColumn(), sof.css, extractTables(dqt));
	}

	/**
	 * The order matters: componentSpecs must be filled before createChannels reads their sampling
	 * factors, and channels must exist before setROI propagates to them. componentSpecs must hold
	 * at least componentCount entries.
	 */
	protected DCTImage(int componentCount, int imageWidth, int imageHeight, ComponentSpecification[] componentSpecs, QuantizationTable[] quantizationTables) {
		this.componentCount = componentCount;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.componentSpecs = new ComponentSpecification[componentCount];
		for (int i = 0; i < this.componentSpecs.length; i++) {
			ComponentSpecification css = componentSpecs[i];
			// Each spec is rebuilt as a new object, so later changes to the caller's specs do not
			// reach this image.
			this.componentSpecs[i] = new ComponentSpecification(css.Ci, css.Hi, css.Vi, css.Tqi);
			samplingSum += css.Hi * css.Vi;
		}
		// The array is new, but its elements are the same QuantizationTable objects the caller
		// passed.
		this.quantTables = new QuantizationTable[quantizationTables.length];
		for (int i = 0; i < quantizationTables.length; i++) {
			this.quantTables[i] = quantizationTables[i];
		}
		createChannels();
		mcus = new BlockGrid2[this.imageWidth][this.imageHeight];
		setROI(null);
	}

	/**
	 * Returns the internal array itself, so changes to it affect this image.
	 */
	public ComponentSpecification[] getComponentSpecification() {
		return this.componentSpecs;
	}

	public QuantizationTable[] getQuantizationTables() {
		return this.quantTables;
	}

	/**
	 * Reads the marker's tables in index order, so a table's position here matches its index in
	 * the DQT marker.
	 */
	static QuantizationTable[] extractTables(DQTMarker dqt) {
		int size = dqt.getTableCount();
		QuantizationTable[] tables = new QuantizationTable[size];
		for (int i = 0; i < tables.length; i++) {
			tables[i] = dqt.getTable(i);
		}
		return tables;
	}

	/**
	 * Replaces any existing channels; each grid is sized from the image dimensions and that
	 * component's Hi and Vi.
	 */
	protected void createChannels() {
		channels = new BlockGrid[componentCount];
		for (int i = 0; i < channels.length; i++) {
			channels[i] = new BlockGrid(imageWidth, imageHeight, componentSpecs[i].Hi, componentSpecs[i].Vi);
		}
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public String getChannelName(int index) {
		return "" + index;
	}

	public Rectangle getRoi() {
		return roi;
	}

	/**
	 * A null region selects the whole image.
	 */
	public void setROI(Rectangle roi) {
		if (roi == null) {
			setROI(0, 0, imageWidth, imageHeight);
			return;
		}
		setROI(roi.x, roi.y, roi.width, roi.height);
	}

	/**
	 * Returns true only when every channel's mcuWidth equals its mcuHeight; a 2x1 channel makes it
	 * false, and an image with no channels returns true.
	 */
	public boolean canRotate90() {
		for (int i = 0; i < channels.length; i++) {
			BlockGrid grid = channels[i];
			boolean isSquare = grid.mcuWidth == grid.mcuHeight;
			if (!isSquare) {
				return false;
			}
		}
		return true;
	}

	/**
	 * An MCU spans maxChannelWidth()*8 pixels. With a largest factor of 2 that is 16, so x = 40
	 * gives 2 through integer division.
	 */
	public int pixelToMcuH(int x) {
		return x / (maxChannelWidth() * 8);
	}

	public int pixelToMcuV(int y) {
		return y / (maxChannelHeight() * 8);
	}

	public int mcuToPixelH(int x) {
		return x * (maxChannelWidth() * 8);
	}

	public int mcuToPixelV(int y) {
		return y * (maxChannelHeight() * 8);
	}

	/**
	 * @return maximum sampling factor
	 */
	int maxChannelHeight() {
		// Starting at 1 keeps the result at least 1, so the pixel/MCU conversions never divide by
		// zero.
		int max = 1;
		for (int i = 0; i < channels.length; i++) {
			max = Math.max(max, channels[i].mcuHeight);
		}
		return max;
	}

	/**
	 * @return maximum sampling factor
	 */
	int maxChannelWidth() {
		int max = 1;
		for (int i = 0; i < channels.length; i++) {
			max = Math.max(max, channels[i].mcuWidth);
		}
		return max;
	}

	public void setROI(int x, int y, int width, int height) {
		// Validation runs before any field changes, so a rejected region leaves the current ROI
		// and the channel ROIs untouched.
		checkROI(x, y, width, height);
		roi.x = x;
		roi.y = y;
		roi.width = width;
		roi.height = height;
		for (int i = 0; i < channels.length; i++) {
			channels[i].setRoi(x, y, width, height);
		}
	}

	void checkROI(int x, int y, int width, int height) {
		if (x < 0 || y < 0 || width <= 0 || height <= 0) {
			throw new IndexOutOfBoundsException();
		}
		int w = getImageWidth();
		int h = getImageHeight();
		// The region must fit entirely inside the image: with w = 10, x = 8 and width = 3, x+width
		// = 11 exceeds 10 and the call throws.
		if (x >= w || y >= h || (x + width) > w || (y + height) > h) {
			throw new IndexOutOfBoundsException();
		}
	}

	public short[][][] getMcu(int x, int y) {
		// A block array cached by setMcu is reused and overwritten with the channels' current
		// data. Otherwise a fresh array of samplingSum entries is filled, and it is not stored in
		// mcus.
		BlockGrid2 t = mcus[x][y];
		if (t == null) {
			t = new BlockGrid2();
			t.blocks = new short[samplingSum][][];
		}
		short blocks[][][] = t.blocks;
		int index = 0;
		for (int c = 0; c < channels.length; c++) {
			// Each channel writes its blocks starting at index and returns the next free index, so
			// the result holds channel 0's blocks first, then channel 1's, and so on.
			index = channels[c].getMcu(x, y, blocks, index);
		}
		return blocks;
	}

	public void setMcu(int x, int y, short[][][] newData) {
		// The caller's array is kept by reference, and getMcu later hands it back refilled.
		mcus[x][y] = new BlockGrid2();
		mcus[x][y].blocks = newData;
		int index = 0;
		for (int c = 0; c < channels.length; c++) {
			// The channels consume newData in the same order that getMcu produces it.
			index = channels[c].setMcu(x, y, newData, index);
		}
	}

	public void add(int value) {
		for (int i = 0; i < channels.length; i++) {
			channels[i].add(value);
		}
	}

	public void multiply(double z) {
		for (int i = 0; i < channels.length; i++) {
			channels[i].multiply(z);
		}
	}

	public void multiplyAC(double z) {
		for (int i = 0; i < channels.length; i++) {
			channels[i].multiplyAC(z);
		}
	}

	public void multiplyDC(double z) {
		for (int i = 0; i < channels.length; i++) {
			channels[i].multiplyDC(z);
		}
	}

	public void multiply(int[] channels, double z) {
		for (int i = 0; i < channels.length; i++) {
			this.channels[channels[i]].multiply(z);
		}
	}

	public void multiplyAC(int[] channels, double z) {
		for (int i = 0; i < channels.length; i++) {
			this.channels[channels[i]].multiplyAC(z);
		}
	}

	public void multiplyDC(int[] channels, double z) {
		for (int i = 0; i < channels.length; i++) {
			this.channels[channels[i]].multiplyDC(z);
		}
	}

	public void multiplyColor(double z) {
		int[] colors = getColorIndices();
		for (int i = 0; i < colors.length; i++) {
			this.channels[colors[i]].multiply(z);
		}
	}

	public void multiplyColorAC(double z) {
		int[] colors = getColorIndices();
		for (int i = 0; i < colors.length; i++) {
			this.channels[colors[i]].multiplyAC(z);
		}
	}

	public void multiplyColorDC(double z) {
		int[] colors = getColorIndices();
		for (int i = 0; i < colors.length; i++) {
			this.channels[colors[i]].multiplyDC(z);
		}
	}

	public void setToBlack() {
		for (int i = 0; i < channels.length; i++) {
			channels[i].setToBlack();
		}
	}
	
	/**
	 * Every channel is cleared, then only channel 0 is raised by 0x1f.
	 */
	public void setToGray() {
		for (int i = 0; i < channels.length; i++) {
			channels[i].setToBlack();
		}
		channels[0].add(0x1f);
	}
	
	public void setToWhite() {
		for (int i = 0; i < channels.length; i++) {
			channels[i].setToBlack();
		}
		// Same as setToGray, but channel 0 is raised by 0x3f.
		channels[0].add(0x3f);
	}

	public void setToBlack(int[] channels) {
		for (int i = 0; i < channels.length; i++) {
			this.channels[channels[i]].setToBlack();
		}
	}

	public void removeColor() {
		int[] colors = getColorIndices();
		for (int i = 0; i < colors.length; i++) {
			this.channels[colors[i]].setToBlack();
		}
	}

	public void invert() {
		for (int i = 0; i < channels.length; i++) {
			channels[i].invert();
		}
	}

	public void invert(int[] channels) {
		for (int i = 0; i < channels.length; i++) {
			this.channels[channels[i]].invert();
		}
	}

	public void invertColor() {
		int[] colors = getColorIndices();
		for (int i = 0; i < colors.length; i++) {
			this.channels[colors[i]].invert();
		}
	}

	public void horizontaMirror() {
		for (int i = 0; i < channels.length; i++) {
			channels[i].horizontaMirror();
		}
	}

	public void verticalMirror() {
		for (int i = 0; i < channels.length; i++) {
			channels[i].verticalMirror();
		}
	}

	public void rotate90() {
		for (int i = 0; i < channels.length; i++) {
			channels[i].rotate90();
		}
		// The dimensions swap, so the cached MCU grid is transposed to match the new width and
		// height.
		int tmp = imageWidth;
		imageWidth = imageHeight;
		imageHeight = tmp;

		BlockGrid2 mcus2[][] = new BlockGrid2[imageWidth][imageHeight];

		for (int x = 0; x < mcus.length; x++) {
			for (int y = 0; y < mcus[x].length; y++) {
				// The new array has dimensions [old height][old width], so an entry at (x,y) moves
				// to (y,x).
				mcus2[y][x] = mcus[x][y];
			}
		}
		mcus = mcus2;
	}

	/**
	 * Forwards to the channels only; unlike rotate90(), the dimensions and the MCU cache are left
	 * unchanged.
	 */
	public void rotate90(int zeroFX, int zeroFY) {
		for (int i = 0; i < channels.length; i++) {
			channels[i].rotate90(zeroFX, zeroFY);
		}
	}

	/**
	 * A half turn keeps the width and height, so the dimensions and the MCU cache are not touched.
	 */
	public void rotate180() {
		for (int i = 0; i < channels.length; i++) {
			channels[i].rotate180();
		}
	}

	public void rotate270() {
		for (int i = 0; i < channels.length; i++) {
			channels[i].rotate270();
		}
		int tmp = imageWidth;
		imageWidth = imageHeight;
		imageHeight = tmp;

		BlockGrid2 mcus2[][] = new BlockGrid2[imageWidth][imageHeight];

		for (int x = 0; x < mcus.length; x++) {
			for (int y = 0; y < mcus[x].length; y++) {
				mcus2[y][x] = mcus[x][y];
			}
		}
		mcus = mcus2;
	}

	public void rotate270(int zeroFX, int zeroFY) {
		for (int i = 0; i < channels.length; i++) {
			channels[i].rotate270(zeroFX, zeroFY);
		}
	}

	public void diagonalMirrorTLBR() {
		for (int i = 0; i < channels.length; i++) {
			channels[i].diagonalMirrorTLBR();
		}
	}

	public void diagonalMirrorTRBL() {
		for (int i = 0; i < channels.length; i++) {
			channels[i].diagonalMirrorTRBL();
		}
	}

	public void diagonalMirrorTLBR2() {
		for (int i = 0; i < channels.length; i++) {
			channels[i].diagonalMirrorTLBR2();
		}
	}

	public void copy(int zeroFX, int zeroFY, double factor) {
		for (int i = 0; i < channels.length; i++) {
			channels[i].copy(zeroFX, zeroFY, factor);
		}
	}

	public int[] getColorIndices() {
		// Lists every channel except 0; three channels give [1,2] and one channel gives an empty
		// array. With no channels the array size is -1, which throws NegativeArraySizeException.
		int[] colors = new int[channels.length - 1];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = i + 1;
		}
		return colors;
	}

	public void add(int[] channels, int value) {
		for (int i = 0; i < channels.length; i++) {
			this.channels[channels[i]].add(value);
		}
	}

	public void addColor(int value) {
		int[] colors = getColorIndices();
		for (int i = 0; i < colors.length; i++) {
			this.channels[colors[i]].add(value);
		}
	}

	/**
	 * band2's grid is updated from band1's, and band1 is not modified.
	 */
	public void average(int band1, int band2) {
		channels[band2].average(channels[band1]);
	}

	public void add(int band1, int band2) {
		channels[band2].add(channels[band1]);
	}

	public void sub(int band1, int band2) {
		channels[band2].sub(channels[band1]);
	}

	public void combine(int band1, int band2, double weight) {
		channels[band2].combine(channels[band1], weight);
	}

	public void copyColor(int zeroFX, int zeroFY, double factor) {
		int[] colors = getColorIndices();
		for (int i = 0; i < colors.length; i++) {
			this.channels[colors[i]].copy(zeroFX, zeroFY, factor);
		}
	}

	public void copy(int[] channels, int zeroFX, int zeroFY, double factor) {
		for (int i = 0; i < channels.length; i++) {
			this.channels[channels[i]].copy(zeroFX, zeroFY, factor);
		}
	}

	public void swapChannels(int band1, int band2) {
		// Only the BlockGrid references are exchanged; componentSpecs keeps its order.
		BlockGrid ch = channels[band1];
		channels[band1] = channels[band2];
		channels[band2] = ch;
	}

	public DCTImage getSubImage() {
		// The new image uses the ROI size as its dimensions and gets a whole-image ROI, so callers
		// set the ROI on this image first.
		DCTImage result = new DCTImage(componentCount, roi.width, roi.height, componentSpecs, quantTables);
		for (int i = 0; i < channels.length; i++) {
			// This image's channel i is paired with the new image's channel i through
			// copyMcusFrom.
			this.channels[i].copyMcusFrom(result.channels[i]);
		}
		return result;
	}

	public void drawImage(DCTImage image, int x, int y) {
		// The loop runs over this image's channel count, so the target image must have at least as
		// many channels.
		for (int i = 0; i < channels.length; i++) {
			image.channels[i].copyMcusFromAt(this.channels[i], x, y);
		}
	}

	public void drawImageAverage(DCTImage image, int x, int y) {
		for (int i = 0; i < channels.length; i++) {
			image.channels[i].copyMcusFromAtTransformed(this.channels[i], x, y);
		}
	}

	public void drawImageAlpha(DCTImage image, int x, int y, float alpha) {
		for (int i = 0; i < channels.length; i++) {
			image.channels[i].blendMcusFrom(this.channels[i], x, y, alpha);
		}

	}

	/**
	 * The same channel index is used in both images.
	 */
	public void drawImageAlpha(DCTImage image, int[] channels, int x, int y, float alpha) {
		for (int i = 0; i < channels.length; i++) {
			int c = channels[i];
			image.channels[c].blendMcusFrom(this.channels[c], x, y, alpha);
		}
	}

	public void drawImageAlpha(DCTImage image, int x, int y, DCTImage mask) {
		for (int i = 0; i < channels.length; i++) {
			// The mask's matching channel is passed along with the target and this image's
			// channels.
			image.channels[i].diffMcusFrom(this.channels[i], x, y, mask.channels[i]);
		}
	}

	public void drawImageAlpha(DCTImage image, int[] channels, int x, int y, DCTImage mask) {
		for (int i = 0; i < channels.length; i++) {
			int c = channels[i];
			image.channels[c].diffMcusFrom(this.channels[c], x, y, mask.channels[c]);
		}
	}

	/**
	 * Compares only the component count, each component's Hi and Vi, and the quantization tables
	 * through equalsQT. Ci and Tqi are not compared.
	 */
	public boolean isCompatibleDCTImage(DCTImage image) {
		if (image == null || image.componentSpecs == null) {
			return false;
		}
		if (componentSpecs.length != image.componentSpecs.length) {
			return false;
		}
		for (int i = 0; i < componentSpecs.length; i++) {
			int h1 = componentSpecs[i].Hi;
			int h2 = image.componentSpecs[i].Hi;
			int v1 = componentSpecs[i].Vi;
			int v2 = image.componentSpecs[i].Vi;
			if (h1 != h2 || v1 != v2) {
				return false;
			}
		}
		// The loop runs over this image's table count, so the other image must have at least as
		// many tables.
		for (int i = 0; i < quantTables.length; i++) {
			if (!quantTables[i].equalsQT(image.quantTables[i])) {
				return false;
			}
		}
		return true;
	}
}
