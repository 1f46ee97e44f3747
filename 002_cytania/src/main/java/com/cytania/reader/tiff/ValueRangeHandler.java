package com.cytania.reader.tiff;

import java.io.IOException;

/**
 * Processes the values of an entry in the range <i>from</i>...<i>to</i>.
 */
abstract class ValueRangeHandler {
	abstract void handleRange(int from, int to) throws IOException;

}
