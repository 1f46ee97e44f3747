/*
 * Supplies bytes one at a time through read, which may throw IOException.
 */
package com.cytania.reader.jpeg;

import java.io.IOException;

interface ByteReader
{

	public int read() throws IOException;
}
