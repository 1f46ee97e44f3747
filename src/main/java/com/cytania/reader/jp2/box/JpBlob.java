/*
 * Abstract payload source: a byte length plus a stream supplying those bytes.
 */
package com.cytania.reader.jp2.box;

import java.io.InputStream;

public abstract class JpBlob
{

	public abstract long getLength();

	public abstract InputStream getInputStream();

}
