/*
 * Represents TIFF directory entries whose values are stored outside the entry and reached through
 * an offset, with one nested subclass per element kind (bytes, shorts, floats, doubles, rationals,
 * 32-bit integers). Each subclass decodes its values from the shared value blob only when first
 * asked, using the entry's own byte order, and caches them in an array that peekValue exposes
 * without triggering a read. Writing goes through saveEntry, which lays down the entry header at
 * one position and then calls writeValue to emit the value bytes at the given offset. writeValue
 * uses the cached array if one exists, otherwise streams the raw blob, and swaps bytes per element
 * when the requested output order differs from the entry's.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.Transformer;
import com.cytania.uio.blob.Blob;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.LimitedInputStream;

import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;

public abstract class IFD_EntryOffset extends IFD_Entry {
	/*
	 * Contains the value of IFD Entry
	 */
	Blob valueBlob;
	/**
	 * Wraps the same blob; its length() is the byte budget that checkCount, getRawValue and
	 * getInputStream use to bound reads of the value.
	 */
	IFD_Entry_Blob valueData;

	public IFD_EntryOffset (int tag, int type, int count, int byteOrder, long offset, Blob valueBlob) {
		super(tag, type, count, byteOrder);
		this.valueOffset = offset;
		this.valueBlob = valueBlob;
		// The offset passed in is kept in the inherited valueOffset field so that the clone
		// methods can rebuild the entry with the same location.
		this.valueData = new IFD_Entry_Blob(valueBlob);
	}

	@Override
	public long saveEntry(RandomAccessOutput rao, long position, long valueOffset, int bo) throws IOException {
		// The header takes 12 bytes: tag and type as 2-byte shorts, count as a 4-byte int, then
		// the 4-byte offset. The valueOffset parameter shadows the field, so the offset written is
		// the caller's new location, not the one read from the source. The cast to int means the
		// offset must fit in 32 bits.
		rao.seek(position);
		rao.writeShort(tag, bo);
		rao.writeShort(type, bo);
		rao.writeInt(count, bo);
		/*
		 * Offset to the data referenced by the entry.
		 */
		rao.writeInt((int) valueOffset, bo);
		// After the header, the value itself goes to the offset. The return value is the first
		// free position after it, e.g. offset 200 plus 6 bytes from three shorts gives 206, which
		// a caller can use as the next value offset.
		rao.seek(valueOffset);
		return valueOffset + writeValue(rao, bo);
	}

	@Override
	public byte[] getRawValue() {
		// The buffer size comes from the blob wrapper's length, not from count times the element
		// size. On an IOException the error is only printed and the array is returned as
		// allocated.
		byte[] retval = new byte[(int) valueData.length()];

		try {
			getValueBlob().get(0L, retval);

		} catch (IOException e) {
			Debug.print(e);
		}

		return retval;
	}

	@Override
	protected InputStream getInputStream() throws IOException {
		// Caps the stream at the value length so readers cannot run past this entry's bytes into
		// whatever follows in the blob.
		return new LimitedInputStream(valueBlob.getInputStream(), (int) valueData.length());
	}

	@Override
	public boolean isOffset() {
		return true;
	}

	/**
	 * The product is computed as a long so that a large count cannot overflow int. For example,
	 * 600,000,000 rationals at 8 bytes each is 4.8e9, which would wrap as an int but is correctly
	 * compared here. Negative counts are rejected before any array is allocated.
	 */
	private static void checkCount(int count, int elementSize, long available) throws IOException {
		if (count < 0 || (long) count * elementSize > available) {
			throw new IOException("Invalid value count: " + count);
		}
	}

	public Blob getValueBlob() {
		return valueBlob;
	}

	@Override
	public Object getValue() {
		// Delegates to the inherited getValue0; the array subclasses give getValueAsArray the same
		// result.
		return getValue0();
	}

	@Override
	public Object getValueAsArray() {
		return getValue();
	}

	public static class Byte extends IFD_EntryOffset {
		// contains the value of IFD Entry
		byte[] bytes;

		public Byte (int tag, int type, int count, int bo, long dataOffset, Blob valueBlob) {
			super(tag, type, count, bo, dataOffset, valueBlob);
		}

		@Override
		protected Object peekValue() {
			return bytes;
		}

		/**
		 * Catches Throwable rather than only IOException, so a failed count check or read is
		 * printed and leaves bytes as it was, null if this was the first read.
		 */
		@Override
		protected void readValue() {
			try {
				checkCount(count, 1, valueData.length());
				bytes = new byte[count];
				valueBlob.get(0L, bytes);
			} catch (Throwable ex) {
				Debug.print(ex);
			}
		}

		@Override
		public String getValuesAsString(int captionLength) {
			if (bytes == null)
				readValue();
			switch (type) {
			case 2: // ASCII
				// For ASCII, at most captionLength characters are kept, and a separator is
				// appended only when the stored value is longer than the caption.
				String str = new String(bytes, 0, Math.min(bytes.length, captionLength));
				if (captionLength < valueData.length()) {
					str += separators[0];
				}
				// NUL characters, including the terminator of TIFF ASCII values, become spaces so
				// they do not cut off or garble display text.
				return str.replace((char) 0, ' ');

			default:
				if (bytes != null) {
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < bytes.length; i++) {
						// Masking gives the unsigned value, so a byte of -1 prints as "ff" instead
						// of "ffffffff".
						int iVal = bytes[i] & 0xff;
						sb.append(separators[1]);
						sb.append(Integer.toHexString(iVal)).append(" ");
						// The length check comes after appending, so the output can exceed
						// captionLength by one element before the separator ends it.
						if (sb.length() >= captionLength) {
							sb.append(separators[0]);
							break;
						}
					}
					return sb.toString().replace((char) 0, ' ');
				}
				return "";
			}
		}

		private static final String[] separators = { "".intern(), "".intern() };

		@Override
		public long writeValue(DataOutput out, int byteOrder) throws IOException {
			// Single bytes need no swapping, so the requested byteOrder is ignored and exactly
			// count bytes are written on either path.
			if (bytes != null) {
				out.write(bytes);
				return count;
			}
			// Without a cached array, count bytes are copied one at a time straight from the blob
			// stream.
			InputStream is = valueBlob.getInputStream();
			for (int i = 0; i < count; i++) {
				out.write(is.read());
			}
			return count;
		}

		@Override
		public IFD_Entry cloneEntry() {
			// The clone shares the blob and offset but not the decoded array, so it decodes again
			// on first use.
			return new Byte(tag, type, count, byteOrder, valueOffset, valueBlob);
		}

		@Override
		protected IFD_Entry cloneEntry(Blob valueBlob) {
			// Same as cloneEntry() but points the copy at a different blob, keeping tag, type,
			// count, order and offset.
			return new Byte(tag, type, count, byteOrder, valueOffset, valueBlob);
		}

	}

	public static class Short extends IFD_EntryOffset {
		// contains the value of IFD Entry
		short[] shorts;

		public Short (int tag, int type, int count, int bo, long dataOffset, Blob valueBlob) {
			super(tag, type, count, bo, dataOffset, valueBlob);
		}

		@Override
		public IFD_Entry cloneEntry() {
			return new Short(tag, type, count, byteOrder, valueOffset, valueBlob);
		}

		@Override
		protected IFD_Entry cloneEntry(Blob valueBlob) {
			return new Short(tag, type, count, byteOrder, valueOffset, valueBlob);
		}

		@Override
		protected Object peekValue() {
			return shorts;
		}

		@Override
		public String getValuesAsString(int captionLength) {
			if (shorts == null)
				readValue();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < shorts.length; i++) {
				sb.append(shorts[i]).append(" ");
				// Stops at the first element that brings the text to captionLength or more, then
				// marks the cut with the separator.
				if (sb.length() >= captionLength) {
					sb.append(separator);
					break;
				}
			}
			return sb.toString();
		}

		private static final String separator = "".intern();

		@Override
		protected void readValue() {
			try {
				// Each short needs 2 bytes, so count must satisfy count * 2 <= value length before
				// the array is made.
				checkCount(count, 2, valueData.length());
				shorts = new short[count];
				InputStream is = valueBlob.getInputStream();
				// 19789 == 'MM', big-endian byte order
				if (byteOrder != 19789)
					for (int i = 0; i < shorts.length; i++) {
						shorts[i] = (short) IOutils.readShortLE(is);
					}
				else {
					for (int i = 0; i < shorts.length; i++) {
						shorts[i] = (short) IOutils.readShortBE(is);
					}
				}
			} catch (IOException io) {
				Debug.print(io);
			}
		}

		@Override
		public long writeValue(DataOutput out, int byteOrder) throws IOException {
			// The byte length of the value, e.g. a count of 3 gives 6; this is returned whichever
			// branch runs.
			int maxlen = count * 2;
			if (shorts != null) {
				byte[] bytes = new byte[maxlen];
				// The cached shorts are first encoded in the entry's own order, with the flag true
				// when that order is 'MM'; only then is a swap applied if the target differs.
				Transformer.shortToByte(shorts, 0, count, bytes, 0, this.byteOrder == 19789);
				if (byteOrder == this.byteOrder) {
					out.write(bytes);
					return bytes.length;
				} else {
					for (int i = 0, bp = 0; i < count; i++) {
						// writeSwapped2 emits one 2-byte element reversed and returns the position
						// of the next one in bytes.
						bp = writeSwapped2(bytes, bp, out);
					}
				}
			} else {
				InputStream in = valueBlob.getInputStream();
				// When orders match, the raw blob bytes are already right and are copied
				// unchanged; otherwise each 2-byte group is reversed while copying.
				if (byteOrder == this.byteOrder) {
					for (int i = 0; i < maxlen; i++) {
						out.write(in.read());
					}
				} else {
					for (int i = 0; i < count; i++) {
						copySwapped2(in, out);
					}
				}
			}
			return maxlen;
		}

	}

	public static class Float extends IFD_EntryOffset {
		// contains the value of IFD Entry
		float[] floats;

		public Float (int tag, int type, int count, int bo, long dataOffset, Blob valueBlob) {
			super(tag, type, count, bo, dataOffset, valueBlob);
		}

		@Override
		public IFD_Entry cloneEntry() {
			return new Float(tag, type, count, byteOrder, valueOffset, valueBlob);
		}

		@Override
		protected IFD_Entry cloneEntry(Blob valueBlob) {
			return new Float(tag, type, count, byteOrder, valueOffset, valueBlob);
		}

		@Override
		protected Object peekValue() {
			return floats;
		}

		@Override
		protected void readValue() {
			try {
				// Each float takes 4 bytes, so the value must hold at least count * 4 bytes.
				checkCount(count, 4, valueData.length());
				floats = new float[count];
				InputStream is = valueBlob.getInputStream();
				if (byteOrder != 19789)
					for (int i = 0; i < floats.length; i++) {
						// The raw 32 bits are read as an int in the entry's order and
						// reinterpreted as an IEEE 754 float, without any numeric conversion.
						floats[i] = java.lang.Float.intBitsToFloat(IOutils.readIntLE(is));
					}
				else {
					for (int i = 0; i < floats.length; i++) {
						floats[i] = java.lang.Float.intBitsToFloat(IOutils.readIntBE(is));
					}
				}
			} catch (IOException ex) {
				Debug.print(ex);
			}
		}

		@Override
		public String getValuesAsString(int captionLength) {
			if (floats == null)
				readValue();
			// Uses the default locale's number format with at most two fraction digits, e.g.
			// 3.14159 shows as 3.14 in an English locale, so the text is for display, not for
			// parsing back.
			NumberFormat nf = NumberFormat.getNumberInstance();
			nf.setMaximumFractionDigits(2);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < floats.length; i++) {
				sb.append(nf.format(floats[i])).append(" ");
				if (sb.length() >= captionLength) {
					sb.append(separator);
					break;
				}
			}

			return sb.toString();
		}

		private static final String separator = "".intern();

		@Override
		public long writeValue(DataOutput out, int byteOrder) throws IOException {
			int maxlen = count * 4;
			if (floats != null) {
				byte[] bytes = new byte[maxlen];
				// Floats are encoded in the entry's order first; if the target order differs, each
				// 4-byte group is then reversed by writeSwapped4.
				Transformer.floatToByte(floats, 0, count, bytes, 0, this.byteOrder == 19789);
				if (byteOrder == this.byteOrder) {
					out.write(bytes);
					return bytes.length;
				} else {
					for (int i = 0, bp = 0; i < count; i++) {
						bp = writeSwapped4(bytes, bp, out);
					}
				}
			} else {
				InputStream in = valueBlob.getInputStream();
				if (byteOrder == this.byteOrder) {
					for (int i = 0; i < maxlen; i++) {
						out.write(in.read());
					}
				} else {
					for (int i = 0; i < count; i++) {
						copySwapped4(in, out);
					}
				}
			}
			return maxlen;
		}
	}

	public static class Double extends IFD_EntryOffset {
		// contains the value of IFD Entry
		double[] doubles;

		public Double (int tag, int type, int count, int bo, long dataOffset, Blob valueBlob) {
			super(tag, type, count, bo, dataOffset, valueBlob);
		}

		@Override
		public IFD_Entry cloneEntry() {
			return new Double(tag, type, count, byteOrder, valueOffset, valueBlob);
		}

		@Override
		protected IFD_Entry cloneEntry(Blob valueBlob) {
			return new Double(tag, type, count, byteOrder, valueOffset, valueBlob);
		}

		@Override
		protected Object peekValue() {
			return doubles;
		}

		@Override
		protected void readValue() {
			try {
				// Doubles take 8 bytes each, so count * 8 is checked against the value length.
				checkCount(count, 8, valueData.length());
				doubles = new double[count];
				InputStream is = valueBlob.getInputStream();
				if (byteOrder != 19789)
					for (int i = 0; i < doubles.length; i++) {
						// The 64 bits are read as a long and reinterpreted bit-for-bit as a
						// double.
						doubles[i] = java.lang.Double.longBitsToDouble(IOutils.readLongLE(is));
					}
				else {
					for (int i = 0; i < doubles.length; i++) {
						doubles[i] = java.lang.Double.longBitsToDouble(IOutils.readLongBE(is));
					}
				}
			} catch (IOException ex) {
				Debug.print(ex);
			}
		}

		@Override
		public String getValuesAsString(int captionLength) {
			if (doubles == null)
				readValue();
			NumberFormat nf = NumberFormat.getNumberInstance();
			nf.setMaximumFractionDigits(2);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < doubles.length; i++) {
				sb.append(nf.format(doubles[i])).append(" ");
				if (sb.length() >= captionLength) {
					sb.append(separator);
					break;
				}
			}
			return sb.toString();
		}

		private static final String separator = "".intern();

		@Override
		public long writeValue(DataOutput out, int byteOrder) throws IOException {
			// For example, a count of 2 gives 16 bytes, which is what every branch reports.
			int maxlen = count * 8;
			if (doubles != null) {
				byte[] bytes = new byte[maxlen];
				Transformer.doubleToByte(doubles, 0, count, bytes, 0, this.byteOrder == 19789);
				if (byteOrder == this.byteOrder) {
					out.write(bytes);
					return bytes.length;
				} else {
					for (int i = 0, bp = 0; i < count; i++) {
						// Swapping is done per whole 8-byte double, unlike Rational, which also
						// uses 8 bytes per value but swaps in 4-byte halves.
						bp = writeSwapped8(bytes, bp, out);
					}
				}
			} else {
				InputStream in = valueBlob.getInputStream();
				if (byteOrder == this.byteOrder) {
					for (int i = 0; i < maxlen; i++) {
						out.write(in.read());
					}
				} else {
					for (int i = 0; i < count; i++) {
						copySwapped8(in, out);
					}
				}
			}
			return maxlen;
		}
	}

	public static class Rational extends IFD_EntryOffset {
		// contains the value = fraction parts of Rational
		int[] fractionParts;

		public Rational (int tag, int type, int count, int bo, long dataOffset, Blob valueBlob) {
			super(tag, type, count, bo, dataOffset, valueBlob);
		}

		@Override
		public IFD_Entry cloneEntry() {
			return new Rational(tag, type, count, byteOrder, valueOffset, valueBlob);
		}

		@Override
		protected IFD_Entry cloneEntry(Blob valueBlob) {
			return new Rational(tag, type, count, byteOrder, valueOffset, valueBlob);
		}

		@Override
		protected Object peekValue() {
			return fractionParts;
		}

		@Override
		public String getValuesAsString(int captionLength) {
			if (fractionParts == null)
				readValue();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < fractionParts.length;) {
				// Each value uses two consecutive array slots, numerator then denominator, so the
				// index advances by two per pass and the array length is always even.
				sb.append(fractionParts[i++]).append("").append(fractionParts[i++]).append(separators[1]);
				if (sb.length() >= captionLength) {
					sb.append(separators[0]);
					break;
				}
			}
			return sb.toString();
		}

		private static final String[] separators = { "".intern(), "".intern() };

		@Override
		protected void readValue() {
			try {
				// One rational is two 4-byte ints, hence 8 bytes per counted value while the array
				// holds count * 2 ints.
				checkCount(count, 8, valueData.length());
				fractionParts = new int[count * 2];
				InputStream is = valueBlob.getInputStream();
				if (byteOrder != 19789)
					for (int i = 0; i < fractionParts.length; i++) {
						fractionParts[i] = IOutils.readIntLE(is);
					}
				else {
					for (int i = 0; i < fractionParts.length; i++) {
						fractionParts[i] = IOutils.readIntBE(is);
					}
				}
			} catch (IOException ex) {
				Debug.print(ex);
			}
		}

		@Override
		public long writeValue(DataOutput out, int byteOrder) throws IOException {
			// With count 2 there are fplen = 4 ints and maxlen = 16 bytes.
			int maxlen = count * 8;
			int fplen = count * 2;
			if (fractionParts != null) {
				byte[] bytes = new byte[maxlen];
				Transformer.intToByte(fractionParts, 0, fplen, bytes, 0, this.byteOrder == 19789);
				if (byteOrder == this.byteOrder) {
					out.write(bytes);
					return bytes.length;
				} else {
					// The loop runs over fplen ints, not count, because numerator and denominator
					// are separate 4-byte integers, each reversed on its own.
					for (int i = 0, bp = 0; i < fplen; i++) {
						bp = writeSwapped4(bytes, bp, out);
					}
				}
			} else {
				InputStream in = valueBlob.getInputStream();
				if (byteOrder == this.byteOrder) {
					for (int i = 0; i < maxlen; i++) {
						out.write(in.read());
					}
				} else {
					// The streaming path also swaps each 4-byte half of a rational independently,
					// matching the cached path.
					for (int i = 0; i < fplen; i++) {
						copySwapped4(in, out);
					}
				}
			}
			return maxlen;
		}
	}

	public static class Long extends IFD_EntryOffset {
		public Long (int tag, int type, int count, int bo, long dataOffset, Blob valueBlob) {
			super(tag, type, count, bo, dataOffset, valueBlob);
		}

		@Override
		public IFD_Entry cloneEntry() {
			return new Long(tag, type, count, byteOrder, valueOffset, valueBlob);
		}

		@Override
		protected IFD_Entry cloneEntry(Blob valueBlob) {
			return new Long(tag, type, count, byteOrder, valueOffset, valueBlob);
		}

		@Override
		protected Object peekValue() {
			return ints;
		}

		@Override
		public Object getValue() {
			if (ints == null)
				readValue();

			// A clone is returned so callers cannot change the cached array that writeValue later
			// serializes.
			return ints.clone();
		}

		@Override
		public String getValuesAsString(int captionLength) {
			if (ints == null)
				readValue();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < ints.length; i++) {
				sb.append(ints[i]).append(" ");
				if (sb.length() >= captionLength) {
					sb.append(separator);
					break;
				}
			}
			return sb.toString();
		}

		private static final String separator = "".intern();

		// contains the value of IFD Entry
		int[] ints;

		@Override
		protected void readValue() {
			try {
				// Values are 4 bytes each, read as signed ints in the entry's order.
				checkCount(count, 4, valueData.length());
				ints = new int[count];
				InputStream is = valueBlob.getInputStream();
				if (byteOrder != 19789)
					for (int i = 0; i < ints.length; i++) {
						ints[i] = IOutils.readIntLE(is);
					}
				else {
					for (int i = 0; i < ints.length; i++) {
						ints[i] = IOutils.readIntBE(is);
					}
				}
			} catch (IOException ex) {
				Debug.print(ex);
			}
		}

		@Override
		public long writeValue(DataOutput out, int byteOrder) throws IOException {
			int maxlen = count * 4;
			if (ints != null) {
				byte[] bytes = new byte[maxlen];
				// Encoding and swapping follow the same two steps as Float, with int elements in
				// place of float bits.
				Transformer.intToByte(ints, 0, count, bytes, 0, this.byteOrder == 19789);
				if (byteOrder == this.byteOrder) {
					out.write(bytes);
					return bytes.length;
				} else {
					for (int i = 0, bp = 0; i < count; i++) {
						bp = writeSwapped4(bytes, bp, out);
					}
				}
			} else {
				InputStream in = valueBlob.getInputStream();
				if (byteOrder == this.byteOrder) {
					for (int i = 0; i < maxlen; i++) {
						out.write(in.read());
					}
				} else {
					// Without a cached array, each 4-byte int is copied from the blob with its
					// bytes reversed for the target order.
					for (int i = 0; i < count; i++) {
						copySwapped4(in, out);
					}
				}
			}
			return maxlen;
		}

	}
}
