/*
 * Decodes an adjustment layer's data record by comparing the record key from PsdObject against the
 * five names in lookupStrings. Each nested class reads its fields in file order from a DataInput
 * inside its constructor, so the statement order there is the byte layout. The constructor wraps
 * ro in a MaxDataInput built with the record length. It then stores the decoded object, a raw byte
 * array for any other key, or null when a LengthExceededException stops decoding.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ps6.LengthExceededException;
import com.cytania.reader.ps6.MaxDataInput;

import java.awt.Point;
import java.io.DataInput;
import java.io.IOException;

/*If the key is one of the known adjustment keys the Adjustment Data for
that key is decoded into the matching class below. If the key is not any
of them the Adjustment Data is just loaded into a memory buffer. The memory
buffer data is the same as the adjustment data in the file.
It is up to the program to interpret the adjustment data.*/
public class AdjustmentLayer extends PsdObject {
	/**
	 * Holds a Levels, Curves, Hue, Hue2 or SelectiveColor instance, a byte[] for other keys, or
	 * null when decoding hit LengthExceededException, so callers must check its runtime type.
	 */
	public final Object adjustmentData;

	/**
	 * coordinates holds pointCount ints as read; getPoint(i) pairs the int at i with the one at
	 * i+1, so i must stay below pointCount - 1.
	 */
	public static class CurveRecord {
		public final int pointCount;
		int coordinates[];

		public CurveRecord(int pointCount, int[] coordinates) {
			this.pointCount = pointCount;
			this.coordinates = coordinates;
		}

		public Point getPoint(int i) {
			return new Point(coordinates[i], coordinates[i + 1]);
		}
	}

	public static class Curves {
		public final short version;
		public final short curveCount;
		CurveRecord curveRecords[];

		/**
		 * Reads a version, a curve count, then for each curve an unsigned point count and that
		 * many ints; a negative curveCount makes the array allocation throw
		 * NegativeArraySizeException.
		 */
		public Curves(DataInput di) throws IOException {
    		version = di.readShort(); 
    		curveCount = di.readShort();
    		curveRecords = new CurveRecord[curveCount];
    		for (int i = 0; i < curveRecords.length; i++) {
    			// a point count of zero stands for the minimum of 2 points
    			int pointCount = di.readUnsignedShort();
    			if (pointCount == 0) {
    				pointCount = 2;
    			}
    			int[] coordinates = new int[pointCount];
    			for (int j = 0; j < coordinates.length; j++) {
    				coordinates[j] = di.readInt();
				}
    			curveRecords[i] = new CurveRecord(pointCount, coordinates);
			}
		}

		/**
		 * channelIdx indexes curveRecords directly, valid from 0 to curveCount - 1.
		 */
		public CurveRecord getCurveDef(int channelIdx) {
			return curveRecords[channelIdx];
		}
	}

	public static class Hue {
		public final short version;
		public final byte mode;
		public final byte padding;
		public final short hue;
		public final short saturation;
		public final short lightness;
		final public short[] hueSettings = new short[7];
		final public short[] saturationSettings = new short[7];
		final public short[] lightnessSettings = new short[7];

		/**
		 * Consumes 52 bytes: a short, two bytes and three shorts form a 10-byte header, then three
		 * tables of seven shorts (42 bytes) follow in the order hue, saturation, lightness.
		 */
		public Hue(DataInput di) throws IOException {
    		version = di.readShort();
    		mode = di.readByte();
    		padding = di.readByte();
    		hue = di.readShort(); 
    		saturation = di.readShort(); 
    		lightness = di.readShort(); 
			for (int i = 0; i < hueSettings.length; i++) {
    			hueSettings[i] = di.readShort();
    		}
    		for (int i = 0; i < saturationSettings.length; i++) {
    			saturationSettings[i] = di.readShort();
    		}
    		for (int i = 0; i < lightnessSettings.length; i++) {
    			lightnessSettings[i] = di.readShort();
    		}
		}
	}

	public static class Hue2 {
		public final short version;
		public final byte mode;
		public final byte padding;
		public final short hue;
		public final short saturation;
		public final short lightness;
		final public short[] masterValues = new short[3];
		final public short[][] rangeValues = new short[6][4];
		final public short[][] settingsValues = new short[6][3];

		/**
		 * Consumes 100 bytes: the same 10-byte header as Hue, three master shorts (6 bytes), then
		 * six ranges of four range shorts plus three settings shorts each (6 × 14 = 84 bytes).
		 */
		public Hue2(DataInput di) throws IOException {
    		version = di.readShort();
    		mode = di.readByte();
    		padding = di.readByte();
    		hue = di.readShort(); 
    		saturation = di.readShort(); 
    		lightness = di.readShort(); 

			for (int i = 0; i < masterValues.length; i++) {
    			masterValues[i] = di.readShort();
    		}

    		// each range: its range values followed by its settings values
    		for (int i = 0; i < rangeValues.length; i++) {
    			short[] range = rangeValues[i];
    			short[] settings = settingsValues[i];
	    		for (int j = 0; j < range.length; j++) {
	    			range[j] = di.readShort();
	    		}
	    		for (int j = 0; j < settings.length; j++) {
	    			settings[j] = di.readShort();
	    		}
			}
		}
	}

	public static class SelectiveColor {
		final public short version;
		final public short correctionMethod;

		final public short plateCorrections[][] = new short[10][4];

		/**
		 * Reads two shorts, then ten plates of four shorts each, row by row, for 84 bytes in all.
		 */
		public SelectiveColor(DataInput di) throws IOException {
    		version = di.readShort();
    		correctionMethod = di.readShort();
    		for (int i = 0; i < plateCorrections.length; i++) {
    			short[] plate = plateCorrections[i];
	    		for (int j = 0; j < plate.length; j++) {
	    			plate[j] = di.readShort();
	    		}
			}
		}
	}

	public static class LevelRecord {
		final public short inputFloor;
		final public short inputCeiling;
		final public short outputFloor;
		final public short outputCeiling;
		final public short gamma;
		/**
		 * Five shorts, so each record takes 10 bytes.
		 */
		public LevelRecord(DataInput di) throws IOException {
    		inputFloor = di.readShort();
    		inputCeiling = di.readShort();
    		outputFloor = di.readShort();
    		outputCeiling = di.readShort();
    		gamma = di.readShort();
		}
	}

	public static class Levels {
		public final short version;
		public final int levelRecordCount;
		final LevelRecord levelRecords[];

		public Levels(DataInput di) throws IOException {
			// The record count is fixed rather than read from the file: 4*7 + 1 = 29 records, so a
			// Levels block consumes 2 + 29 × 10 = 292 bytes, with the version read before the
			// records.
			levelRecordCount = 4*7 + 1;
    		version = di.readShort(); 
			levelRecords = new LevelRecord[levelRecordCount];
			for (int i = 0; i < levelRecords.length; i++) {
				levelRecords[i] = new LevelRecord(di);
			}
		}
		
		public LevelRecord getLevelRecord(int idx){
			return levelRecords[idx];
		}
	}

	/**
	 * Built once at class load; in the constructor index 4 selects Levels, 0 Curves, 1 Hue, 3 Hue2
	 * and 2 SelectiveColor.
	 */
	private static final String lookupStrings[] = lookup();

	private static String[] lookup() {
		String[] strings = new String[5];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		return strings;
	}

	// reverses the XOR applied to the stored key names, cycling over five values
	private static String decode(String s) {
		char chars[] = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			// The mask depends only on the character position modulo 5, so the mask sequence
			// repeats every five characters, and XOR with the same mask twice gives back the
			// input.
			switch (i % 5) {
				case 0:
					mask = 77;
					break;
				case 1:
					mask = 59;
					break;
				case 2:
					mask = 78;
					break;
				case 3:
					mask = 48;
					break;
				default:
					mask = 82;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Interning returns the canonical String instance, though key matching still uses equals.
		return new String(chars).intern();
	}


	public AdjustmentLayer(IOParameterBlock iop)
			throws IOException {
		super(iop);
		// Decoders read through this wrapper built from ro and the record length, and the catch
		// below treats LengthExceededException as an undecodable record.
		MaxDataInput mdi = new MaxDataInput(ro, length);
		Object o = null;
		try {
			// Each test calls equals on the lookup string, so a null key matches none of them and
			// falls through to the raw-byte branch instead of throwing.
			if (lookupStrings[4].equals(key)) {
    			o = new Levels(mdi);
			}else if (lookupStrings[0].equals(key)) {
				System.out.println(Long.toHexString(ro.getFilePointer()));
				o = new Curves(mdi);
			}else if (lookupStrings[1].equals(key)) {
				o = new Hue(mdi);
			}else if (lookupStrings[3].equals(key)) {
				o = new Hue2(mdi);
			}else if (lookupStrings[2].equals(key)) {
				o = new SelectiveColor(mdi);
			}else {
				// Any other key keeps all length bytes as read, for the caller to interpret.
				byte b[] = new byte[length];
				mdi.readFully(b);
				o = b;
			}
		} catch (LengthExceededException e) {
			o = null;
		} finally {
			// Assigning in finally gives the final field exactly one value on every path out of
			// the try; if another IOException propagates, the object is never returned anyway.
			this.adjustmentData = o;
		}
	}
}
