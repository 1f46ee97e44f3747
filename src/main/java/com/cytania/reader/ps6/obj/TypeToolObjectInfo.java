/*
 * Reads a fixed-order record from the superclass's stream ro: a version short, the six transform
 * doubles, then the text and warp parts, each a short, an int and a Descriptor, and last four
 * bound doubles. writeBody emits the same fields in the same order and with the same widths (short
 * 2 bytes, int 4, double 8), so a field added to one side must be added to the other at the same
 * position.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

public class TypeToolObjectInfo extends PsdObject{
	public final short version;
	public final double xx;
	public final double xy;
	public final double yx;
	public final double yy;
	public final double tx;
	public final double ty;
	public final short textVersion;
	public final int textDescriptorVersion;
	public final Descriptor textDescriptor;
	public final short warpVersion;
	public final int warpDescriptorVersion;
	public final Descriptor warpDescriptor;
	public final double left;
	public final double top;
	public final double right;
	public final double bottom;
	
	public TypeToolObjectInfo(IOParameterBlock param) throws IOException {
		super(param);
		this.version = ro.readShort();
		this.xx = ro.readDouble();
		this.xy = ro.readDouble();
		this.yx = ro.readDouble();
		this.yy = ro.readDouble();
		this.tx = ro.readDouble();
		this.ty = ro.readDouble();
		this.textVersion = ro.readShort();
		this.textDescriptorVersion = ro.readInt();
		// A Descriptor consumes a variable number of bytes, so every field after it is found only
		// by reading it first; the reads cannot be reordered.
		this.textDescriptor = new Descriptor(ro);
		this.warpVersion = ro.readShort();
		this.warpDescriptorVersion = ro.readInt();
		this.warpDescriptor = new Descriptor(ro);
		this.left = ro.readDouble();
		this.top = ro.readDouble();
		this.right = ro.readDouble();
		this.bottom = ro.readDouble();
	}
	
	/**
	 * Mirrors the constructor's read order exactly; the superclass is expected to write any
	 * framing around this body.
	 */
	@Override
	protected void writeBody(DataOutput output) throws IOException {
		output.writeShort(version);
		output.writeDouble(xx);
		output.writeDouble(xy);
		output.writeDouble(yx);
		output.writeDouble(yy);
		output.writeDouble(tx);
		output.writeDouble(ty);
		output.writeShort(textVersion);
		output.writeInt(textDescriptorVersion);
		textDescriptor.write(output);
		output.writeShort(warpVersion);
		output.writeInt(warpDescriptorVersion);
		warpDescriptor.write(output);
		output.writeDouble(left);
		output.writeDouble(top);
		output.writeDouble(right);
		output.writeDouble(bottom);
	}
}
