package com.cytania.reader.tiff;

import java.io.IOException;

/**
 * Receives the runs of a decoded fax line: <i>number</i> bits of <i>value</i>.
 */
abstract class ValueRangeHandler {
	abstract void write(int number, int value) throws IOException;

}
