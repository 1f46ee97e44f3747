/*
 * Measures an action descriptor by parsing its structure from the current position, then rereads
 * the whole span into a byte array so it can be written back unchanged. Parsing only skips: each
 * item's four-byte type decides how many bytes, strings or nested descriptors to step over, and
 * nested objects construct a Descriptor only to move past it. An unknown type code stops reading
 * with an IOException, since its length cannot be known.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * An action descriptor: a unicode name, a class id and a list of keyed, typed items.
 * The structure is walked to find its end; the bytes are kept and written back unchanged.
 */
public class Descriptor implements Item {

	// item types, four characters read as big-endian int
	static final int OBJ = 0x6f626a20, OBJC = 0x4f626a63, VLLS = 0x566c4c73, DOUB = 0x646f7562, UNTF = 0x556e7446,
			TEXT = 0x54455854, ENUM = 0x656e756d, LONG = 0x6c6f6e67, COMP = 0x636f6d70, BOOL = 0x626f6f6c,
			GLBO = 0x476c624f, TYPE = 0x74797065, GLBC = 0x476c6243, ALIS = 0x616c6973, TDTA = 0x74647461,
			UNFL = 0x556e466c, PTH = 0x50746820;
	// reference item types
	static final int PROP = 0x70726f70, CLSS = 0x436c7373, ENMR = 0x456e6d72, RELE = 0x72656c65, IDNT = 0x49646e74,
			INDX = 0x696e6478, NAME = 0x6e616d65;

	public final int itemCount;
	private final byte[] data;

	public Descriptor(RandomAccessInput ro) throws IOException {
		// The start is remembered so the bytes can be captured once the structure has been walked.
		long start = ro.getFilePointer();
		skipUnicode(ro);
		skipKey(ro);
		itemCount = ro.readInt();
		for (int i = 0; i < itemCount; i++) {
			skipKey(ro);
			skipValue(ro, ro.readInt());
		}
		data = new byte[(int) (ro.getFilePointer() - start)];
		// Seeking back and reading the bytes again leaves the stream right after the descriptor,
		// where parsing ended.
		ro.seek(start);
		ro.readFully(data);
	}

	public void write(DataOutput out) throws IOException {
		out.write(data);
	}

	private static void skip(RandomAccessInput ro, long n) throws IOException {
		ro.seek(ro.getFilePointer() + n);
	}

	private static void skipUnicode(RandomAccessInput ro) throws IOException {
		// A unicode string is a count of 16-bit characters, so a count of 5 skips 10 bytes.
		skip(ro, 2L * ro.readInt());
	}

	/** a key or class id: its length, or 0 for a four character id */
	private static void skipKey(RandomAccessInput ro) throws IOException {
		int length = ro.readInt();
		// For example, length 0 skips 4 bytes and length 7 skips 7.
		skip(ro, length == 0 ? 4 : length);
	}

	private static void skipValue(RandomAccessInput ro, int type) throws IOException {
		switch (type) {
			case OBJ:
				// A reference list is a count followed by items, each led by its own reference
				// type.
				for (int n = ro.readInt(); n > 0; n--) {
					skipReference(ro, ro.readInt());
				}
				break;
			case OBJC:
			case GLBO:
				// The nested Descriptor is built only for the stream position it leaves behind.
				new Descriptor(ro);
				break;
			case VLLS:
				for (int n = ro.readInt(); n > 0; n--) {
					// Lists hold typed values and recurse through skipValue, so the nesting depth
					// follows the data.
					skipValue(ro, ro.readInt());
				}
				break;
			case DOUB:
				skip(ro, 8);
				break;
			case UNTF:
				skip(ro, 12);
				break;
			case TEXT:
				skipUnicode(ro);
				break;
			case ENUM:
				skipKey(ro);
				skipKey(ro);
				break;
			case LONG:
				skip(ro, 4);
				break;
			case COMP:
				skip(ro, 8);
				break;
			case BOOL:
				skip(ro, 1);
				break;
			case TYPE:
			case GLBC:
				skipUnicode(ro);
				skipKey(ro);
				break;
			case ALIS:
			case TDTA:
			case PTH:
				// These types carry their own byte length.
				skip(ro, ro.readInt());
				break;
			case UNFL:
				skip(ro, 4);
				// Skips 4 bytes, then the count times 8 bytes; for example, a count of 3 skips 24
				// more.
				skip(ro, 8L * ro.readInt());
				break;
			default:
				throw new IOException("Unknown descriptor item type " + Integer.toHexString(type));
		}
	}

	private static void skipReference(RandomAccessInput ro, int type) throws IOException {
		switch (type) {
			case PROP:
				skipUnicode(ro);
				skipKey(ro);
				skipKey(ro);
				break;
			case CLSS:
				skipUnicode(ro);
				skipKey(ro);
				break;
			case ENMR:
				skipUnicode(ro);
				skipKey(ro);
				skipKey(ro);
				skipKey(ro);
				break;
			case RELE:
				skipUnicode(ro);
				skipKey(ro);
				skip(ro, 4);
				break;
			case IDNT:
			case INDX:
				skip(ro, 4);
				break;
			case NAME:
				skipUnicode(ro);
				break;
			default:
				throw new IOException("Unknown reference type " + Integer.toHexString(type));
		}
	}
}
