/*
 * Gives the Image I/O service registry a factory that wraps a RandomAccessRO source in a
 * UioImageInputStream. The static block resolves the accepted input class once by name and caches
 * it in cachedClass. The constructor hands that class to the superclass, with strings[1] as vendor
 * and strings[0] as version. getDescription answers strings[2] whatever the locale.
 */
package com.cytania.uio.imageio.spi;

import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.imageio.UioImageInputStream;

import java.io.File;
import java.util.Locale;

import javax.imageio.spi.ImageInputStreamSpi;
import javax.imageio.stream.ImageInputStream;

public class UioROImageInputStreamSpi extends ImageInputStreamSpi {
	private static final Class inputClass;

	static Class cachedClass;

	private static String[] strings = new String[]{
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))
	};

	static {
		// A class that cannot be found surfaces as NoClassDefFoundError from classForName, so this
		// provider fails to load.
		inputClass = (cachedClass == null) ? (cachedClass = classForName(decodeString(decodeChars("")))) : cachedClass;
	}

	public UioROImageInputStreamSpi()
	{
		super(strings[1], strings[0], inputClass);
	}

	public String getDescription(Locale locale)
	{
		return strings[2];
	}

	/**
	 * The cache arguments are not used; a non-RandomAccessRO argument throws, and any exception
	 * from the stream constructor returns null.
	 */
	public ImageInputStream createInputStreamInstance(Object o, boolean useCache, File cacheDir) {
		if (o instanceof RandomAccessRO) {
			try {
				return new UioImageInputStream((RandomAccessRO) o);
			} catch (Exception e) {
			}
		} else {
			throw new IllegalArgumentException();
		}
		return null;
	}

	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * A single-character string gets this XOR and then decodeString's index-0 key; longer strings
	 * pass through unchanged.
	 */
	private static char[] decodeChars(String src) {
		char[] buf = src.toCharArray();
		// a single character is keyed here
		if (buf.length < 2) {
			if (buf.length != 0) {
				buf[0] ^= 25;
				return buf;
			}
		}
		return buf;
	}

	/**
	 * Each character is XORed with the key at its index mod 5, and the interned result is
	 * returned.
	 */
	private static String decodeString(char[] buf) {
		boolean enter = buf.length != 1;
		char delta = 0;
		char len = (char) buf.length;
		while (true) {
			if (enter == true) {
				if (((len = (char) len) <= delta))
					return new String(buf).intern();
				enter = false;
				continue;
			}
			int loc = delta;
			char a = buf[loc];
			char b;
			switch (delta % 5) {
				case 0:
					b = 'Z';
					break;
				case 1:
					b = '\003';
					break;
				case 2:
					b = '\004';
					break;
				case 3:
					b = '%';
					break;
				default:
					b = '\031';
			}
			char newVal = (char) (a ^ b);
			buf[loc] = newVal;
			delta++;
			len = (char) buf.length;
			enter = len != 0 || true;
		}
	}
}
