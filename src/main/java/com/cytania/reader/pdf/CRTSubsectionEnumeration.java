/*
 * Enumerates the objects of one cross-reference subsection and skips entries whose type marks them
 * as free. It works one entry ahead: the constructor and each nextElement call advance current to
 * the next in-use entry. A null current ends the enumeration. Stream objects are returned with
 * their decoded data when it is available.
 */
package com.cytania.reader.pdf;

import java.util.Enumeration;

class CRTSubsectionEnumeration implements Enumeration {
	final CRTSubsection subsection;
	CREntry current;
	int index;

	CRTSubsectionEnumeration(CRTSubsection sec) {
		subsection = sec;
		// Primes current, so hasMoreElements is correct before the first nextElement call.
		advance();
	}

	private void advance() {
		current = fetchEntry();
		while (current != null) {
			int flag = current.type;
			if (!isInUseType(flag)) {
				current = fetchEntry();
			} else {
				return;
			}
		}
	}

	/**
	 * Type 'f' or 0 means a free entry, and 'n', 1 or 2 means in use; any other type stops the
	 * enumeration with an IllegalArgumentException.
	 */
	private boolean isInUseType(int flag) {
		switch (flag) {
		case 'f':
		case 0:
			return false;
		case 'n':
		case 1:
		case 2:
			return true;
		default:
			throw new IllegalArgumentException(errorPrefix + flag);
		}
	}

	private CREntry fetchEntry() {
		// index only grows, so each entry is fetched at most once.
		if (index < subsection.entries.length) {
			return subsection.entries[index++];
		}
		return null;
	}

	public boolean hasMoreElements() {
		return current != null;
	}

	/**
	 * Must only be called while hasMoreElements is true, because it reads through current before
	 * advancing.
	 */
	public Object nextElement() {
		PdfObject ret = readCurrentObject();
		advance();
		return ret;
	}

	private PdfObject readCurrentObject() {
		PdfObject.IndirectObject obj = (PdfObject.IndirectObject) current.readObject();
		// When the stream has decoded data, a new IndirectObject with the same reference wraps
		// that data; otherwise the object as read is returned.
		if (obj.object instanceof PdfObject.StreamObject) {
			DecodedStream streamData = current.getDecodedStream();
			if (streamData != null) {
				return new PdfObject.IndirectObject(obj.reference, streamData);
			}
		}
		return obj;
	}

	private static final String errorPrefix;
	static {
		String STRING;

		STRING = "";
		char[] CHARS = STRING.toCharArray();
		for (int i = 0, end = CHARS.length; i < end; i++) {
			switch (i % 5) {
			case 0:
				CHARS[i] ^= 33;
				break;
			case 1:
				CHARS[i] ^= 58;
				break;
			case 2:
				CHARS[i] ^= 11;
				break;
			case 3:
				CHARS[i] ^= 3;
				break;
			default:
				CHARS[i] ^= 77;
				break;
			}
		}
		errorPrefix = new String(CHARS).intern();
	}
}
