/*
 * Gives each JP2 box type its four TBox bytes, their big-endian int form, and a createBox factory
 * supplied by a subclass. Every constant passed to put is registered in a static map under that
 * int while the class initialises, so get and create resolve a type read from a file to its shared
 * constant. create falls back to a fresh UnknownBoxSignature for any type that was never
 * registered.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;
import java.util.HashMap;

/**
 * Four byte type (TBox) of a box, and the registry that maps each known type to the creator of its box class.
 */
public abstract class Signature {

	/**
	 * Declared before the constants because static initialisers run in source order; put would
	 * otherwise find this map still null.
	 */
	private static final HashMap<Integer, Signature> registry = new HashMap<Integer, Signature>();

	/**
	 * put returns its argument, so each constant is registered and assigned in one step.
	 */
	public static final Signature JP2_SIGNATURE = put(new JP2SignatureBoxSignature("jP  "));
	/**
	 * Not passed to put, like the two compatibility constants, so get and create never return it
	 * for a type read from a file.
	 */
	public static final Signature JP2_SIGNATURE_CONTENT = new NullBoxSignature(new byte[] { 0x0D, 0x0A, (byte) 0x87, 0x0A });
	public static final Signature FILE_TYPE = put(new FileTypeBoxSignature("ftyp"));
	public static final Signature JP2_COMPATIBILITY = new NullBoxSignature(bytes("jp2 "));
	public static final Signature MJP2_COMPATIBILITY = new NullBoxSignature(bytes("mjp2"));
	public static final Signature JP2_HEADER = put(new JP2HeaderBoxSignature("jp2h"));
	public static final Signature IMAGE_HEADER = put(new ImageHeaderBoxSignature("ihdr"));
	public static final Signature BITS_PER_COMPONENT = put(new BPCBoxSignature("bpcc"));
	public static final Signature COLOR_SPECIFICATION = put(new ColorSpecificationBoxSignature("colr"));
	public static final Signature PALETTE = put(new PaletteBoxSignature("pclr"));
	public static final Signature COMPONENT_MAPPING = put(new CMPBoxSignature("cmap"));
	public static final Signature CHANNEL_DEFINITION = put(new BoxClassSignature("cdef", CDEBox.class));
	public static final Signature RESOLUTION = put(new ResolutionBoxSignature("res "));
	public static final Signature CAPTURE_RESOLUTION = put(new CDResolutionBoxSignature("resc"));
	public static final Signature DEFAULT_DISPLAY_RESOLUTION = put(new CDResolutionBoxAltSignature("resd"));
	public static final Signature CONTIGUOUS_CODESTREAM = put(new ContiguousCodestreamBoxSignature("jp2c"));
	public static final Signature INTELLECTUAL_PROPERTY = put(new BoxClassSignature("jp2i", IProBox.class));
	public static final Signature XML = put(new XMLBoxSignature("xml "));
	public static final Signature UUID = put(new UUIDBoxSignature("uuid"));
	public static final Signature UUID_INFO = put(new UUIDInfoBoxSignature("uinf"));
	public static final Signature UUID_LIST = put(new UUIDListBoxSignature("ulst"));
	public static final Signature URL = put(new DataEntryURLBoxSignature("url "));
	public static final Signature READER_REQUIREMENTS = put(new ReaderRequirementsBoxSignature("rreq"));
	public static final Signature LABEL = put(new LabelBoxSignature("lbl "));
	public static final Signature ASSOCIATION = put(new BoxClassSignature("asoc", AssociationBox.class));
	public static final Signature NUMBER_LIST = put(new BoxClassSignature("nlst", NumberListBox.class));
	public static final Signature CODESTREAM_HEADER = put(new CodestreamHeaderBoxSignature("jpch"));
	public static final Signature COMPOSITING_LAYER_HEADER = put(new BoxClassSignature("jplh", CompositingLayerHeaderBox.class));
	public static final Signature COLOR_GROUP = put(new BoxClassSignature("cgrp", ColorGroupBox.class));
	public static final Signature OPACITY = put(new BoxClassSignature("opct", OpacityBox.class));
	public static final Signature CODESTREAM_REGISTRATION = put(new BoxClassSignature("creg", CodestreamRegistrationBox.class));
	public static final Signature COMPOSITION = put(new BoxClassSignature("comp", CompositionBox.class));
	public static final Signature COMPOSITION_OPTIONS = put(new BoxClassSignature("copt", CompositionOptionsBox.class));
	public static final Signature INSTRUCTION_SET = put(new BoxClassSignature("inst", InstructionSetBox.class));
	public static final Signature FRAGMENT_TABLE = put(new FragmentTableBoxSignature("ftbl"));
	public static final Signature FRAGMENT_LIST = put(new FragmentListBoxSignature("flst"));
	public static final Signature CROSS_REFERENCE = put(new BoxClassSignature("cref", CrossReferenceBox.class));
	public static final Signature DATA_REFERENCE = put(new DataReferenceBoxSignature("dtbl"));
	public static final Signature MEDIA_DATA = put(new BoxClassSignature("mdat", MediaDataBox.class));
	public static final Signature MPEG7_BINARY = put(new BoxClassSignature("mp7b", MPEG7_BinaryBox.class));
	public static final Signature BINARY_FILTER = put(new BoxClassSignature("bfil", BinaryFilterBox.class));
	public static final Signature DIGITAL_SIGNATURE = put(new BoxClassSignature("chck", DigitalSignatureBox.class));
	public static final Signature ROI_DESCRIPTION = put(new ROIDescriptionBoxSignature("roid"));
	public static final Signature DESIRED_REPRODUCTIONS = put(new BoxClassSignature("drep", DesiredReproductionBox.class));
	public static final Signature GRAPHICS_TECHNOLOGY_STANDARD_OUTPUT = put(new BoxClassSignature("gtso", GTSOutputBox.class));

	/** TBox bytes, as handed to the box constructors */
	final byte[] signature;

	private final int type;

	Signature(String s) {
		this(bytes(s));
	}

	Signature(byte[] bytes) {
		this.signature = bytes;
		// Packs the first four bytes big-endian: "jP  " becomes 0x6A502020; an array shorter than
		// four bytes throws ArrayIndexOutOfBoundsException.
		type = ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
	}

	private static byte[] bytes(String s) {
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			// Keeps only the low byte of each char and needs at least four chars; any beyond the
			// fourth are ignored.
			b[i] = (byte) s.charAt(i);
		}
		return b;
	}

	private static Signature put(Signature s) {
		// A later signature with the same type replaces the earlier one in the map.
		registry.put(s.type, s);
		return s;
	}

	public int getType() {
		return type;
	}

	/**
	 * @return the registered signature of this type, or null if the type is not known
	 */
	public static Signature get(int type) {
		return registry.get(type);
	}

	/**
	 * @return the registered signature of these TBox bytes; an unknown type gets a signature of its own
	 */
	public static Signature create(byte[] type) {
		// The unknown signature is built first only to compute the type int, and is returned only
		// when no registered signature has that int.
		Signature s = new UnknownBoxSignature(type);
		Signature known = get(s.type);
		return known != null ? known : s;
	}

	/**
	 * Creates the box of this type found in the input.
	 * 
	 * @return the box, or null if this type has no box class
	 */
	public abstract Box createBox(long offset, long length, IOParameterBlock in) throws IOException;
}
