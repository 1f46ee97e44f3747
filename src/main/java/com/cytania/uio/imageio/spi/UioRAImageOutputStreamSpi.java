/*
 * Gives the Image I/O service registry a factory that wraps a RandomAccess object in a
 * UioImageOutputStream. The static block loads the accepted output class once, from a name built
 * by decodeString, and caches it in cachedClass. The constructor passes that class with strings[0]
 * as vendor and strings[1] as version. getDescription returns strings[2] for any locale.
 */
package com.cytania.uio.imageio.spi;

import com.cytania.uio.RandomAccess;
import com.cytania.uio.imageio.UioImageOutputStream;

import java.io.File;
import java.util.Locale;

import javax.imageio.spi.ImageOutputStreamSpi;
import javax.imageio.stream.ImageOutputStream;

public class UioRAImageOutputStreamSpi extends ImageOutputStreamSpi {
	private static final Class outputClass;

	static Class cachedClass;

	private static String[] strings = new String[]{
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))
	};

	static {
		// If the class is missing, classForName turns the error into NoClassDefFoundError, which
		// makes loading this provider fail.
		outputClass = (cachedClass == null) ? (cachedClass = classForName(decodeString(decodeChars("")))) : cachedClass;
	}

	public UioRAImageOutputStreamSpi()
	{
		super(strings[0], strings[1], outputClass);
	}

	public String getDescription(Locale locale)
	{
		return strings[2];
	}

	/**
	 * useCache and cacheDir are ignored; an argument that is not a RandomAccess throws, and an
	 * exception while building the stream yields null.
	 */
	public ImageOutputStream createOutputStreamInstance(Object o, boolean useCache, File cacheDir) {
		if (o instanceof RandomAccess) {
			try {
				return new UioImageOutputStream((RandomAccess) o);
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
	 * Only a one-character string is XORed here, so that character passes two keys: this one and
	 * decodeString's first.
	 */
	private static char[] decodeChars(String src) {
		char[] buf = src.toCharArray();
		// a single character is keyed here
		if (buf.length < 2) {
			if (buf.length != 0) {
				buf[0] ^= 2;
				return buf;
			}
		}
		return buf;
	}

	/**
	 * XORs each character with a key character picked by index mod 5 and interns the result.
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
					b = '\r';
					break;
				case 1:
					b = '\31';
					break;
				case 2:
					b = '8';
					break;
				case 3:
					b = '^';
					break;
				default:
					b = '\002';
			}
			char newVal = (char) (a ^ b);
			buf[loc] = newVal;
			delta++;
			len = (char) buf.length;
			enter = len != 0 || true;
		}
	}
}
