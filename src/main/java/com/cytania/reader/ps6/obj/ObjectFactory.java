/*
 * Dispatches additional layer information to a factory chosen by its key. It reads the signature
 * and key ahead, then rewinds so that the chosen reader sees the object from its start.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;

import java.io.IOException;

/**
 * Reads the additional layer information objects of a PSD layer: each one starts with a
 * signature and a key; the factory registered for the key reads it, other objects are
 * kept as plain {@link PsdObject}s. The stream is left after the object.
 */
public class ObjectFactory {

	/**
	 * Shared registry keyed by the four-character key; registering a key again replaces the
	 * previous factory.
	 */
	static final Hashtable factories = new Hashtable();

	static void register(String key, PsdObjectFactory factory) {
		factories.put(key, factory);
	}

	public static PsdObject create(IOParameterBlock pb) throws IOException {
		RandomAccessInput ro = pb.getSourceStream();
		long start = ro.getFilePointer();
		ReadUtil.readString(ro, 4);
		String key = ReadUtil.readString(ro, 4);
		ro.seek(start);
		PsdObjectFactory factory = (PsdObjectFactory) factories.get(key);
		PsdObject object = factory != null ? factory.create(pb) : new PsdObject(pb);
		// Whatever the reader consumed, the stream ends up after the object.
		object.seekToEnd();
		return object;
	}
}
