/*
 * Reads and writes a box holding a layer number, a repeat count and a list of instruction
 * parameters, each with optional location, size, animation and crop values. One flags word decides
 * which of these groups each parameter holds. readData parses the flags, layer and repeat count,
 * then cuts the rest of the box into parameters of the size those flags imply. writeBox emits the
 * same fields followed by each parameter's writeTo output.
 */
package com.cytania.reader.jp2.box;

import com.cytania.java.geom.IDimension;
import com.cytania.java.geom.IPoint;
import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Vector;
import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * An Instruction Set box contains all instruction sets necessary to render the
 * objects in the compositing layer.
 */
public class InstructionSetBox extends Box {

	/**
	 * Flag bits for the parameter groups. The values 1, 2, 8 and 32 match the literal masks used
	 * by the reading constructor of InstructionParameter.
	 */
	public static final int INSTR_NONE = 0;
	public static final int INSTR_LOCATION = 1;
	public static final int INSTR_DIMENSION = 1 << 1;
	public static final int INSTR_ANIMATION = 1 << 3;
	public static final int INSTR_CROP = 1 << 5;

	short flags;
	short layer;
	int repeatCount;

	InstructionParameter[] parameters;

	public InstructionSetBox(short layer, int repeatCount,
			InstructionParameter[] instructionSet) {
		// The 8 extra bytes are the 2-byte flags, the 2-byte layer and the 4-byte repeat count.
		// For example, one parameter with location and crop adds 8 + 16, giving 32.
		super(8 + totalParameterLength(instructionSet), Signature.INSTRUCTION_SET);
		// Only the first parameter's flags are stored in the box, and readData parses every
		// parameter with that one value, so the parameters must share the same flags to read back
		// as written.
		flags = instructionSet != null ? instructionSet[0].flags
				: (short) 0;
		this.layer = layer;
		this.repeatCount = repeatCount;
		this.parameters = instructionSet;
	}

	private static long totalParameterLength(InstructionParameter[] ip) {
		long l = 0;
		if (ip != null) {
			for (int i = 0; i < ip.length; i++) {
				l += ip[i].length();
			}
		}
		return l;
	}

	public InstructionSetBox(IOParameterBlock t) throws IOException {
		super(t);
	}

	public InstructionSetBox(IOParameterBlock t, long length) throws IOException {
		super(t, length);
	}

	@Override
	protected void readData() throws IOException {
		flags = rai.readShort();
		layer = rai.readShort();
		repeatCount = rai.readInt();
		// Bytes left between the current position and the end of the box.
		int remaining = (int) getDistance(rai.getFilePointer());

		Vector vector = new Vector();

		// Each parameter takes length() bytes for the box flags. With flags 0x0B (location,
		// dimension, animation) that is 24, so 48 remaining bytes yield two parameters.
		while (remaining > 0) {
			InstructionParameter param = new InstructionParameter(flags, rai);
			// Flags with none of the known bits give a zero-length parameter, which would never
			// reduce remaining, so the loop stops instead.
			if (param.length() <= 0) {
				break;
			}
			remaining -= param.length();
			vector.add(param);
		}
		parameters = new InstructionParameter[vector.size()];
		vector.toArray(parameters);
	}

	@Override
	public void writeBox(DataOutput output) throws IOException {
		writeHeader(output);
		output.writeShort(flags);
		output.writeShort(layer);
		output.writeInt(repeatCount);
		for (int i = 0; i < parameters.length; i++) {
			parameters[i].writeTo(output);
		}
	}

	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.INSTRUCTION_SET);
	}

	public static class AnimationParameter {
		boolean persist;
		int life;
		int nextUse;

		public AnimationParameter(boolean persist, int life, int nextUse) {
			this.persist = persist;
			this.life = life;
			this.nextUse = nextUse;
		}
	}

	public static final class InstructionParameter {
		short flags;
		int xo;
		int yo;
		int width;
		int height;
		boolean persist;
		int life;
		int nextUse;
		int xc;
		int yc;
		int wc;
		int hc;

		public InstructionParameter(IPoint offset, IDimension size,
				AnimationParameter animationParameter,
				IRectangle croppingRect) {
			// Each non-null argument sets its flag bit and copies its values. Null arguments leave
			// both the bit and the fields at zero.
			if (offset != null) {
				flags |= INSTR_LOCATION;
				xo = offset.x;
				yo = offset.y;
			}
			if (size != null) {
				flags |= INSTR_DIMENSION;
				width = size.width;
				height = size.height;
			}
			if (animationParameter != null) {
				flags |= INSTR_ANIMATION;
				persist = animationParameter.persist;
				life = animationParameter.life;
				nextUse = animationParameter.nextUse;
			}
			if (croppingRect != null) {
				flags |= INSTR_CROP;
				xc = croppingRect.x;
				yc = croppingRect.y;
				wc = croppingRect.width;
				hc = croppingRect.height;
			}
		}

		InstructionParameter(short flags, RandomAccessInput rai)
				throws IOException {
			this.flags = flags;
			// Groups are read in the fixed order location, dimension, animation, crop, the same
			// order that writeTo and length() use.
			if ((this.flags & 1) != 0) {
				xo = rai.readInt();
				yo = rai.readInt();
			}
			if ((this.flags & 2) != 0) {
				width = rai.readInt();
				height = rai.readInt();
			}
			if ((this.flags & 8) != 0) {
				life = rai.readInt();
				// The top bit of the stored life value is the persist flag, so a raw 0x80000005
				// gives persist true and life 5.
				persist = (life & 0x80000000) != 0;
				life &= 0x7fffffff;
				nextUse = rai.readInt();
			}
			if ((this.flags & 0x20) != 0) {
				xc = rai.readInt();
				yc = rai.readInt();
				wc = rai.readInt();
				hc = rai.readInt();
			}
		}

		void writeTo(DataOutput output) throws IOException {
			if ((flags & INSTR_LOCATION) != 0) {
				output.writeInt(xo);
				output.writeInt(yo);
			}
			if ((flags & INSTR_DIMENSION) != 0) {
				output.writeInt(width);
				output.writeInt(height);
			}
			if ((flags & INSTR_ANIMATION) != 0) {
				// the highest bit of the life value carries the persist flag
				if (persist) {
					output.writeInt(life | 0x80000000);
				} else {
					output.writeInt(life & 0x7fffffff);
				}
				output.writeInt(nextUse);
			}
			if ((flags & INSTR_CROP) != 0) {
				output.writeInt(xc);
				output.writeInt(yc);
				output.writeInt(wc);
				output.writeInt(hc);
			}
		}

		/**
		 * Computes the encoded size from the flags alone: 8 bytes each for location, dimension and
		 * animation, and 16 for crop, so all four groups give 40.
		 */
		public int length() {
			int length = 0;
			if ((flags & INSTR_LOCATION) != 0) {
				length += 8;
			}
			if ((flags & INSTR_DIMENSION) != 0) {
				length += 8;
			}
			if ((flags & INSTR_ANIMATION) != 0) {
				length += 8;
			}
			if ((flags & INSTR_CROP) != 0) {
				length += 16;
			}
			return length;
		}

		/**
		 * Each getter returns -1 instead of the stored field when its group's flag is clear.
		 */
		public int getXO() {
			return (flags & INSTR_LOCATION) != 0 ? xo : -1;
		}

		public int getYO() {
			return (flags & INSTR_LOCATION) != 0 ? yo : -1;
		}

		public int getWIDTH() {
			return (flags & INSTR_DIMENSION) != 0 ? width : -1;
		}

		public int getHEIGHT() {
			return (flags & INSTR_DIMENSION) != 0 ? height : -1;
		}

		/**
		 * Unlike the other getters, this ignores the flags. It is false whenever no animation
		 * values were set or read.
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
}
