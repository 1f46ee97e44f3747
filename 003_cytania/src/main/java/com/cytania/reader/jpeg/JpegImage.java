/*
 * Holds a JPEG image in the DCT domain as one BlockGrid per component, sized in MCUs from the
 * frame header and given the quantization tables. Most editing methods forward to every grid, to a
 * caller-chosen list of grid indices, or to the color channels, which are every index except 0. A
 * region of interest in MCU coordinates is validated against the MCU grid and passed to every
 * grid, so the grids must exist before any ROI is set. getMcu and setMcu gather and scatter one
 * MCU by walking the grids in order, with each grid's return value used as the next start index
 * into a shared block array of blocksPerMcu entries.
 */
package com.cytania.reader.jpeg;

import com.cytania.reader.marker.ComponentSpecification;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.SOFMarker;

import java.awt.Rectangle;

/**
 * JpegImage represents JPEG image.
 * <br>
 * JpegImage is an array of BlockGrid (one BlockGrid for every component).
 *
 */
class JpegImage {

    /** BlockGrids for every component (or color channel) */
    BlockGrid[] channels;

    /** Current region of interest in MCU coordinates */
    Rectangle roi = new Rectangle();

    /**
     * MCU's
     */
    Mcu[][] mcus;
    
    /**
     * Number of mcus in horizontal direction
     */
    int mcuCols;
    /**
     * Number of mcus in vertical direction
     */
    int mcuRows;

    /**
     * Number of components (color channels)
     */
    int componentCount;

    /**
     * Number of blocks per mcu
     */
    int blocksPerMcu;

    /** Component specifications: see JPEG spec */
    ComponentSpecification[] componentSpecs;

    /** QuantizationTable's */
    QuantizationTable qt[];

    /**
     * Builds the image from parsed markers: the component count, the MCU grid size and the
     * component specs come from the SOF marker, and the tables come from the DQT marker.
     */
    protected JpegImage(SOFMarker sof, DQTMarker dqt) {
        this(
                sof.getNf(),
                sof.getMCUsInRow(),
                sof.getMCUsInColumn(),
                sof.css, readQuantTables(dqt));
    }

    /**
     * Copies the first componentCount specs, so cs must hold at least that many. blocksPerMcu is
     * the sum of Hi*Vi over components; for example, Y at 2x2 with Cb and Cr at 1x1 gives 4+1+1 =
     * 6 blocks.
     */
    protected JpegImage(int componentCount, int mcuCols, int mcuRows, ComponentSpecification[] cs, QuantizationTable[] qt) {
        this.componentCount = componentCount;
        this.mcuCols = mcuCols;
        this.mcuRows = mcuRows;
        componentSpecs = new ComponentSpecification[componentCount];
        for (int i = 0; i < componentSpecs.length; i++) {
            ComponentSpecification compSpecification = cs[i];
            componentSpecs[i] = new ComponentSpecification(compSpecification.Ci, compSpecification.Hi, compSpecification.Vi, compSpecification.Tqi);
            blocksPerMcu += compSpecification.Hi * compSpecification.Vi;
        }
        // Only the array is new; each element still refers to the same QuantizationTable object
        // the caller passed.
        this.qt = new QuantizationTable[qt.length];
        for (int i = 0; i < qt.length; i++) {
            this.qt[i] = qt[i];
        }

        // Order matters: createChannels needs componentSpecs and the MCU dimensions, and setROI
        // forwards to every grid, so it must run after the grids exist. The mcus cache is indexed
        // [column][row].
        createChannels();
        mcus = new Mcu[this.mcuCols][this.mcuRows];
        setROI(null);
    }

    /**
     * Get QuantizationTables from DQTMarker
     *
     * @param dqt DQTMarker
     * @return QuantizationTable[]
     */
    static QuantizationTable[] readQuantTables(DQTMarker dqt) {
        // One entry per table held by the marker, kept in the marker's index order.
        QuantizationTable[] result = new QuantizationTable[dqt.getTableCount()];
        for (int i = 0; i < result.length; i++) {
            result[i] = dqt.getTable(i);
        }
        return result;
    }

    protected void createChannels() {
        channels = new BlockGrid[componentCount];
        for (int i = 0; i < channels.length; i++) {
            // Every grid gets the full MCU dimensions plus its own component's Hi and Vi.
            channels[i] = new BlockGrid(mcuCols, mcuRows, componentSpecs[i].Hi, componentSpecs[i].Vi);
        }
    }

    /**
     * Width and height are in MCUs, not pixels; checkRoi measures ROIs against these values.
     */
    public int getImageWidth() {
        return mcuCols;
    }

    public int getImageHeight() {
        return mcuRows;
    }

    /**
     * The name is just the index as decimal text, so channel 0 gives "0".
     */
    public String getChannelName(int channel) {
        return String.valueOf(channel);
    }

    public Rectangle getRoi() {
        return roi;
    }

    /**
     * A null rectangle selects the whole image, from (0,0) with size mcuCols by mcuRows.
     */
    public void setROI(Rectangle roi) {
        if (roi == null) {
            setROI(0, 0, mcuCols, mcuRows);
            return;
        }
        setROI(roi.x, roi.y, roi.width, roi.height);
    }

    /**
     * Checks if this JpegImage can rotated by 90 degrees. This is possible if
     * all BlockGrid's are square, e.g. all channels have : mx = my
     *
     * @return true if this JpegImage can be rotated by 90 degrees
     */
    public boolean canRotate90() {
        for (int i = 0; i < channels.length; i++) {
            BlockGrid c = channels[i];
            if (c.mx != c.my) {
                return false;
            }
        }
        return true;
    }

    /**
     * Integer division floors the result. For example, when the largest mx is 2, each MCU spans 16
     * pixels, so x=37 maps to MCU 2, and mcuToPixelH(2) gives 32. A round trip therefore snaps to
     * the MCU's left edge.
     */
    public int pixelToMcuH(int x) {
        return x / (8 * getMaxHSampling());
    }

    public int pixelToMcuV(int y) {
        return y / (8 * getMaxVSampling());
    }

    public int mcuToPixelH(int x) {
        return x * (8 * getMaxHSampling());
    }

    public int mcuToPixelV(int y) {
        return y * (8 * getMaxVSampling());
    }

    int getMaxVSampling() {
        // Starting at 1 keeps the pixel and MCU divisors nonzero, even when there are no grids.
        int r = 1;
        for (int i = 0; i < channels.length; i++) {
            BlockGrid c = channels[i];
            r = Math.max(r, c.my);
        }
        return r;
    }

    int getMaxHSampling() {
        int r = 1;
        for (int i = 0; i < channels.length; i++) {
            BlockGrid c = channels[i];
            r = Math.max(r, c.mx);
        }
        return r;
    }

    /**
     * The rectangle is checked before anything changes, so a rejected one leaves roi and every
     * grid as they were. getRoi returns this same Rectangle object, so changes made through it
     * skip both the check and the grids.
     */
    public void setROI(int x, int y, int width, int height) {
        checkRoi(x, y, width, height);
        roi.x = x;
        roi.y = y;
        roi.width = width;
        roi.height = height;

        for (int i = 0; i < channels.length; i++) {
            channels[i].setRoi(x, y, width, height);
        }
    }

    /**
     * Requires x and y of at least 0 and width and height of at least 1, with the whole rectangle
     * inside the MCU grid. For example, in a 10x8 MCU image, x=8 with width=3 reaches 11 and
     * throws.
     */
    void checkRoi(int x, int y, int width, int height) {
        if (x < 0 || y < 0 || width <= 0 || height <= 0) {
            throw new IndexOutOfBoundsException();
        }
        int imageWidth = getImageWidth();
        int imageHeight = getImageHeight();

        if (x >= imageWidth || y >= imageHeight ||
                (x + width) > imageWidth ||
                (y + height) > imageHeight) {
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * A cached Mcu's array is reused. If there is no cached Mcu, a new array of blocksPerMcu
     * entries is made but not stored in mcus. Grids fill the array in channel order; with 6
     * blocks, the call on grid 0 gets start index 0, and its return value becomes the start index
     * for grid 1, and so on.
     */
    public short[][][] getMcu(int mcuX, int mcuY) {
        Mcu mcu = mcus[mcuX][mcuY];
        if (mcu == null) {
            mcu = new Mcu();
            mcu.components = new short[blocksPerMcu][][];
        }
        short[][][] block = mcu.components;
        for (int i = 0, startIndex = 0; i < channels.length; i++) {
            startIndex = channels[i].getMcu(mcuX, mcuY, block, startIndex);
        }
        return block;
    }

    /**
     * The caller's array itself is kept in the cache, not a copy. It must hold blocksPerMcu
     * entries laid out in the same channel order that getMcu produces.
     */
    public void setMcu(int mcuX, int mcuY, short[][][] block) {
        mcus[mcuX][mcuY] = new Mcu();
        mcus[mcuX][mcuY].components = block;
        for (int i = 0, startIndex = 0; i < channels.length; i++) {
            startIndex = channels[i].setMcu(mcuX, mcuY, block, startIndex);
        }
    }

    public void add(int c) {
        for (int i = 0; i < channels.length; i++) {
            channels[i].add(c);
        }
    }

    public void multiply(double c) {
        for (int i = 0; i < channels.length; i++) {
            channels[i].multiply(c);
        }
    }

    public void multiplyAC(double c) {
        for (int i = 0; i < channels.length; i++) {
            channels[i].multiplyAC(c);
        }
    }

    public void multiplyDC(double c) {
        for (int i = 0; i < channels.length; i++) {
            channels[i].multiplyDC(c);
        }
    }

    public void multiply(int[] channel_idx, double c) {
        for (int i = 0; i < channel_idx.length; i++) {
            channels[channel_idx[i]].multiply(c);
        }
    }

    public void multiplyAC(int[] channel_idx, double c) {
        for (int i = 0; i < channel_idx.length; i++) {
            channels[channel_idx[i]].multiplyAC(c);
        }
    }

    public void multiplyDC(int[] channel_idx, double c) {
        for (int i = 0; i < channel_idx.length; i++) {
            channels[channel_idx[i]].multiplyDC(c);
        }
    }

    /**
     * The color variants act on getColorIndices, which leaves out channel 0.
     */
    public void multiplyColor(double c) {
        int[] ci = getColorIndices();
        for (int i = 0; i < ci.length; i++) {
            channels[ci[i]].multiply(c);
        }
    }

    public void multiplyColorAC(double c) {
        int[] ci = getColorIndices();
        for (int i = 0; i < ci.length; i++) {
            channels[ci[i]].multiplyAC(c);
        }
    }

    public void multiplyColorDC(double c) {
        int[] ci = getColorIndices();
        for (int i = 0; i < ci.length; i++) {
            channels[ci[i]].multiplyDC(c);
        }
    }

    /**
     * Sets all channels of this JpegImage to black
     */
    public void setToBlack() {
        for (int i = 0; i < channels.length; i++) {
            channels[i].setToBlack();
        }
    }

    /**
     * Every grid is set to black first, then 31 is added to channel 0 only. setToWhite follows the
     * same steps but adds 63.
     */
    public void setToGray() {
        for (int i = 0; i < channels.length; i++) {
            channels[i].setToBlack();
        }
        channels[0].add(31);
    }

    public void setToWhite() {
        for (int i = 0; i < channels.length; i++) {
            channels[i].setToBlack();
        }
        channels[0].add(63);
    }

    /**
     * Sets given channels of this JpegImage to black
     *
     * @param channel_idx indices of the channels to set to black
     */
    public void setToBlack(int[] channel_idx) {
        for (int i = 0; i < channel_idx.length; i++) {
            channels[channel_idx[i]].setToBlack();
        }
    }

    public void removeColor() {
        int[] ci = getColorIndices();
        for (int i = 0; i < ci.length; i++) {
            channels[ci[i]].setToBlack();
        }
    }

    public void invert() {
        for (int i = 0; i < channels.length; i++) {
            channels[i].invert();
        }
    }

    public void invert(int[] channel_idx) {
        for (int i = 0; i < channel_idx.length; i++) {
            channels[channel_idx[i]].invert();
        }
    }

    public void invertColor() {
        int[] ci = getColorIndices();
        for (int i = 0; i < ci.length; i++) {
            channels[ci[i]].invert();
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

    /**
     * Every grid rotates first. The image's MCU dimensions and mcus cache are swapped only when
     * the ROI covers the whole image; roi itself is not changed here.
     */
    public void rotate90() {
        for (int i = 0; i < channels.length; i++) {
            channels[i].rotate90();
        }

        if (roi.width != getImageWidth() || roi.height != getImageHeight()) {
            return;
        }
        int x = mcuCols;
        mcuCols = mcuRows;
        mcuRows = x;

        // Transposes the cache, so an old 4x3 array becomes 3x4, with element [i][j] moved to
        // [j][i].
        Mcu[][] nm = new Mcu[mcuCols][mcuRows];
        for (int i = 0; i < mcus.length; i++) {
            for (int j = 0; j < mcus[i].length; j++) {
                nm[j][i] = mcus[i][j];
            }
        }
        mcus = nm;
    }

    /**
     * Both arguments are passed unchanged to every grid. rotate270(channel, n) below does the
     * same.
     */
    public void rotate90(int channel, int n) {
        for (int i = 0; i < channels.length; i++) {
            channels[i].rotate90(channel, n);
        }
    }

    public void rotate180() {
        for (int i = 0; i < channels.length; i++) {
            channels[i].rotate180();
        }
    }

    public void rotate270() {
        for (int i = 0; i < channels.length; i++) {
            channels[i].rotate270();
        }
    }

    public void rotate270(int channel, int n) {
        for (int i = 0; i < channels.length; i++) {
            channels[i].rotate270(channel, n);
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

    public void copy(int channel, int c, double value) {
        for (int i = 0; i < channels.length; i++) {
            channels[i].copy(channel, c, value);
        }
    }

    /**
     * Returns indices 1 to n-1; for example, 3 channels give {1, 2}. A single channel gives an
     * empty array, so the color methods do nothing. With no channels the array size is negative
     * and Java throws.
     */
    public int[] getColorIndices() {
        int[] ci = new int[channels.length - 1];
        for (int i = 0; i < ci.length; i++) {
            ci[i] = i + 1;
        }
        return ci;
    }

    public void add(int[] idx, int c) {
        for (int i = 0; i < idx.length; i++) {
            channels[idx[i]].add(c);
        }
    }

    public void addColor(int c) {
        int[] ci = getColorIndices();
        for (int i = 0; i < ci.length; i++) {
            channels[ci[i]].add(c);
        }
    }

    /**
     * These two-channel methods are called on grid c2, with grid c1 passed as the argument.
     */
    public void average(int c1, int c2) {
        channels[c2].average(channels[c1]);
    }

    public void add(int c1, int c2) {
        channels[c2].add(channels[c1]);
    }

    public void sub(int c1, int c2) {
        channels[c2].sub(channels[c1]);
    }

    public void combine(int c1, int c2, double alpha) {
        channels[c2].combine(channels[c1], alpha);
    }

    public void copyColor(int channel, int c, double value) {
        int[] ci = getColorIndices();
        for (int i = 0; i < ci.length; i++) {
            channels[ci[i]].copy(channel, c, value);
        }
    }

    public void copy(int[] ch_idx, int channel, int c, double value) {
        for (int i = 0; i < ch_idx.length; i++) {
            channels[ch_idx[i]].copy(channel, c, value);
        }
    }

    /**
     * Only the grid references are swapped. componentSpecs keeps its order, so after swapping
     * grids with different Hi or Vi, spec i no longer matches grid i.
     */
    public void swapChannels(int c1, int c2) {
        BlockGrid tmp = channels[c1];
        channels[c1] = channels[c2];
        channels[c2] = tmp;
    }

    /**
     * The new image is sized to the ROI width and height in MCUs and shares specs and tables with
     * this one. Its ROI is its whole extent. Each source grid's copyFrom is called with the
     * matching new grid as its argument.
     */
    public JpegImage getSubImage() {
        JpegImage subImage = new JpegImage(componentCount, roi.width, roi.height, componentSpecs, qt);
        for (int i = 0; i < channels.length; i++) {
            channels[i].copyFrom(subImage.channels[i]);
        }
        return subImage;
    }

    /**
     * The loop runs over this image's channel count, so the target image must have at least as
     * many channels. Each target grid receives this image's grid and the MCU offset.
     */
    public void drawImage(JpegImage image, int x, int y) {
        for (int i = 0; i < channels.length; i++) {
            image.channels[i].copyFromAt(channels[i], x, y);
        }
    }
    
    /**
     * The same source grid is passed twice to averageInto. drawImageAlpha does the same with
     * combineInto and also passes alpha.
     */
    public void drawImageAverage(JpegImage image, int x, int y) {
        for (int i = 0; i < channels.length; i++) {
            image.channels[i].averageInto(channels[i], channels[i], x, y);
        }
    }
    
    public void drawImageAlpha(JpegImage image, int x, int y, float alpha) {
        for (int i = 0; i < channels.length; i++) {
            image.channels[i].combineInto(channels[i], channels[i], x, y, alpha);
        }
    }
    
    /**
     * Only the listed channel indices are blended; each index selects the same channel in both
     * images.
     */
    public void drawImageAlpha(JpegImage image, int[] ch, int x, int y, float alpha) {
        for (int i = 0; i < ch.length; i++) {
			int k = ch[i];
            image.channels[k].combineInto(channels[k], channels[k], x, y, alpha);
        }
    }
    
    /**
     * Images count as compatible when they have the same number of components and the same Hi and
     * Vi at each index. MCU dimensions, Ci, Tqi and the quantization tables are not compared.
     */
    public boolean isCompatibleDCTImage(JpegImage other) {
    	if(other == null || other.componentSpecs == null) return false;
    	if(componentSpecs.length != other.componentSpecs.length) return false;
    	for(int i = 0; i < componentSpecs.length; i++) {
    		if(componentSpecs[i].Hi != other.componentSpecs[i].Hi || componentSpecs[i].Vi != other.componentSpecs[i].Vi) {
    			return false;
    		}
    	}
    	return true;
    }
}
