/*
 * Decodes one row from a stream into ARGB ints; the second form also takes a channel index.
 */
package com.cytania.reader.ppm;

import java.io.DataInput;
import java.io.IOException;

interface RowReader {
	void readRow(int[] pixels, DataInput is) throws IOException;

	void readRow(int[] pixels, int channel, DataInput is) throws IOException;
}
