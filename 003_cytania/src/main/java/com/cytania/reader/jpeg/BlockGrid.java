/*
 * Holds a rectangular grid of 8x8 blocks of short values, grouped into MCUs of mx by my blocks,
 * and applies arithmetic and geometric edits to them. A single region of interest limits most bulk
 * operations; it is stored in block units but set in MCU units. The arithmetic methods loop over
 * that region and hand each block to Block. The mirror and rotate methods first move block
 * references within the grid and then transform each block's own contents. Blocks enter through
 * setMcu or are created lazily by getBlock, but the bulk loops index the array directly, so the
 * blocks they reach must already exist. Whole-grid rotation replaces the array, swaps the MCU
 * dimensions and resets the roi to the full grid.
 */
package com.cytania.reader.jpeg;

import java.awt.Rectangle;

class BlockGrid {
	/**
	 * Indexed [row][column] in block units. Entries stay null until getBlock or setMcu fills them.
	 */
	Block[][] blocks;

	// width in mcus
	int mcusWide;
	// height in mcus
	int mcusHigh;

	// number of blocks in mcu
	int mx, my;

	/**
	 * Grid size in blocks, computed once in the constructor as MCU count times blocks per MCU. For
	 * example, 10 MCUs of 2 blocks give 20.
	 */
	int blocksWide;
	int blocksHigh;

	/**
	 * Kept in block units. setRoi takes MCU units and scales them, so with mx=2, setRoi(1, 0, 3,
	 * 1) gives x=2 and width=6.
	 */
	Rectangle roi = new Rectangle();

	public BlockGrid(int mcusWide, int mcusHigh) {
		this(mcusWide, mcusHigh, 1, 1);
	}

	public BlockGrid(int mcusWide, int mcusHigh, int mx, int my) {
		this.mcusWide = mcusWide;
		this.mcusHigh = mcusHigh;
		this.mx = mx;
		this.my = my;
		blocksWide = mcusWide * mx;
		blocksHigh = mcusHigh * my;
		blocks = new Block[blocksHigh][blocksWide];
		// Starts with the roi covering the full grid.
		setRoi(null);
	}

	public int getMx() {
		return mx;
	}

	public int getMy() {
		return my;
	}

	public Rectangle getRoi() {
		return roi;
	}

	/**
	 * null resets the roi to the whole grid. Otherwise the rectangle is read in MCU units.
	 */
	public void setRoi(Rectangle r) {
		if (r == null) {
			setRoiBounds(0, 0, mcusWide, mcusHigh);
			return;
		}
		setRoiBounds(r.x, r.y, r.width, r.height);
	}

	public void setRoi(int x, int y, int width, int height) {
		setRoiBounds(x, y, width, height);
	}

	/**
	 * Stores references to the data arrays of the MCU's blocks, row by row, into data from
	 * startBlock on. It returns the index after the last one written, so calls can be chained to
	 * fill one array with several MCUs. Missing blocks are created through getBlock.
	 */
	public int getMcu(int x, int y, short[][][] data, int startBlock) {
		if (data == null) {
			data = new short[startBlock][][];
		}

		for (int dy = 0; dy < my; dy++) {
			for (int dx = 0; dx < mx; dx++) {
				// The locals mx and my shadow the fields and hold block coordinates, while this.mx
				// and this.my are the per-MCU counts. For example, MCU x=3 with this.mx=2 covers
				// columns 6 and 7.
				int mx = x * this.mx + dx;
				int my = y * this.my + dy;
				Block b = getBlock(mx, my);
				data[startBlock++] = b.data;
			}
		}
		return startBlock;
	}

	/**
	 * Creates an 8x8 block of zeros on first access and stores it, so later calls return that same
	 * block.
	 */
	protected Block getBlock(int x, int y) {
		Block b = blocks[y][x];
		if (b == null) {
			b = new Block(new short[8][8]);
			blocks[y][x] = b;
		}
		return b;
	}

	/**
	 * Wraps consecutive arrays from data into new Blocks for the MCU at (x, y), in the same order
	 * getMcu uses. It returns the next unused index, and any blocks already at those positions are
	 * replaced.
	 */
	public int setMcu(int x, int y, short[][][] data, int startBlock) {
		for (int dy = 0; dy < my; dy++) {
			for (int dx = 0; dx < mx; dx++) {
				int mx = x * this.mx + dx;
				int my = y * this.my + dy;
				blocks[my][mx] = new Block(data[startBlock++]);
			}
		}
		return startBlock;
	}

	private void setRoiBounds(int x, int y, int w, int h) {
		roi.x = x * mx;
		roi.y = y * my;
		roi.width = w * mx;
		roi.height = h * my;
	}

	/**
	 * Each block in the roi must already exist, because these loops index the array directly
	 * rather than through getBlock.
	 */
	public void add(int value) {
		for (int y = roi.y; y < roi.y + roi.height; y++) {
			for (int x = roi.x; x < roi.x + roi.width; x++) {
				blocks[y][x].add(value);
			}
		}
	}

	public void add(short[][] value) {
		for (int y = roi.y; y < roi.y + roi.height; y++) {
			for (int x = roi.x; x < roi.x + roi.width; x++) {
				blocks[y][x].add(value);
			}
		}
	}

	public void average(short[][] value) {
		for (int y = roi.y; y < roi.y + roi.height; y++) {
			for (int x = roi.x; x < roi.x + roi.width; x++) {
				blocks[y][x].average(value);
			}
		}
	}

	/**
	 * other is indexed [dy][dx], one entry for each block of the MCU at MCU coordinates (x, y).
	 */
	public void average(int x, int y, Block[][] other) {
		for (int dy = 0; dy < my; dy++) {
			for (int dx = 0; dx < mx; dx++) {
				int mx = x * this.mx + dx;
				int my = y * this.my + dy;
				Block b = blocks[my][mx];
				b.average(other[dy][dx]);
			}
		}
	}

	public void combine(int x, int y, double weight, Block[][] other) {
		for (int dy = 0; dy < my; dy++) {
			for (int dx = 0; dx < mx; dx++) {
				int mx = x * this.mx + dx;
				int my = y * this.my + dy;
				Block b = blocks[my][mx];
				b.combine(other[dy][dx], weight);
			}
		}
	}

	public void add(int x, int y, Block[][] other) {
		for (int dy = 0; dy < my; dy++) {
			for (int dx = 0; dx < mx; dx++) {
				int mx = x * this.mx + dx;
				int my = y * this.my + dy;
				Block b = blocks[my][mx];
				b.add(other[dy][dx]);
			}
		}
	}

	public void sub(int x, int y, Block[][] other) {
		for (int dy = 0; dy < my; dy++) {
			for (int dx = 0; dx < mx; dx++) {
				int mx = x * this.mx + dx;
				int my = y * this.my + dy;
				Block b = blocks[my][mx];
				b.sub(other[dy][dx]);
			}
		}
	}

	/**
	 * Acts only on the top-left block of MCU (x, y).
	 */
	public void add(int x, int y, Block data) {
		Block b = blocks[y * my][x * mx];
		b.add(data);
	}

	public void sub(int x, int y, Block data) {
		Block b = blocks[y * my][x * mx];
		b.sub(data);
	}

	public void combine(int x, int y, double weight, Block data) {
		Block b = blocks[y * my][x * mx];
		b.combine(data, weight);
	}

	public void average(int x, int y, Block data) {
		Block b = blocks[y * my][x * mx];
		b.average(data);
	}

	/**
	 * other is read at the same block coordinates, so it must reach at least as far as this grid's
	 * roi.
	 */
	public void average(BlockGrid other) {
		for (int y = roi.y; y < roi.y + roi.height; y++) {
			for (int x = roi.x; x < roi.x + roi.width; x++) {
				blocks[y][x].average(other.blocks[y][x]);
			}
		}
	}

	public void add(BlockGrid other) {
		for (int y = roi.y; y < roi.y + roi.height; y++) {
			for (int x = roi.x; x < roi.x + roi.width; x++) {
				blocks[y][x].add(other.blocks[y][x]);
			}
		}
	}

	public void sub(BlockGrid other) {
		for (int y = roi.y; y < roi.y + roi.height; y++) {
			for (int x = roi.x; x < roi.x + roi.width; x++) {
				blocks[y][x].sub(other.blocks[y][x]);
			}
		}
	}

	public void combine(BlockGrid other, double weight) {
		for (int y = roi.y; y < roi.y + roi.height; y++) {
			for (int x = roi.x; x < roi.x + roi.width; x++) {
				blocks[y][x].combine(other.blocks[y][x], weight);
			}
		}
	}

	/**
	 * Here x and y are block coordinates, not MCU coordinates.
	 */
	public void add(int x, int y, short[][] value) {
		Block b = blocks[y][x];
		b.add(value);
	}

	/**
	 * value comes first in this overload; x and y are block coordinates.
	 */
	public void add(int value, int x, int y) {
		Block b = blocks[y][x];
		b.add(value);
	}

	/**
	 * Combines the blocks shifted to (x, y) with the blocks of the roi, using the given weight.
	 */
	public void copy(int x, int y, double weight) {
		// coord shift
		int shiftX = x - roi.x;
		// x and y are the block coordinates of the target's top-left corner, and the shift maps
		// each roi position onto its target.
		int shiftY = y - roi.y;

		int rw = roi.width;
		int rh = roi.height;
		// Clips the area so the target ends at the grid's edge. For example, roi width 4 with
		// target x=6 in an 8-wide grid leaves rw=2.
		if (x + rw > mcusWide * mx) {
			rw = mcusWide * mx - x;
		}
		if (y + rh > mcusHigh * my) {
			rh = mcusHigh * my - y;
		}
		Rectangle newRoi = new Rectangle(x, y, rw, rh);
		if (newRoi.intersects(roi)) {
			Rectangle intersection = newRoi.intersection(roi);
			// Snapshots the overlap before any target changes. With roi (0,0,4,4) and target x=2,
			// the source pass at x1=0 modifies block 2 before x1=2 reads it as a source. Cloning
			// keeps the source values unchanged.
			Block[][] resultBlocks = new Block[intersection.height][intersection.width];
			// copy roi
			for (int y1 = 0; y1 < intersection.height; y1++) {
				for (int x1 = 0; x1 < intersection.width; x1++) {
					resultBlocks[y1][x1] = blocks[intersection.y + y1][intersection.x + x1].clone(new Block(new short[8][8]));
				}
			}
			for (int y1 = roi.y; y1 < roi.y + rh; y1++) {
				for (int x1 = roi.x; x1 < roi.x + rw; x1++) {
					Block b = blocks[y1 + shiftY][x1 + shiftX];
					// Source positions that are also targets read the snapshot, indexed relative
					// to the intersection's origin.
					Block source = intersection.contains(x1, y1) ? resultBlocks[y1 - intersection.y][x1 - intersection.x] : blocks[y1][x1];
					b.combine(source.data, weight);
				}

			}
		} else {
			// Without overlap, no target is ever read as a source, so reading in place gives the
			// same result.
			for (int y1 = roi.y; y1 < roi.y + rh; y1++) {
				for (int x1 = roi.x; x1 < roi.x + rw; x1++) {
					Block b = blocks[y1 + shiftY][x1 + shiftX];
					b.combine(blocks[y1][x1].data, weight);
				}
			}
		}
	}

	public void multiply(double value) {
		for (int y = roi.y; y < roi.y + roi.height; y++) {
			for (int x = roi.x; x < roi.x + roi.width; x++) {
				blocks[y][x].multiply(value);
			}
		}
	}

	public void multiplyAC(double value) {
		for (int y = roi.y; y < roi.y + roi.height; y++) {
			for (int x = roi.x; x < roi.x + roi.width; x++) {
				blocks[y][x].multiplyAC(value);
			}
		}
	}

	public void removeAC(double value) {
		for (int y = roi.y; y < roi.y + roi.height; y++) {
			for (int x = roi.x; x < roi.x + roi.width; x++) {
				blocks[y][x].removeAC();
			}
		}
	}

	public void multiplyDC(double value) {
		for (int y = roi.y; y < roi.y + roi.height; y++) {
			for (int x = roi.x; x < roi.x + roi.width; x++) {
				blocks[y][x].multiplyDC(value);
			}
		}
	}

	public void setToBlack() {
		for (int y = roi.y; y < roi.y + roi.height; y++) {
			for (int x = roi.x; x < roi.x + roi.width; x++) {
				blocks[y][x].setToBlack();
			}
		}
	}

	public void invert() {
		for (int y = roi.y; y < roi.y + roi.height; y++) {
			for (int x = roi.x; x < roi.x + roi.width; x++) {
				blocks[y][x].invert();
			}
		}
	}

	/**
	 * These private loops transform only the contents of each block and move no block. The public
	 * geometric methods pair them with a rearrangement of block positions.
	 */
	private void verticalMirrorRoi() {
		for (int y = roi.y; y < roi.y + roi.height; y++) {
			for (int x = roi.x; x < roi.x + roi.width; x++) {
				blocks[y][x].verticalMirror();
			}
		}
	}

	private void horizontalMirrorRoi() {
		for (int y = roi.y; y < roi.y + roi.height; y++) {
			for (int x = roi.x; x < roi.x + roi.width; x++) {
				blocks[y][x].horizontalMirror();
			}
		}
	}

	private void diagonalMirrorTLBRRoi() {
		for (int y = roi.y; y < roi.y + roi.height; y++) {
			for (int x = roi.x; x < roi.x + roi.width; x++) {
				blocks[y][x].diagonalMirrorTLBR();
			}
		}
	}

	private void diagonalMirrorTRBLRoi() {
		for (int y = roi.y; y < roi.y + roi.height; y++) {
			for (int x = roi.x; x < roi.x + roi.width; x++) {
				blocks[y][x].diagonalMirrorTRBL();
			}
		}
	}

	private void rotate90Roi() {
		for (int y = roi.y; y < roi.y + roi.height; y++) {
			for (int x = roi.x; x < roi.x + roi.width; x++) {
				blocks[y][x].rotate90();
			}
		}
	}

	/**
	 * dest must have the same shape as source. Each entry is replaced by what the block's rotate90
	 * returns when given the existing dest entry.
	 */
	private static void rotateBlocks90(Block[][] source, Block[][] dest) {
		for (int y = 0; y < source.length; y++) {
			for (int x = 0; x < source[y].length; x++) {
				dest[y][x] = source[y][x].rotate90(dest[y][x]);
			}
		}
	}

	private static void rotateBlocks270(Block[][] source, Block[][] dest) {
		for (int y = 0; y < source.length; y++) {
			for (int x = 0; x < source[y].length; x++) {
				dest[y][x] = source[y][x].rotate270(dest[y][x]);
			}
		}
	}

	private void rotate270Roi() {
		for (int y = roi.y; y < roi.y + roi.height; y++) {
			for (int x = roi.x; x < roi.x + roi.width; x++) {
				blocks[y][x].rotate270();
			}
		}
	}

	private void rotate180Roi() {
		for (int y = roi.y; y < roi.y + roi.height; y++) {
			for (int x = roi.x; x < roi.x + roi.width; x++) {
				blocks[y][x].rotate180();
			}
		}
	}

	public void horizontaMirror() {
		int s = roi.y + roi.height;
		int e = roi.x + roi.width;
		int m = roi.x + roi.width / 2;
		for (int y = roi.y; y < s; y++) {
			for (int x = roi.x; x < m; x++) {
				Block tmp = blocks[y][x];
				// The partner column is 2*roi.x + roi.width - 1 - x. With roi.x=1 and width 4,
				// column 1 swaps with 4 and column 2 swaps with 3. An odd middle column stays in
				// place.
				blocks[y][x] = blocks[y][roi.x + e - (x + 1)];
				blocks[y][roi.x + e - (x + 1)] = tmp;
			}
		}
		// Swapping only reverses the order of the blocks, so each block's contents must also be
		// mirrored.
		horizontalMirrorRoi();
	}

	public void verticalMirror() {
		int s = roi.x + roi.width;
		int e = roi.y + roi.height;
		int m = roi.y + roi.height / 2;
		for (int y = roi.y; y < m; y++) {
			for (int x = roi.x; x < s; x++) {
				Block tmp = blocks[y][x];
				// The partner row is 2*roi.y + roi.height - 1 - y, the vertical counterpart of
				// horizontaMirror.
				blocks[y][x] = blocks[roi.y + e - (y + 1)][x];
				blocks[roi.y + e - (y + 1)][x] = tmp;
			}
		}
		verticalMirrorRoi();
	}

	/**
	 * Combines a quarter turn with a horizontal mirror. If rotate90 resets the roi to the whole
	 * grid, the mirror then covers the whole grid.
	 */
	public void diagonalMirrorTLBR2() {
		rotate90();
		horizontaMirror();
	}

	public void diagonalMirrorBLTR2() {
		rotate90();
		verticalMirror();
	}

	/**
	 * Works only with rectangular Grids with same number of blocks in horizontal and vertical direction. roi == new Rectangle(0, 0, mcusWide*mx, mcusHigh*my)
	 */
	public void diagonalMirrorTLBR() {
		int w = roi.x + roi.width;
		int h = roi.y + roi.height;
		// column is sized [h][w] but indexed [x][y], so w must equal h.
		Block[][] column = new Block[h][w];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				Block b = blocks[roi.y + y][roi.x + x];
				if (column[x][y] == null) {
					column[x][y] = b;
				}
			}
		}

		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// With the roi at the origin this is a transpose. In a 2x2 grid, position [0][1]
				// receives old [1][0].
				blocks[roi.x + y][roi.y + x] = column[y][x];
			}
		}

		diagonalMirrorTLBRRoi();
	}

	/**
	 * Works only with rectangular Grids with same number of blocks in horizontal and vertical direction. roi == new Rectangle(0, 0, mcusWide*mx, mcusHigh*my)
	 */
	public void diagonalMirrorTRBL() {
		int w = roi.x + roi.width;
		int h = roi.y + roi.height;
		Block[][] column = new Block[h][w];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Reads from the opposite corner, so column[x][y] holds old [h-1-y][w-1-x].
				Block b = blocks[roi.y + h - 1 - y][roi.x + w - 1 - x];
				if (column[x][y] == null) {
					column[x][y] = b;
				}
			}
		}

		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// With the roi at the origin and n by n blocks, new [y][x] = old [n-1-x][n-1-y].
				// For n=2, new [0][0] = old [1][1], and the anti-diagonal blocks stay.
				blocks[roi.x + y][roi.y + x] = column[y][x];
			}
		}

		diagonalMirrorTRBLRoi();
	}

	/**
	 * Works only with rectangular Grids with same number of blocks in horizontal and vertical direction. roi == new Rectangle(0, 0, mcusWide*mx, mcusHigh*my)
	 */
	public void diagonalMirrorBLTR() {
		rotate90();
		verticalMirror();
	}

	/**
	 * Works only with rectangular Grids.
	 */
	public void rotate180() {
		// temp is indexed [x][y]. Each position takes the block opposite it within the roi: in a
		// roi 3 wide, column 0 takes column 2.
		Block[][] temp = new Block[roi.width][roi.height];

		for (int y = 0; y < roi.height; y++) {
			for (int x = 0; x < roi.width; x++) {
				temp[x][y] = blocks[roi.y + roi.height - 1 - y][roi.x + roi.width - 1 - x];
			}
		}

		for (int y = 0; y < roi.height; y++) {
			for (int x = 0; x < roi.width; x++) {
				blocks[roi.y + y][roi.x + x] = temp[x][y];
			}
		}

		rotate180Roi();
	}
	
	/**
	 * Tests if the roi can be rotated by 90 degrees.
	 * 
	 * @return true if an mcu has the same number of blocks in horizontal and vertical direction
	 */
	public boolean canRotateRoi90(){
		// Depends only on the MCU shape, not on the roi's position or size.
		if(mx != my){
			return false;
		}
		return true;
	}

	/**
	 * Rotates the whole grid if the roi spans its full width or height, otherwise only the roi.
	 */
	public void rotate90() {
		// When the roi spans a full side, the whole grid turns and its dimensions swap. Otherwise
		// the turned blocks are written starting at the roi's top-left, and the roi itself is left
		// unchanged.
		if (roi.height == mcusHigh * my || roi.width == mcusWide * mx) {
			setRoi(null);
			rotateGrid90();
		} else {
			rotate90At(roi.x, roi.y);
		}
	}

	/**
	 * Rotates the whole grid if the roi spans its full width or height, otherwise only the roi.
	 */
	public void rotate270() {
		if (roi.height == mcusHigh * my || roi.width == mcusWide * mx) {
			setRoi(null);
			rotateGrid270();
		} else {
			rotate270At(roi.x, roi.y);
		}
	}

	public void rotate90(int shiftX, int shiftY) {
		rotate90At(shiftX, shiftY);
	}

	public void rotate270(int shiftX, int shiftY) {
		rotate270At(shiftX, shiftY);
	}

	/**
	 * New block at (row y, column x) from the shift equals old roi block at row roi.height-1-x,
	 * column y. The result is roi.height wide and roi.width high. For a roi 2 wide and 3 high, the
	 * result is 3 wide and 2 high, with new [0][0] = old [2][0].
	 */
	private void rotate90At(int shiftX, int shiftY) {
		Block[][] b = new Block[roi.width][roi.height];
		Block[][] d = new Block[roi.width][roi.height];
		for (int y = 0; y < roi.height; y++) {
			for (int x = 0; x < roi.width; x++) {
				b[x][y] = blocks[roi.y + roi.height - 1 - y][roi.x + x];
			}
		}
		rotateBlocks90(b, d);
		for (int y = 0; y < roi.width; y++) {
			for (int x = 0; x < roi.height; x++) {
				// Positions that would fall outside the grid are skipped, so the turned area is
				// clipped at the edges.
				if (shiftY + y < blocks.length) {
					if (shiftX + x < blocks[shiftY + y].length) {
						blocks[shiftY + y][shiftX + x] = d[y][x];
					}
				}
			}
		}
	}

	/**
	 * New [y][x] = old roi block at row x, column roi.width-1-y, so new [0][0] takes the old
	 * top-right block.
	 */
	private void rotate270At(int shiftX, int shiftY) {
		Block[][] b = new Block[roi.width][roi.height];
		Block[][] d = new Block[roi.width][roi.height];
		for (int y = 0; y < roi.height; y++) {
			for (int x = 0; x < roi.width; x++) {
				b[x][y] = blocks[roi.y + y][roi.x + roi.width - 1 - x];
			}
		}
		rotateBlocks270(b, d);
		for (int y = 0; y < roi.width; y++) {
			for (int x = 0; x < roi.height; x++) {
				if (shiftY + y < blocks.length) {
					if (shiftX + x < blocks[shiftY + y].length) {
						blocks[shiftY + y][shiftX + x] = d[y][x];
					}
				}
			}
		}
	}

	/**
	 * Relies on the roi covering the whole grid, as rotate90 ensures, because transposeGrid
	 * replaces the entire array with one of roi size.
	 */
	void rotateGrid90() {
		transposeGrid();
		rotate90Roi();
	}

	/**
	 * Three quarter turns in turn. Each call resets the roi to the new full grid, so the next call
	 * uses the swapped dimensions.
	 */
	void rotateGrid270() {
		transposeGrid();
		transposeGrid();
		transposeGrid();
		rotate270Roi();
	}

	/**
	 * The mapping temp[x][y] = old [h-1-y][x] is a quarter turn of block positions. A grid 2 wide
	 * and 3 high becomes 3 wide and 2 high, with temp[0][0] = old [2][0].
	 */
	private void transposeGrid() {
		Block[][] temp = new Block[roi.width][roi.height];
		for (int y = 0; y < roi.height; y++) {
			for (int x = 0; x < roi.width; x++) {
				temp[x][y] = blocks[roi.y + roi.height - 1 - y][roi.x + x];
			}
		}
		blocks = temp;
		// swap mcusWide & mcusHigh
		int n = mcusWide;
		mcusWide = mcusHigh;
		mcusHigh = n;

		n = mx;
		mx = my;
		my = n;
		setRoi(null);
	}

	void copyFrom(BlockGrid grid) {
		copyFromAt(grid, 0, 0);
	}

	/**
	 * Copies this grid's roi blocks into grid, starting at the shift, by cloning each one and
	 * passing in the existing target entry. Missing source blocks are created first, and the
	 * target array must have room for the whole roi.
	 */
	void copyFromAt(BlockGrid grid, int shiftX, int shiftY) {
		Block[][] gb = grid.blocks;
		for (int y = 0; y < roi.height; y++) {
			for (int x = 0; x < roi.width; x++) {
				Block b = getBlock(roi.x + x, roi.y + y);
				gb[shiftY + y][shiftX + x] = b.clone(gb[shiftY + y][shiftX + x]);
			}
		}
	}

	/**
	 * b1 comes from this grid's roi and b2 from other at the same offset from other's origin. The
	 * result goes into dest at the shift, and the call receives the existing dest entry.
	 */
	void averageInto(BlockGrid other, BlockGrid dest, int shiftX, int shiftY) {
		Block[][] destBlocks = dest.blocks;
		for (int y = 0; y < roi.height; y++) {
			for (int x = 0; x < roi.width; x++) {
				Block b1 = blocks[roi.y + y][roi.x + x];
				Block b2 = other.blocks[y][x];
				destBlocks[shiftY + y][shiftX + x] = b1.average(b2, destBlocks[shiftY + y][shiftX + x]);
			}
		}
	}

	/**
	 * Same layout as averageInto, but merges each pair with Block.combine using linkFactor.
	 */
	void combineInto(BlockGrid other, BlockGrid dest, int shiftX, int shiftY, float linkFactor) {
		Block[][] destBlocks = dest.blocks;

		for (int y = 0; y < roi.height; y++) {
			for (int x = 0; x < roi.width; x++) {
				Block b1 = blocks[roi.y + y][roi.x + x];
				Block b2 = other.blocks[y][x];
				destBlocks[shiftY + y][shiftX + x] = b1.combine(b2, destBlocks[shiftY + y][shiftX + x], linkFactor);
			}
		}
	}
}
