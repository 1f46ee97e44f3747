/*
 * Gives the Image I/O service registry a factory that turns a URL into an image input stream. It
 * builds a RandomAccessRO through UIOStreamBuilder and wraps that in a UioImageInputStream. The
 * accepted input class is loaded once by name in the static block and kept in cachedClass. The
 * constructor passes strings[1] as vendor and strings[0] as version, and getDescription returns
 * strings[2] for every locale.
 */
package com.cytania.uio.imageio.spi;

import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.imageio.UioImageInputStream;

import java.io.File;
import java.net.URL;
import java.util.Locale;

import javax.imageio.spi.ImageInputStreamSpi;
import javax.imageio.stream.ImageInputStream;

public class UioURLImageInputStreamSpi extends ImageInputStreamSpi {
	private static final Class inputClass;

	static Class cachedClass;

	public static int counter;

	private static String[] strings = new String[]{
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))
	};

	static {
		// classForName converts a missing class into NoClassDefFoundError, which aborts loading of
		// this provider.
		inputClass = (cachedClass == null) ? (cachedClass = classForName(decodeString(decodeChars("")))) : cachedClass;
	}

	public UioURLImageInputStreamSpi()
	{
		super(strings[1], strings[0], inputClass);
	}

	public String getDescription(Locale locale)
	{
		return strings[2];
	}

	/**
	 * Non-URL arguments throw IllegalArgumentException; the cache arguments are ignored.
	 */
	public ImageInputStream createInputStreamInstance(Object o, boolean useCache, File cacheDir) {
		if (o instanceof URL) {
			try {
				URL url = (URL) o;
				// Any exception from building the source or wrapping it is swallowed, and the
				// method then returns null.
				RandomAccessRO ra = new UIOStreamBuilder(url).create();
				return new UioImageInputStream(ra);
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
	 * Only a one-character string is XORed here, so it passes through both this key and
	 * decodeString's first.
	 */
	private static char[] decodeChars(String src) {
		char[] buf = src.toCharArray();
		// a single character is keyed here
		if (buf.length < 2) {
			if (buf.length != 0) {
				buf[0] ^= 0x34;
				return buf;
			}
		}
		return buf;
	}

	/**
	 * Each character is XORed with the key selected by its index mod 5, and the result is
	 * interned.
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
					b = 'D';
					break;
				case 1:
					b = 'O';
					break;
				case 2:
					b = '\022';
					break;
				case 3:
					b = 'g';
					break;
				default:
					b = '4';
			}
			char newVal = (char) (a ^ b);
			buf[loc] = newVal;
			delta++;
			len = (char) buf.length;
			enter = len != 0 || true;
		}
	}
}
