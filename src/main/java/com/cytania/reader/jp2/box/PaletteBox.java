/*
 * Holds a palette as one column of entries per component, parses it from a box stream, writes it
 * back and maps an entry index to normalized component values. readData and the value constructor
 * both build the same derived tables (entryByteCounts, maxValues and an empty per-entry cache)
 * from bitDepths, so bitDepths must be set before getBitCount is called. writeBox emits fields in
 * the order readData consumes them. getComponents turns the stored integers into floats by
 * dividing by each component's maximum, caching one row per entry.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.ReadUtil;
import com.cytania.uio.xform.ByteToXBE;
import com.cytania.uio.xform.XtoByteBE;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Palette box specifies the values of the cells in a palette.
 */
public class PaletteBox extends Box{


	/**
	 * Number of palette entries, treated as unsigned 16-bit (& 0xffff) wherever it sizes arrays or
	 * loops.
	 */
	short entryCount;
	/**
	 * Number of components, treated as unsigned 8-bit via & 0xff.
	 */
	byte componentCount;
	/**
	 * bit depth - 1; high bit set if signed
	 */
	byte[] bitDepths;
	/**
	 * entries can be of byte, short, int or long type 
	 */
	Object[] entries;
	/**
	 * Bytes one entry of a component takes in the stream, ceil(bits / 8); 12 bits gives 2.
	 */
	int[] entryByteCounts;
	/**
	 * Largest unsigned value per component, the divisor getComponents uses; 8 bits gives 255.
	 */
	float[] maxValues;

	/**
	 * Normalized rows per entry index, null until getComponents first asks for that index.
	 */
	float[][] cachedComponents; 
	
	public PaletteBox(short entryCount,
			byte componentCount, byte[] rawBitDepths, boolean[] isSigned, Object[] entries) {
		// Length is 2 bytes of entry count, 1 of component count, one depth byte per component,
		// then every entry's bytes summed over components; 256 entries of three 8-bit components
		// give 3 + 3 + 768 = 774.
		super(3 + (componentCount & 0xff) + (entryCount & 0xffff) * PaletteBox.totalByteCount(rawBitDepths), Signature.PALETTE);
		this.entryCount = entryCount;
		this.componentCount = componentCount;
		int nComponents = componentCount & 0xff;
		bitDepths = new byte[nComponents]; 
		for(int i = 0; i < rawBitDepths.length; i++){
			// Stores depth minus one in the low 7 bits and the sign in bit 7, so a signed 8-bit
			// depth becomes 0x87; isSigned must be at least as long as rawBitDepths.
			bitDepths[i] = (byte) ((rawBitDepths[i] & 0x7f)- 1);
			if(isSigned[i]){
				bitDepths[i] |= 0x80;
			}
		}
		this.entries = entries;
		
		entryByteCounts = new int[nComponents];
		maxValues = new float[nComponents];
		for(int i = 0; i < nComponents; i++){
			int bitCount = getBitCount(i);
			// int byteCount = ceil(bitCount / 8.0)
			int byteCount = (bitCount + 7) / 8; 
			entryByteCounts[i] = byteCount;
			maxValues[i] = (1L << bitCount) - 1;
		}
		cachedComponents = new float[entryCount & 0xffff][];
	}

	/**
	 * Sums ceil(depth / 8) over the raw depths to get one entry's byte size; depths 8, 12 and 16
	 * give 1 + 2 + 2 = 5.
	 */
	private static int totalByteCount(byte[] rawBitDepths){
		int result = 0;
		for(int i = 0; i < rawBitDepths.length; i++){
			// result += ceil( (bitDepths[i] + 1) / 8)
			result += ((rawBitDepths[i] & 0xff) + 7) / 8;
		}
		return result;
	}
	
	public PaletteBox(IOParameterBlock params) throws IOException{
		super(params);
	}
	
	public PaletteBox(IOParameterBlock params, long length) throws IOException{
		super(params, length);
	}
	
	PaletteBox(long size, long length, byte[] l, IOParameterBlock params) throws IOException{
		super(size, length, l, params);
	}
	
	@Override
	protected void checkSignature() throws IOException{
		assertEquals(Signature.PALETTE);
	}

	@Override
	protected void readData() throws IOException {
		// Reads count, component count, depth bytes, then each component's whole column of
		// entries, in that order.
		entryCount = rai.readShort();
		componentCount = rai.readByte();
		int nEntries = entryCount & 0xffff;
		int nComponents = componentCount & 0xff;
		bitDepths = new byte[nComponents]; 
		rai.readFully(bitDepths);
		entries = new Object[nComponents];
		entryByteCounts = new int[nComponents];
		maxValues = new float[nComponents];
		cachedComponents = new float[nEntries][];
		for(int compN = 0; compN < nComponents; compN++){
			int byteCount = (getBitCount(compN) + 7) / 8;
			entryByteCounts[compN] = byteCount;
			maxValues[compN] = (1L << getBitCount(compN)) - 1;
			// Picks the array type by byte width; widths above five have no case, so that column
			// stays null and none of its bytes are read.
			switch (byteCount) {
			case 1: {
				byte[] entry = new byte[nEntries];
				rai.readFully(entry);
				entries[compN] = entry;
				break;
			}
			case 2: {
				short[] entry = new short[nEntries];
				ReadUtil.readFully(rai, entry);
				entries[compN] = entry;
				break;
			}
			case 3: {
				int[] entry = new int[nEntries];
				byte[] buf = new byte[3 * nEntries];
				rai.readFully(buf);
				// There is no 3-byte primitive, so big-endian triples are unpacked into ints.
				ByteToXBE.byteToIntBE(3, buf, 0, nEntries, entry, 0);
				entries[compN] = entry;
				break;
			}
			case 4: {
				int[] entry = new int[nEntries];
				ReadUtil.readFully(rai, entry);
				entries[compN] = entry;
				break;
			}
			case 5: {
				long[] entry = new long[nEntries];
				byte[] buf = new byte[5 * nEntries];
				rai.readFully(buf);
				ByteToXBE.byteToLongBE(5, buf, 0, nEntries, entry, 0);
				entries[compN] = entry;
				break;
			}
			}
		}
	}

	@Override
	public void writeBox(DataOutput out) throws IOException {
		writeHeader(out);
		out.writeShort(entryCount);
		out.writeByte(componentCount);
		out.write(bitDepths);
		int nEntries = entryCount & 0xffff;
		int nComponents = componentCount & 0xff;
		for(int compN = 0; compN < nComponents; compN++){
			int byteCount = (getBitCount(compN) + 7) / 8;
			Object entry = entries[compN];
			// Byte columns are written directly; wider columns are first packed into a buffer of
			// nEntries * byteCount bytes.
			if(entry instanceof byte[]){
				out.write((byte[]) entry);
				continue;
			}
			byte[] buf = new byte[nEntries * byteCount];
			if(entry instanceof short[]){
				XtoByteBE.shortToByteBE((short[])entry, 0, nEntries, buf, 0);
				out.write(buf);
				continue;
			}
			if(entry instanceof int[]){
				int[] ints = (int[]) entry;
				if(byteCount == 3){
					XtoByteBE.intToByteBE((byte) 7, ints, 0, nEntries, buf, 0);
				}
				else{
					XtoByteBE.intToByte(ints, 0, nEntries, buf, 0);
				}
				out.write(buf);

				continue;
			}
			if(entry instanceof long[]){
				long[] longs = (long[]) entry;
				switch (byteCount) {
				case 5:
				case 6:
				case 7:
					// Passes a mask derived from the width to the packing routine, e.g. 5 bytes
					// gives (1 << 5) - 1 = 31.
					byte info = (byte) ((1 << byteCount) - 1);
					XtoByteBE.longToByteBE(info, longs, 0, nEntries, buf, 0);
					break;
				default:
					XtoByteBE.longToByteBE(longs, 0, nEntries, buf, 0);
					break;
				}
				out.write(buf);
				continue;
			}

		}
	}

	/**
	 * number of used components of palette 
	 * @return number of components
	 */
	public int getComponentCount() {
		return componentCount & 0xff;
	}

	/**
	 * @param component component index
	 * @return bit depth
	 */
	public int getBitCount(int component){
		// Restores the bit count from the stored byte, so 0x87 gives 8.
		return (bitDepths[component] & 0x7f) + 1;
	}

	public boolean isSigned(int component){
		return (bitDepths[component] & 0x80) != 0;
	}
	
	/**
	 * Later calls for the same index return the same cached array, so callers share it; each value
	 * is the raw entry over maxValues, e.g. 128 in an 8-bit column gives 128 / 255 ≈ 0.502.
	 */
	public float[] getComponents(int index) {
		float[] components = cachedComponents[index];
		if(components == null){
			components = new float[componentCount & 0xff];
			for(int i = 0; i < entries.length; i++){
				Object entry = entries[i];
				if(entry instanceof byte[]){
					// Masking reads byte and short columns as unsigned before scaling.
					components[i] = (((byte[]) entry)[index] & 0xff) / maxValues[i];
					continue;
				}
				if(entry instanceof short[]){
					components[i] = (((short[]) entry)[index] & 0xffff) / maxValues[i];
					continue;
				}
				if(entry instanceof int[]){
					components[i] = ((int[]) entry)[index]  / maxValues[i];
					continue;
				}
				if(entry instanceof long[]){
					components[i] = ((long[]) entry)[index] / maxValues[i];
					continue;
				}
			}
			cachedComponents[index] = components;
		}
		return components;
	}
}
