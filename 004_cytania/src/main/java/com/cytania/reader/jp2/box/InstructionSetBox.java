/*
 * Models a non-linear animation instruction set box: an eight-byte head of flags, kind and
 * timestamp, then instruction parameters whose field groups are present or absent according to one
 * flag mask. Parameters come either from AWT geometry plus an AnimationParameter, with one flag
 * per non-null argument, or from input read with the box's flags. The length passed to the base
 * class is the head plus each parameter's length(), so length(), writeTo and the reading
 * constructor must agree on which fields each flag adds.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;
import com.cytania.util.Vector;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataOutput;
import java.io.IOException;

/**
 * 
 *         Non-linear animation instruction set box.
 * 
 */
public class InstructionSetBox extends Box {

	/**
	 * Bit values for flags. They combine, and each set bit adds a group of 32-bit fields to every
	 * parameter.
	 */
	public static final int INSTR_NONE = 0;
	public static final int INSTR_LOCATION = 1;
	public static final int INSTR_DIMENSION = 2;
	public static final int INSTR_ANIMATION = 8;
	public static final int INSTR_CROP = 32;

	/* ------------------ content ------------------ */
	/**
	 * Indicates what information is contained in each instruction. This is a bit
	 * mask for the flag bits. The bits are defined by the INSTR_* constants.
	 */
	short flags;
	short kind;
	int timestamp;
	InstructionParameter[] parameters;

	/**
	 * Fields of groups whose flag is unset stay zero and are neither written nor counted in
	 * length().
	 */
	public static final class InstructionParameter {
		short flags;
		/* ------------------ INSTR_LOCATION ------------------ */
		int x; int y;
		/* ------------------- INSTR_DIMENSION ------------------- */
		int w, h;
		/* ------------------- INSTR_ANIMATION ------------------- */
		boolean persist;
		int life, nextUse;
		/* ------------------- INSTR_CROP ------------------- */
		int xc; int yc; int wc; int hc;

		/**
		 * Passing all four arguments as null yields flags 0 and a length of 0.
		 */
		public InstructionParameter(Point location, Dimension dimension, AnimationParameter animationParameter,
									Rectangle cropRectangle) {
			if (location != null) {
				flags |= INSTR_LOCATION;
				x = location.x;
				y = location.y;
			}
			if (dimension != null) {
				flags |= INSTR_DIMENSION;
				w = dimension.width;
				h = dimension.height;
			}
			if (animationParameter != null) {
				flags |= INSTR_ANIMATION;
				persist = animationParameter.persist;
				life = animationParameter.life;
				nextUse = animationParameter.nextUse;
			}
			if (cropRectangle != null) {
				flags |= INSTR_CROP;
				xc = cropRectangle.x;
				yc = cropRectangle.y;
				wc = cropRectangle.width;
				hc = cropRectangle.height;
			}
		}

		/**
		 * Groups are read in the fixed order location, dimension, animation, crop, and writeTo
		 * repeats that order. The flags come from the box because a parameter stores none of its
		 * own in the stream.
		 */
		InstructionParameter(short flags, RandomAccessInput rai) throws IOException {
			this.flags = flags;
			if ((this.flags & INSTR_LOCATION) != 0) {
				x = rai.readInt();
				y = rai.readInt();
			}
			if ((this.flags & INSTR_DIMENSION) != 0) {
				w = rai.readInt();
				h = rai.readInt();
			}
			if ((this.flags & INSTR_ANIMATION) != 0) {
				// the highest bit of the life value carries the persist flag
				life = rai.readInt();
				// A stored 0x80000005 gives persist true and life 5.
				persist = (life & 0x80000000) != 0;
				life &= 0x7fffffff;
				nextUse = rai.readInt();
			}
			if ((this.flags & INSTR_CROP) != 0) {
				xc = rai.readInt();
				yc = rai.readInt();
				wc = rai.readInt();
				hc = rai.readInt();
			}

		}

		void writeTo(DataOutput dataOutput) throws IOException {
			if ((flags & INSTR_LOCATION) != 0) {
				dataOutput.writeInt(x);
				dataOutput.writeInt(y);
			}
			if ((flags & INSTR_DIMENSION) != 0) {
				dataOutput.writeInt(w);
				dataOutput.writeInt(h);
			}
			if ((flags & INSTR_ANIMATION) != 0) {
				// Puts persist back into bit 31, reversing the split done on read.
				if (persist) {
					dataOutput.writeInt(life | 0x80000000);
				} else {
					dataOutput.writeInt(life & 0x7fffffff);
				}
				dataOutput.writeInt(nextUse);
			}
			if ((flags & INSTR_CROP) != 0) {
				dataOutput.writeInt(xc);
				dataOutput.writeInt(yc);
				dataOutput.writeInt(wc);
				dataOutput.writeInt(hc);
			}
		}

		/**
		 * Bytes per group: 8 for two ints, 16 for the four crop ints. Location plus crop gives 24.
		 */
		public int length() {
			int l = 0;
			if ((flags & INSTR_LOCATION) != 0) {
				l += 8;
			}
			if ((flags & INSTR_DIMENSION) != 0) {
				l += 8;
			}
			if ((flags & INSTR_ANIMATION) != 0) {
				l += 8;
			}
			if ((flags & INSTR_CROP) != 0) {
				l += 16;
			}
			return l;
		}

		/**
		 * Each getter returns -1 when its group's flag is unset.
		 */
		public int getXO() {
			return (flags & INSTR_LOCATION) != 0 ? x : -1;
		}

		public int getYO() {
			return (flags & INSTR_LOCATION) != 0 ? y : -1;
		}

		public int getWIDTH() {
			return (flags & INSTR_DIMENSION) != 0 ? w : -1;
		}

		public int getHEIGHT() {
			return (flags & INSTR_DIMENSION) != 0 ? h : -1;
		}

		/**
		 * There is no flag check here. persist stays false unless the animation group was supplied
		 * or read.
		 */
		public boolean isPERSIST() {
			return persist;
		}

		public int getLIFE() {
			return (flags & INSTR_ANIMATION) != 0 ? life : -1;
		}

		public int getNEXT_USE() {
			return (flags & INSTR_ANIMATION) != 0 ? nextUse : -1;
		}

		public int getXC() {
			return (flags & INSTR_CROP) != 0 ? xc : -1;
		}

		public int getYC() {
			return (flags & INSTR_CROP) != 0 ? yc : -1;
		}

		public int getWC() {
			return (flags & INSTR_CROP) != 0 ? wc : -1;
		}

		public int getHC() {
			return (flags & INSTR_CROP) != 0 ? hc : -1;
		}
	}

	/**
	 * The 8 covers the two shorts and the int of the head, so two location-plus-crop parameters
	 * give 8 + 24 + 24 = 56. Flags come from the first parameter and readData applies them to all
	 * parameters, so every parameter needs the same flags to read back as written.
	 */
	public InstructionSetBox(short kind, int timestamp, InstructionParameter[] parameters) {
		super(8 + sumParameterLengths(parameters), Signature.INSTRUCTION_SET);
		this.flags = parameters != null ? parameters[0].flags : 0;
		this.kind = kind;
		this.timestamp = timestamp;
		this.parameters = parameters;
	}

	private static long sumParameterLengths(InstructionParameter[] parameters) {
		long l = 0;
		if (parameters != null) {
			for (int i = 0; i < parameters.length; i++) {
				l += parameters[i].length();
			}
		}
		return l;
	}

	public InstructionSetBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public InstructionSetBox(RandomAccessInput rai, long length) throws IOException {
		super(rai, length);
	}

	protected void readData() throws IOException {
		flags = rai.readShort();
		kind = rai.readShort();
		timestamp = rai.readInt();
		long dl = getDistance(rai.getFilePointer());
		Vector ps = new Vector();
		while (dl > 0) {
			InstructionParameter p = new InstructionParameter(flags, rai);
			// With no groups selected a parameter consumes no bytes, so this stops what would
			// otherwise loop forever.
			if (p.length() <= 0) {
				break;
			}
			dl -= p.length();
			ps.add(p);
		}
		this.parameters = new InstructionParameter[ps.size()];
		ps.toArray(parameters);
	}

	public void writeBox(DataOutput dataOutput) throws IOException {
		writeHeader(dataOutput);
		dataOutput.writeShort(flags);
		dataOutput.writeShort(kind);
		dataOutput.writeInt(timestamp);
		for (int i = 0; i < parameters.length; i++) {
			parameters[i].writeTo(dataOutput);
		}
	}

	protected void checkSignature() throws IOException {
		assertEquals(Signature.INSTRUCTION_SET);
	}

	public static class AnimationParameter {
		boolean persist;
		int life, nextUse;

		public AnimationParameter(boolean persist, int life, int nextUse) {
			this.persist = persist;
			this.life = life;
			this.nextUse = nextUse;
		}
	}

}// InstructionSetBox
