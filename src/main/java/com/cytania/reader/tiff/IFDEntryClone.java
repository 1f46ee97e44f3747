/*
 * Presents an existing TIFF directory entry with a replacement value, or builds a standalone entry
 * from a meta, a type and an array. Tag, type, description and metadata always come from the
 * wrapped `entry`. Value, count and whether the data needs an offset come from the override once
 * `setValue` has stored one, and from the wrapped entry before that. Each `setValue` overload
 * checks the type code and throws IllegalArgumentException on a mismatch. Writing always fails,
 * and the entry has no file position of its own.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class IFDEntryClone extends IFDEntry {

	/**
	 * A null `value` means "no override": the value, count and offset queries fall through to
	 * `entry`.
	 */
	IFDEntry entry;
	Object value;

	/**
	 * The clone starts with the wrapped entry's value offset; `setValueOffset` afterwards changes
	 * only the clone's copy.
	 */
	public IFDEntryClone(IFDEntry entry) {
		this.entry = entry;
		this.valueOffset = entry.valueOffset;
	}

	/**
	 * Each array constructor creates a fresh backing entry holding only a meta and a type. The
	 * type must be assigned before `setValue`, because the check reads `getType()`, which asks
	 * `entry`. An array that does not fit the type makes the constructor throw.
	 */
	public IFDEntryClone(IFDEntryMeta meta, int type, byte[] value) {
		entry = new IFDEntry();
		entry.meta = meta;
		entry.type = type;
		setValue(value);
	}

	public IFDEntryClone(IFDEntryMeta meta, int type, short[] value) {
		entry = new IFDEntry();
		entry.meta = meta;
		entry.type = type;
		setValue(value);
	}

	public IFDEntryClone(IFDEntryMeta meta, int type, int[] value) {
		entry = new IFDEntry();
		entry.meta = meta;
		entry.type = type;
		setValue(value);
	}

	public IFDEntryClone(IFDEntryMeta meta, int type, float[] value) {
		entry = new IFDEntry();
		entry.meta = meta;
		entry.type = type;
		setValue(value);
	}

	public IFDEntryClone(IFDEntryMeta meta, int type, double[] value) {
		entry = new IFDEntry();
		entry.meta = meta;
		entry.type = type;
		setValue(value);
	}

	/**
	 * Does nothing; the clone has nothing of its own to read at setup.
	 */
	@Override
	void init() throws IOException {
	}

	@Override
	boolean isValid() {
		return entry.isValid();
	}

	@Override
	public RandomAccessRO getIn() {
		// Falls back to the wrapped entry's stream until `setIn` supplies one.
		if (in == null) {
			return entry.getIn();
		}
		return in;
	}

	@Override
	public void setIn(RandomAccessRO in) {
		this.in = in;
	}

	@Override
	public IFDEntryMeta getEntryMeta() {
		return entry.getEntryMeta();
	}

	@Override
	public int getCount() {
		// `count` is only set by `setValue`, so it is used only once an override exists.
		if (value == null) {
			return entry.getCount();
		}
		return count;
	}

	@Override
	public int compareTo(IFDEntry o) {
		// Unwraps another clone so that two clones compare the same way as the entries they wrap.
		if (o instanceof IFDEntryClone) {
			return entry.compareTo(((IFDEntryClone) o).entry);
		}
		return entry.compareTo(o);
	}

	@Override
	public long getEntryOffset() {
		// A clone has no position in a file, so it reports -1.
		return -1;
	}

	@Override
	public boolean isOffset() {
		// With an override, the answer depends on whether `getFieldLength()` exceeds the four-byte
		// value field.
		if (value != null) {
			return getFieldLength() > 4;
		}
		return entry.isOffset();
	}

	@Override
	public Object getValue() throws IOException {
		if (value != null) {
			return value;
		}
		return entry.getValue();
	}

	@Override
	public void setValueOffset(long offset) {
		this.valueOffset = offset;
	}

	@Override
	public void writeValue() throws IOException {
		// Both write methods always throw, so a clone can never be written.
		throw new IOException(messages[2]);
	}

	@Override
	public void writeRawValue() throws IOException {
		throw new IOException(messages[2]);
	}

	@Override
	public byte[] getRawValue() throws IOException {
		return entry.getRawValue();
	}

	@Override
	public String getDescription() {
		return entry.getDescription();
	}

	@Override
	public int getType() {
		return entry.getType();
	}

	@Override
	public String getTypeAsString() {
		return entry.getTypeAsString();
	}

	@Override
	public int getTag() {
		return entry.getTag();
	}

	@Override
	public void setValue(int[] value) {
		// Accepts type codes 4, 9, 5, 10 and 13. For rationals (5 and 10), six ints give a count
		// of 3, while six ints of type 4 give 6. An odd length for a rational drops the last int.
		// The array is stored as given, and a null array fails at `value.length`.
		int type = getType();
		if (type == 4 || type == 9
				|| type == 5 || type == 10
				|| type == 13) {

			this.value = value;
			// a rational is a numerator/denominator pair of ints
			this.count = type == 5 || type == 10 ? value.length / 2 : value.length;
			return;
		}
		// The message joins `messages[0]`, the expected type name, `messages[1]` and the wrapped
		// entry's type name.
		throw new IllegalArgumentException(new StringBuffer(messages[0]).append(
				IFDEntryMeta.getType(4)).append(messages[1]).append(
				entry.getTypeAsString()).append("").toString());
	}

	@Override
	public void setValue(short[] value) {
		int type = getType();
		// Only type codes 3 and 8 take a short array.
		if (type == 3 || type == 8) {
			this.value = value;
			this.count = value.length;
			return;
		}
		throw new IllegalArgumentException(new StringBuffer(messages[0]).append(
				IFDEntryMeta.getType(3)).append(messages[1]).append(
				entry.getTypeAsString()).append("").toString());
	}

	@Override
	public void setValue(byte[] value) {
		int type = getType();
		// Byte arrays are accepted for type codes 0, 1, 2, 6 and 7.
		if (type == 1 || type == 6
				|| type == 0 || type == 2
				|| type == 7) {

			this.value = value;
			this.count = value.length;
			return;
		}
		throw new IllegalArgumentException(new StringBuffer(messages[0]).append(
				IFDEntryMeta.getType(1)).append(messages[1]).append(
				entry.getTypeAsString()).append("").toString());
	}

	@Override
	public void setValue(float[] value) {
		int type = getType();
		// Float arrays fit only type 11, and double arrays only type 12, in the next overload.
		if (type == 11) {
			this.value = value;
			this.count = value.length;
			return;
		}
		throw new IllegalArgumentException(new StringBuffer(messages[0]).append(
				IFDEntryMeta.getType(11)).append(messages[1]).append(
				entry.getTypeAsString()).append("").toString());
	}

	@Override
	public void setValue(double[] value) {
		int type = getType();
		if (type == 12) {
			this.value = value;
			this.count = value.length;
			return;
		}
		throw new IllegalArgumentException(new StringBuffer(messages[0]).append(
				IFDEntryMeta.getType(12)).append(messages[1]).append(
				entry.getTypeAsString()).append("").toString());
	}
	
	/**
	 * Sits at the end of the class, but it is only read inside methods, so class initialization
	 * fills it before any of them can run.
	 */
	@SuppressWarnings("all")
	private static String[] messages ={ 
	decodeString(""), 
	decodeString(""), 
	decodeString(""), 
	};

	// XOR-decodes an embedded string with a 5-char repeating key
	private static String decodeString(String s) {
		char[] c = s.toCharArray();
		// The key follows the position modulo 5; for example, index 6 gives 6 % 5 = 1 and key 110.
		for (int i = 0; i < c.length; i++) {
			int k;
			switch (i % 5) {
			case 0:
				k = 83;
				break;
			case 1:
				k = 110;
				break;
			case 2:
				k = 110;
				break;
			case 3:
				k = 105;
				break;
			default:
				k = 53;
				break;
			}
			c[i] = (char) (c[i] ^ k);
		}
		return new String(c).intern();
	}
}
