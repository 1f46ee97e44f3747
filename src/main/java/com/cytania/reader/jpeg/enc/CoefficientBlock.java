package com.cytania.reader.jpeg.enc;

class CoefficientBlock {

	short[][] coefficients;

	/**
	 * Reused destination buffer for in-place mirrors and rotations. Lazily
	 * allocated on first use.
	 * <p>
	 * {@link #swapWithScratch()} swaps this buffer with {@link #coefficients}.
	 */
	private short[][] scratch;

	protected CoefficientBlock(short[][] coefficients) {
		this.coefficients = coefficients;
	}

	/**
	 * Copies this block into {@code target}. If {@code target} is null a new
	 * one is allocated.
	 */
	public CoefficientBlock copy(CoefficientBlock target) {
		target = ensureTarget(target);
		copy(coefficients, target.coefficients);
		return target;
	}

	/**
	 * Copies source coefficients into target.
	 */
	public static void copy(short[][] source, short[][] target) {
		BlockTransforms.copyInto(source, target);
	}

	/**
	 * Horizontal mirror
	 */
	public void horizontalMirror() {
		// The source and destination are the same array. This relies on the mirror being
		// computable in place, unlike the diagonal mirrors and the 90 and 270 degree rotations,
		// which go through the scratch buffer.
		BlockTransforms.mirrorHorizontal(this.coefficients, this.coefficients);
	}

	/**
	 * Horizontal mirror write result to target
	 */
	public void horizontalMirror(short[][] target) {
		BlockTransforms.mirrorHorizontal(this.coefficients, target);
	}

	/**
	 * Horizontal mirror write result to target. If target is null new one will
	 * be created.
	 */
	public CoefficientBlock horizontalMirror(CoefficientBlock target) {
		target = ensureTarget(target);
		BlockTransforms.mirrorHorizontal(this.coefficients, target.coefficients);
		return target;
	}

	/**
	 * Vertical mirror
	 */
	public void verticalMirror() {
		BlockTransforms.mirrorVertical(this.coefficients, this.coefficients);
	}

	/**
	 * Vertical mirror write result to target
	 */
	public void verticalMirror(short[][] target) {
		BlockTransforms.mirrorVertical(this.coefficients, target);
	}

	/**
	 * Vertical mirror write result to target. If target is null new one will be
	 * created.
	 */
	public CoefficientBlock verticalMirror(CoefficientBlock target) {
		target = ensureTarget(target);
		BlockTransforms.mirrorVertical(this.coefficients, target.coefficients);
		return target;
	}

	/**
	 * Diagonal mirror top left to bottom right
	 */
	public void diagonalMirrorTLBR() {
		// Written into the scratch buffer and then swapped in, because a diagonal mirror reads
		// cells that an in-place write would already have overwritten. No coefficients are copied,
		// and afterwards the old array becomes the scratch buffer.
		BlockTransforms.mirrorDiagonalTLBR(this.coefficients, scratchBuffer());
		// After the swap, any external reference to the previous coefficients array now points at
		// the scratch buffer. The next buffered transform will overwrite it.
		swapWithScratch();
	}

	/**
	 * Diagonal mirror top left to bottom right write result to target
	 */
	public void diagonalMirrorTLBR(short[][] target) {
		BlockTransforms.mirrorDiagonalTLBR(this.coefficients, target);
	}

	/**
	 * Diagonal mirror top left to bottom right write result to target. If
	 * target is null new one will be created.
	 */
	public CoefficientBlock diagonalMirrorTLBR(CoefficientBlock target) {
		target = ensureTarget(target);
		BlockTransforms.mirrorDiagonalTLBR(this.coefficients, target.coefficients);
		return target;
	}

	/**
	 * Diagonal mirror top right to bottom left
	 */
	public void diagonalMirrorTRBL() {
		BlockTransforms.mirrorDiagonalTRBL(this.coefficients, scratchBuffer());
		swapWithScratch();
	}

	/**
	 * Diagonal mirror top right to bottom left write result to target
	 */
	public void diagonalMirrorTRBL(short[][] target) {
		BlockTransforms.mirrorDiagonalTRBL(this.coefficients, target);
	}

	/**
	 * Diagonal mirror top right to bottom left write result to target. If
	 * target is null new one will be created.
	 */
	public CoefficientBlock diagonalMirrorTRBL(CoefficientBlock target) {
		target = ensureTarget(target);
		BlockTransforms.mirrorDiagonalTRBL(this.coefficients, target.coefficients);
		return target;
	}

	/**
	 * Rotation 90°
	 */
	public void rotate90() {
		// Rotation by 90 degrees moves every cell to a different position, so the result has to go
		// to a separate buffer before it replaces the coefficients.
		BlockTransforms.rotate90(this.coefficients, scratchBuffer());
		swapWithScratch();
	}

	/**
	 * Rotation 90° write result to target
	 */
	public void rotate90(short[][] target) {
		BlockTransforms.rotate90(this.coefficients, target);
	}

	/**
	 * Rotation 90° write result to target. If target is null new one will be
	 * created.
	 */
	public CoefficientBlock rotate90(CoefficientBlock target) {
		target = ensureTarget(target);
		BlockTransforms.rotate90(this.coefficients, target.coefficients);
		return target;
	}

	/**
	 * Rotation 180°
	 */
	public void rotate180() {
		BlockTransforms.rotate180(this.coefficients, this.coefficients);
	}

	/**
	 * Rotation 180° write result to target
	 */
	public void rotate180(short[][] target) {
		BlockTransforms.rotate180(this.coefficients, target);
	}

	/**
	 * Rotation 180° write result to target. If target is null new one will be
	 * created.
	 */
	public CoefficientBlock rotate180(CoefficientBlock target) {
		target = ensureTarget(target);
		BlockTransforms.rotate180(this.coefficients, target.coefficients);
		return target;
	}

	/**
	 * Rotation 270°
	 */
	public void rotate270() {
		BlockTransforms.rotate270(this.coefficients, scratchBuffer());
		swapWithScratch();
	}

	/**
	 * Rotation 270° write result to target
	 */
	public void rotate270(short[][] target) {
		BlockTransforms.rotate270(this.coefficients, target);
	}

	/**
	 * Rotation 270° write result to target. If target is null new one will be
	 * created.
	 */
	public CoefficientBlock rotate270(CoefficientBlock target) {
		target = ensureTarget(target);
		BlockTransforms.rotate270(this.coefficients, target.coefficients);
		return target;
	}

	/**
	 * Inverts all coefficients
	 */
	public void invert() {
		invert(coefficients);
	}

	/**
	 * Inverts all coefficients and write result to target
	 */
	public CoefficientBlock invert(CoefficientBlock target) {
		// Only target's own coefficients are negated. This block is never read, so the result is
		// -target and not -this.
		target = ensureTarget(target);
		invert(target.coefficients);
		return target;
	}

	/**
	 * Inverts all coefficients and write result to target
	 */
	public void invert(short[][] target) {
		for (int c = 0; c < coefficients.length; c++) {
			for (int c2 = 0; c2 < coefficients[c].length; c2++) {
				// The cast wraps around for Short.MIN_VALUE: -(-32768) stays -32768.
				target[c][c2] = (short) -coefficients[c][c2];
			}
		}
	}

	/**
	 * Sets all coefficients to 0
	 */
	public void setToBlack() {
		setToBlack(coefficients);
	}

	/**
	 * Sets all coefficients to 0 and write result to target. If target is null
	 * new one will be created.
	 */
	public CoefficientBlock setToBlack(CoefficientBlock target) {
		target = ensureTarget(target);
		setToBlack(target.coefficients);
		return target;
	}

	/**
	 * Sets all coefficients to 0 and write result to target
	 */
	public void setToBlack(short[][] target) {
		for (int c = 0; c < coefficients.length; c++) {
			for (int c2 = 0; c2 < coefficients[c].length; c2++) {
				target[c][c2] = 0;
			}
		}
	}

	/**
	 * Adds value to this blocks DC coefficient
	 * 
	 * @param value
	 *            value that will be added
	 */
	public void add(int value) {
		// The value is scaled by the row count before being added. For an 8x8 block, add(2) raises
		// the DC term by 16. There is no cast back to short, so the compound assignment truncates
		// silently on overflow.
		coefficients[0][0] += value * coefficients.length;
	}

	/**
	 * Copies this block to target and adds value to targets DC coefficient.
	 * This method will not change values of this. If target is null new one
	 * will be created.
	 * 
	 * @param value
	 *            value to add
	 * @param target
	 *            target block
	 */
	public CoefficientBlock add(int value, CoefficientBlock target) {
		target = ensureTarget(target);
		BlockTransforms.copyInto(this.coefficients, target.coefficients);

		target.coefficients[0][0] += value * coefficients.length;
		return target;
	}

	/**
	 * Writes result of this block plus value to target. This method will not
	 * change values of this.
	 * 
	 * @param value
	 * @param target
	 */
	public void add(int value, short[][] target) {
		// Only the DC cell of target is written. The AC cells of target keep whatever they held
		// before.
		target[0][0] = (short) (coefficients[0][0] + value * coefficients.length);
	}

	/**
	 * Adds values of block to this
	 */
	public void add(short[][] block) {
		add(block, this.coefficients);
	}

	/**
	 * Adds values of block to this
	 */
	public void add(CoefficientBlock block) {
		add(block.coefficients, this.coefficients);
	}

	/**
	 * Adds this and block and write result to target. If target is null new one
	 * will be created.
	 */
	public CoefficientBlock add(CoefficientBlock block1, CoefficientBlock target) {
		target = ensureTarget(target);
		// The sum is this + block1, written into target. The old contents of target are ignored.
		add(block1.coefficients, target.coefficients);
		return target;
	}

	/**
	 * Adds block to this and writes result to target
	 */
	public void add(short[][] block, short[][] target) {
		for (int c = 0; c < coefficients.length; c++) {
			for (int c2 = 0; c2 < coefficients[c].length; c2++) {
				target[c][c2] = (short) (coefficients[c][c2] + block[c][c2]);
			}
		}
	}

	/**
	 * target += source
	 */
	static void sumInto(short[][] target, short[][] source) {
		for (int c = 0; c < target.length; c++) {
			for (int c2 = 0; c2 < target[c].length; c2++) {
				target[c][c2] = (short) (target[c][c2] + source[c][c2]);
			}
		}
	}

	/**
	 * Subtracts block from this
	 */
	public void sub(CoefficientBlock block) {
		sub(block.coefficients, coefficients);
	}

	/**
	 * Subtracts block from this
	 */
	public void sub(short[][] block) {
		sub(block, this.coefficients);
	}

	/**
	 * Subtracts block1 from this blocks and writes result into target. If
	 * target is null new one will be created.
	 */
	public CoefficientBlock sub(CoefficientBlock block1, CoefficientBlock target) {
		target = ensureTarget(target);
		sub(block1.coefficients, target.coefficients);
		return target;
	}

	/**
	 * Subtracts block from this and writes result to target
	 */
	public void sub(short[][] block, short[][] target) {
		for (int c = 0; c < coefficients.length; c++) {
			for (int c2 = 0; c2 < coefficients[c].length; c2++) {
				target[c][c2] = (short) (coefficients[c][c2] - block[c][c2]);
			}
		}

	}

	/**
	 * Combines this block with block block2 and writes result into this block.
	 * 
	 * @param block2
	 *            coefficients
	 * @param alpha
	 *            value between 0 and 1
	 * @see #blend(short[][], short[][], double)
	 */
	public void combine(short[][] block2, double alpha) {
		blend(block2, coefficients, alpha);
	}

	/**
	 * Combines this block with block block2 and writes result into this block.
	 * 
	 * @param block2
	 *            CoefficientBlock
	 * @param alpha
	 *            value between 0 and 1
	 * @see #blend(short[][], short[][], double)
	 */
	public void combine(CoefficientBlock block2, double alpha) {
		blend(block2.coefficients, coefficients, alpha);
	}

	/**
	 * Combines this block and block1 and writes result into target. If target is
	 * null new one will be created.
	 * 
	 * @param block1
	 *            CoefficientBlock
	 * @param alpha
	 *            value between 0 and 1
	 * @see #blend(short[][], short[][], double)
	 */
	public CoefficientBlock combine(CoefficientBlock block1, CoefficientBlock target, double alpha) {
		target = ensureTarget(target);
		BlockTransforms.copyInto(this.coefficients, target.coefficients);
		blend(block1.coefficients, target.coefficients, alpha);
		return target;
	}

	/**
	 * blocka = (1-alpha)*blocka + alpha*blockb
	 */
	static void blend(short[][] blockb, short[][] blocka, double alpha) {
		for (int c = 0; c < blockb.length; c++) {
			for (int c2 = 0; c2 < blockb[c].length; c2++) {
				// Truncates toward zero after blending. With alpha 0.5, values 3 and 4 give 3.
				blocka[c][c2] = (short) (blocka[c][c2] * (1.0 - alpha) + blockb[c][c2] * alpha);
			}
		}
	}

	/**
	 * this = (1-alpha)*this + alpha*block2
	 */
	public void combine(short[][] block2, short[][] alpha) {
		blendWeighted(block2, coefficients, alpha);
	}

	/**
	 * this = (1-alpha)*this + alpha*block2
	 */
	public void combine(CoefficientBlock block2, short[][] alpha) {
		blendWeighted(block2.coefficients, coefficients, alpha);
	}

	/**
	 * block2 = (1-alpha)*this + alpha*block1. If block2 is null new one will
	 * be created.
	 */
	public CoefficientBlock combine(CoefficientBlock block1, CoefficientBlock block2, CoefficientBlock alpha) {
		block2 = ensureTarget(block2);
		BlockTransforms.copyInto(this.coefficients, block2.coefficients);
		blendWeighted(block1.coefficients, block2.coefficients, alpha.coefficients);
		return block2;
	}

	/**
	 * weighted linear combination of blocks, alpha values range from 0 to 255:
	 * blockb = (1-alpha/255)*blockb + alpha/255*blocka
	 */
	static void blendWeighted(short[][] blocka, short[][] blockb, short[][] alpha) {
		for (int c = 0; c < blocka.length; c++) {
			for (int c2 = 0; c2 < blocka[c].length; c2++) {
				// The alpha cells are read as 0..255. A value of 255 copies blocka completely, and
				// 0 keeps blockb unchanged.
				float f = alpha[c][c2] / 255.0F;
				blockb[c][c2] = (short) (blockb[c][c2] * (1.0F - f) + blocka[c][c2] * f);
			}
		}
	}

	/**
	 * this = average(this, block2)
	 */
	public void average(short[][] block2) {
		averageInto(block2, this.coefficients);
	}

	/**
	 * this = average(this, block2)
	 */
	public void average(CoefficientBlock block2) {
		averageInto(block2.coefficients, this.coefficients);
	}

	/**
	 * block2 = average(block, block2)
	 */
	public static CoefficientBlock average(CoefficientBlock block, CoefficientBlock block2) {
		// This is a static method, so ensureTarget is called on block2 itself. A null block2
		// therefore throws NullPointerException here and never reaches the allocation path.
		block2 = block2.ensureTarget(block2);
		averageInto(block.coefficients, block2.coefficients);
		return block2;
	}

	/**
	 * block2 = average(block, block2)
	 */
	static void averageInto(short[][] block, short[][] block2) {
		for (int c = 0; c < block.length; c++) {
			for (int c2 = 0; c2 < block[c].length; c2++) {
				// Integer division truncates toward zero. For example, (-3 + 0) / 2 gives -1.
				block2[c][c2] = (short) ((block2[c][c2] + block[c][c2]) / 2);
			}
		}
	}

	/**
	 * Multiplies all coefficients by value d.
	 */
	public void multiply(double d) {
		for (int c = 0; c < coefficients.length; c++) {
			for (int c2 = 0; c2 < coefficients[c].length; c2++) {
				coefficients[c][c2] = (short) (coefficients[c][c2] * d);
			}
		}
	}

	/**
	 * Multiplies DC coefficient by value d.
	 */
	public void multiplyDC(double d) {
		coefficients[0][0] = (short) (coefficients[0][0] * d);
	}

	/**
	 * Multiplies all AC coefficients by value d
	 */
	public void multiplyAC(double d) {
		// The DC value is saved and restored around the full multiply, so only the AC terms end up
		// scaled.
		short z = coefficients[0][0];
		multiply(d);
		coefficients[0][0] = z;
	}

	/**
	 * Multiplies all coefficients of this with values of block1
	 */
	public void multiply(CoefficientBlock block1) {
		multiply(block1.coefficients, coefficients);
	}

	/**
	 * Multiplies all coefficients of this with values of block1
	 */
	public void multiply(short[][] block) {
		multiply(block, this.coefficients);
	}

	/**
	 * target = block1*target
	 */
	public static void multiply(short[][] block, short[][] target) {
		for (int c = 0; c < block.length; c++) {
			for (int c2 = 0; c2 < block[c].length; c2++) {
				target[c][c2] = (short) (block[c][c2] * target[c][c2]);
			}
		}
	}

	/**
	 * Sets all AC coefficients to 0
	 */
	public void removeAC() {
		// The DC value is kept while every cell is zeroed, so only the AC terms end up at 0.
		short z = coefficients[0][0];
		for (int c = 0; c < coefficients.length; c++) {
			for (int c2 = 0; c2 < coefficients[c].length; c2++) {
				coefficients[c][c2] = 0;
			}
		}
		coefficients[0][0] = z;
	}

	private CoefficientBlock ensureTarget(CoefficientBlock target) {
		if (target == null) {
			// The new block adopts the scratch array, and the field is then cleared. This keeps
			// later in-place transforms from writing into the array that the returned block owns.
			target = new CoefficientBlock(scratchBuffer());
			// the new block owns the scratch array now
			scratch = null;
		}
		return target;
	}

	/**
	 * Returns a reusable destination buffer of the same dimensions as the
	 * block. Lazily allocated on first call.
	 */
	private short[][] scratchBuffer() {
		if (scratch == null) {
			// The size is taken from row 0, which assumes a rectangular, non-empty block.
			scratch = new short[coefficients.length][coefficients[0].length];
		}
		return scratch;
	}

	/**
	 * Swaps the scratch buffer with the block's coefficient array. After the
	 * call, {@code coefficients} holds the result of the previous transform and
	 * the previous coefficients become the new scratch. No data is copied.
	 */
	private void swapWithScratch() {
		short[][] old = coefficients;
		// scratchBuffer is used rather than the field directly, so a null scratch (for example
		// after ensureTarget has handed it away) gets a fresh array.
		coefficients = scratchBuffer();
		scratch = old;
	}
}
