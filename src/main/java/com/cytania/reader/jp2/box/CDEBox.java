/*
 * Describes each image channel by three 16-bit values: its index, its type and its association.
 * The data is either built from parallel arrays or read from a box, and it is written back in the
 * same layout.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

public class CDEBox extends Box {

	public static final int TYPE_COLOR = 0;
	public static final int TYPE_OPACITY = 1;
	public static final int TYPE_OPACITY_PRE = 2;
	public static final int TYPE_UNSPECIFIED = 0xffff;

	public static final int ASOC_IMAGE = 0;
	public static final int ASOC_NONE = 0xffff;

	short channelCount;
	short[] channelIndexes;
	short[] channelTypes;
	short[] channelAssociations;

	public CDEBox(short[] channelIndexes, short[] channelTypes, short[] channelAssociations) {
		// count (2 bytes) + 3 shorts per channel
		super(2 + channelIndexes.length * 6, Signature.CHANNEL_DEFINITION);
		// The count comes from channelIndexes alone, and the three arrays are kept as given rather
		// than copied; three channels give 2 + 3 × 6 = 20 bytes.
		channelCount = (short) channelIndexes.length;
		this.channelIndexes = channelIndexes;
		this.channelTypes = channelTypes;
		this.channelAssociations = channelAssociations;
	}

	public CDEBox(IOParameterBlock sc) throws IOException {
		super(sc);
	}

	public CDEBox(IOParameterBlock pb, long offset) throws IOException {
		super(pb, offset);
	}

	@Override
	protected void readData() throws IOException {
		// The count is read first, then an index, a type and an association for each channel in
		// turn; writeBox emits the same order so the data round-trips.
		channelCount = rai.readShort();
		channelIndexes = new short[channelCount];
		channelTypes = new short[channelCount];
		channelAssociations = new short[channelCount];

		for (int i = 0; i < channelCount; i++) {
			channelIndexes[i] = rai.readShort();
			channelTypes[i] = rai.readShort();
			channelAssociations[i] = rai.readShort();
		}
	}

	@Override
	public void writeBox(DataOutput out) throws IOException {
		writeHeader(out);
		out.writeShort(channelCount);
		// The loop runs to channelCount, so each array must hold at least that many entries.
		for (int i = 0; i < channelCount; i++) {
			out.writeShort(channelIndexes[i]);
			out.writeShort(channelTypes[i]);
			out.writeShort(channelAssociations[i]);
		}
	}

	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.CHANNEL_DEFINITION);
	}

	public int getChannelDefinitionCount() {
		return channelCount;
	}

	/**
	 * The argument must be below getChannelDefinitionCount(), and the short is widened to int with
	 * sign extension.
	 */
	public int getChannelIndex(int channel) {
		return channelIndexes[channel];
	}

	public int getChannelType(int channel) {
		return channelTypes[channel];
	}

	public int getChannelAssociation(int channel) {
		return channelAssociations[channel];
	}
}
