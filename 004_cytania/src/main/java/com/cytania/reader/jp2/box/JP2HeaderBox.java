/*
 * Groups a mandatory image header and optional child boxes into one superbox, and after reading
 * maps those children onto typed fields. Boxes built in code are registered through g, h and
 * addBoxes. assignBoxes then takes element 0 of g as the image header, looks up the single
 * optional boxes in h by signature, and gathers every ColorSpecificationBox in g, in order, into
 * colorSpecs.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Contains information like Image Header Box, Bits Per Component Box, Color
 * Specification Box
 * 
 */
public class JP2HeaderBox extends Box {

	/* ------------------ MANDATORY ------------------ */
	ImageHeaderBox imageHeader;

	/* ------------------ OPTIONAL ------------------ */
	BPCBox bitsPerComponent;
	ColorSpecificationBox[] colorSpecs;
	PaletteBox palette;
	CMPBox componentMapping;
	CDEBox channelDefinition;
	ResolutionBox resolution;

	static Class colorSpecClass;

	public JP2HeaderBox(ImageHeaderBox imageHeader, Box[] boxes) {
		// The declared length is the image header's length plus length(boxes). The header goes in
		// ahead of addBoxes so that assignBoxes finds it at element 0 of g.
		super(imageHeader.getLength() + length(boxes), Signature.JP2_HEADER);
		g.add(imageHeader);
		this.h.put(imageHeader.getSignature(), imageHeader);
		addBoxes(boxes);
	}

	public JP2HeaderBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public JP2HeaderBox(RandomAccessInput rai, long length) throws IOException {
		super(rai, length);
	}

	JP2HeaderBox(long boxOffset, long length, byte[] signature, RandomAccessInput rai) throws IOException {
		super(boxOffset, length, signature, rai);
	}

	protected void assignBoxes() {
		imageHeader = (ImageHeaderBox) g.elementAt(0);
		// optional boxes
		bitsPerComponent = (BPCBox) h.get(Signature.BITS_PER_COMPONENT);
		palette = (PaletteBox) h.get(Signature.PALETTE);
		componentMapping = (CMPBox) h.get(Signature.COMPONENT_MAPPING);
		channelDefinition = (CDEBox) h.get(Signature.CHANNEL_DEFINITION);
		resolution = (ResolutionBox) h.get(Signature.RESOLUTION);
		if (colorSpecClass == null) {
			colorSpecClass = loadClass(colorSpecClassName);
		}
		// The array is sized by the count of that class, then filled by an instanceof scan that
		// keeps the children's order. counter advances only on a match.
		colorSpecs = new ColorSpecificationBox[g.getCount(colorSpecClass)];
		for (int i = 0, counter = 0; i < g.size(); i++) {
			Box box = (Box) g.elementAt(i);
			if (box instanceof ColorSpecificationBox) {
				colorSpecs[counter++] = (ColorSpecificationBox) box;
			}
		}

	}

	protected void checkSignature() throws IOException {
		assertEquals(Signature.JP2_HEADER);
	}

	public boolean isSuperbox() {
		return true;
	}

	/**
	 * Rethrows a missing class as NoClassDefFoundError, an unchecked error, so callers such as
	 * assignBoxes need not declare checked exceptions.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			NoClassDefFoundError nocdfe = new NoClassDefFoundError(e.getMessage());
			throw nocdfe;
		}
	}

	private static String colorSpecClassName;

	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 103;
					break;
				case 1:
					key = 98;
					break;
				case 2:
					key = 109;
					break;
				case 3:
					key = 109;
					break;
				default:
					key = 117;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		colorSpecClassName = new String(chars).intern();
	}
}// JP2HeaderBox
