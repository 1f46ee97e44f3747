/*
 * Turns TIFF image file directories into a marker-delimited text form and parses that text back
 * into directories. toXML writes each directory's byte order and then one block per entry: tag,
 * type, count and value offset, each between its own prefix and suffix, followed by the raw value
 * in Base64. fromXML gives a fresh parser every registered key and attaches listeners that share
 * one-element holder arrays. Those listeners build one EntryCollectionBox per directory and
 * collect it, and each collected box is then turned into an ImageFileDirectory. The markers are
 * static strings, and static fields initialise in textual order, so the strings come before the
 * keys that wrap them and the keys before the block that registers them.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Vector;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.parser.VKey;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.Sys;
import com.cytania.uio.UIOStreamBuilder;

import java.io.IOException;

public class XMLUtil {
	/**
	 * Filled only by the static block below, and copied into the parser of every XMLUtil that is
	 * constructed.
	 */
	static Vector registeredKeys = new Vector();

	static String indent = decodeChars(decodeString(""));

	static String directoryStart = decodeChars(decodeString(""));
	static String directoryEnd = decodeChars(decodeString(""));
	
	static String entryStart = decodeChars(decodeString(""));
	static String entryEnd = decodeChars(decodeString(""));

	static String byteOrderPrefix = decodeChars(decodeString(""));
	static String byteOrderSuffix = decodeChars(decodeString(""));

	static String tagPrefix = decodeChars(decodeString(""));
	static String tagSuffix = decodeChars(decodeString(""));

	static String typePrefix = decodeChars(decodeString(""));
	static String typeSuffix = decodeChars(decodeString(""));

	static String countPrefix = decodeChars(decodeString(""));
	static String countSuffix = decodeChars(decodeString(""));

	static String valueOffsetPrefix = decodeChars(decodeString(""));
	static String valueOffsetSuffix = decodeChars(decodeString(""));

	static String valuePrefix = decodeChars(decodeString(""));
	static String valueSuffix = decodeChars(decodeString(""));

	/**
	 * Start markers, end markers and suffixes are no-argument keys, and each prefix is a
	 * comment-type key.
	 */
	final static VKey directoryEndKey = new VKey(directoryEnd, VKey.KEY_TYPE_NO_ARGS);
	final static VKey directoryStartKey = new VKey(directoryStart, VKey.KEY_TYPE_NO_ARGS);
	final static VKey entryEndKey = new VKey(entryEnd, VKey.KEY_TYPE_NO_ARGS);
	final static VKey entryStartKey = new VKey(entryStart, VKey.KEY_TYPE_NO_ARGS);
	
	final static VKey byteOrderKey = new VKey(byteOrderSuffix, VKey.KEY_TYPE_NO_ARGS);
	final static VKey byteOrderPrefixKey = new VKey(byteOrderPrefix, VKey.KEY_TYPE_COMMENT);
	
	final static VKey tagSuffixKey = new VKey(tagSuffix, VKey.KEY_TYPE_NO_ARGS);
	final static VKey tagPrefixKey = new VKey(tagPrefix, VKey.KEY_TYPE_COMMENT);

	final static VKey typeSuffixKey = new VKey(typeSuffix, VKey.KEY_TYPE_NO_ARGS);
	final static VKey typePrefixKey = new VKey(typePrefix, VKey.KEY_TYPE_COMMENT);

	final static VKey countSuffixKey = new VKey(countSuffix, VKey.KEY_TYPE_NO_ARGS);
	final static VKey countPrefixKey = new VKey(countPrefix, VKey.KEY_TYPE_COMMENT);
	
	final static VKey valueOffsetSuffixKey = new VKey(valueOffsetSuffix, VKey.KEY_TYPE_NO_ARGS);
	final static VKey valueOffsetPrefixKey = new VKey(valueOffsetPrefix, VKey.KEY_TYPE_COMMENT);
	
	final static VKey valueSuffixKey = new VKey(valueSuffix, VKey.KEY_TYPE_NO_ARGS);
	final static VKey valuePrefixKey = new VKey(valuePrefix, VKey.KEY_TYPE_COMMENT);

	/**
	 * A level of 0 or less appends nothing.
	 */
	static void appendIndent(StringBuffer buffer, int level) {
		for (int i = 0; i < level; i++) {
			buffer.append(indent);
		}

	}

	static void register(VKey key) {
		registeredKeys.add(key);
	}

	private final XMLParser parser;

	static {
		// Registers all sixteen keys, with the end markers first and the two start markers last,
		// and this is the order each new parser receives them.
		register(directoryEndKey);
		register(entryEndKey);
		register(byteOrderKey);

		register(byteOrderPrefixKey);
		register(tagSuffixKey);
		register(tagPrefixKey);

		register(typeSuffixKey);
		register(typePrefixKey);

		register(countSuffixKey);
		register(countPrefixKey);
	
		register(valueOffsetSuffixKey);
		register(valueOffsetPrefixKey);
		
		register(valueSuffixKey);
		register(valuePrefixKey);

		register(entryStartKey);
		register(directoryStartKey);
	}

	public static String toXML(IFD_Entry entry) throws IOException {
		StringBuffer buffer = new StringBuffer();
		
		int nest = 0;

		buffer.append(entryStart);
		buffer.append("\n");
		
		nest++;
		
		
		// Every field line sits at nest level 1, written as indent, prefix, value, suffix and
		// newline, while the entry start and end markers stay unindented.
		appendIndent(buffer, nest);
		buffer.append(tagPrefix);
		buffer.append(entry.tag);
		buffer.append(tagSuffix);

		buffer.append("\n");

		
		appendIndent(buffer, nest);
		buffer.append(typePrefix);
		buffer.append(entry.type);
		buffer.append(typeSuffix);

		buffer.append("\n");

		appendIndent(buffer, nest);
		buffer.append(countPrefix);
		buffer.append(entry.count);
		buffer.append(countSuffix);

		buffer.append("\n");
		
		appendIndent(buffer, nest);
		buffer.append(valueOffsetPrefix);
		buffer.append(entry.valueOffset);
		buffer.append(valueOffsetSuffix);
		buffer.append("\n");

		appendIndent(buffer, nest);
		// Base64 lets arbitrary binary value bytes sit as text between valuePrefix and
		// valueSuffix.
		String base64Encoded = com.cytania.uio.io.Base64.base64Encode(entry.get.rawValue());
		buffer.append(valuePrefix);
		buffer.append(base64Encoded);
		buffer.append(valueSuffix);
		buffer.append("\n");

		buffer.append(entryEnd);
		buffer.append("\n");

		buffer.setLength(buffer.length());
		return buffer.toString();
	}

	public static String toXML(ImageFileDirectory ifd) throws IOException {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(directoryStart);
		buffer.append("\n");
		
		buffer.append(byteOrderPrefix);
		buffer.append(ifd.getByteOrder());
		buffer.append(byteOrderSuffix);
		buffer.append("\n");

		IFD_Entry[] entries = ifd.misc.getEntries();
		
		for (int i = 0; i < entries.length; i++) {
			buffer.append(toXML(entries[i]));
		}
		
		// No newline follows directoryEnd, so directories appended one after another, as in main,
		// sit back to back.
		buffer.append(directoryEnd);

		buffer.setLength(buffer.length());
		return buffer.toString();
	}

	public static ImageFileDirectory[] fromXML(String text) throws IOException {
		// A new instance per call gives this parse its own parser, carrying only the listeners
		// added below.
		XMLUtil util = new XMLUtil();

		RandomAccessInput in = new UIOStreamBuilder(text.getBytes()).create();
		
		Vector ifdVector = new Vector();

		// One-element arrays serve as shared mutable slots, so every listener given the same array
		// sees an object that another listener puts there.
		EntryCollectionBox[] ifdHolder = new EntryCollectionBox[1];
		SizedByteBuffer[] entryHolder = new SizedByteBuffer[1];
		util.parser.addEventListener(new DirectoryCollectorListener(directoryEnd, ifdHolder, ifdVector));
		util.parser.addEventListener(new DirectoryStartListener(directoryStart, ifdHolder));
		
		util.parser.addEventListener(new EntryStartListener(entryStart, entryHolder));
		util.parser.addEventListener(new EntryArgumentListener(tagPrefix, entryHolder));
		util.parser.addEventListener(new CollectionArgumentListener(byteOrderPrefix, ifdHolder));
		util.parser.addEventListener(new ArgumentCheckListener(countPrefix));
		util.parser.addEventListener(new EntryIntListener(typePrefix, entryHolder));		
		util.parser.addEventListener(new Base64TokenListener(valuePrefix, entryHolder));
		util.parser.addEventListener(new EntryCreationListener(entryEnd, entryHolder, ifdHolder));
		util.parser.parse(in);

		// Boxes become directories in the order their end markers were collected, and if none were
		// collected the result is an empty array.
		ImageFileDirectory[] result = new ImageFileDirectory[ifdVector.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((EntryCollectionBox)ifdVector.elementAt(i)).entries.createIFD();
		}
		
		return result;
	}
	
	XMLUtil() {
		// Relies on the static block having filled registeredKeys, which class initialisation
		// ensures before any constructor runs.
		parser = new XMLParser(this, null);
		for(int i = 0; i<registeredKeys.size(); i++) {
			VKey key = (VKey)registeredKeys.elementAt(i);
			parser.register(key);
		}
	}

	/**
	 * Round trip: loads a TIFF file, dumps each top-level directory with a label, serialises them
	 * all and prints the text, then parses it back and dumps the rebuilt directories with a second
	 * label so the two dumps can be compared.
	 */
	public static void main(String[] args) throws IOException {
		String file = strings[1];
		TiffFile tiffFile = new TiffFile(new IOParameterBlock(file));
		ImageFileDirectory[] ifds = tiffFile.getTopLevelIFDs();
		
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i<ifds.length; i++) {
			ifds[i].misc.debug(strings[0]+i);
			buffer.append(toXML(ifds[i]));
		}
		
		
		
		String xmlText = buffer.toString();
		Sys.out.println(xmlText);
		
		ImageFileDirectory[] ifds2 = fromXML(xmlText);
		for(int i = 0; i<ifds2.length; i++) {
			ifds2[i].misc.debug(strings[2]+i);
		}
	}

	private static char[] decodeString(String text) {
		char[] result = text.toCharArray();
		// Only an array of exactly one character is changed here, with that character XORed with
		// 34; empty or longer arrays come back untouched.
		if(result.length < 2) {
			if(result.length != 0) {
				result[0] ^= 34;
			}
		}
		return result;
	}

	// XORs each character with a key that cycles over five values
	private static String decodeChars(char[] theChars) {
		int len = theChars.length;
		for(int idx=0; idx<len; idx++) {
			int key;
			switch (idx % 5) {
			case 0:
				key = 119;
				break;
			case 1:
				key = 100;
				break;
			case 2:
				key = 41;
				break;
			case 3:
				key = 106;
				break;
			default:
				key = 34;
				break;
			}
			// The key depends only on the position, so for example index 7 uses 7 % 5 = 2, which
			// gives key 41.
			int c = (theChars[idx]) ^ key;
			theChars[idx] = (char)c;
		}
		// The array is changed in place, and interning makes equal results share one String
		// instance.
		return new String(theChars).intern();
	}
	
	
	/**
	 * Used only by main: entry 1 is the file path, and entries 0 and 2 are prefixes for the debug
	 * labels.
	 */
	private static final String[] strings = new String[] {
		decodeChars(decodeString("")),
		decodeChars(decodeString("")),
		decodeChars(decodeString("")),
	};
}
