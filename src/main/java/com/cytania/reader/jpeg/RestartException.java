package com.cytania.reader.jpeg;

import java.io.IOException;

/**
 * Signals a restart marker (RST0..RST7) met in the entropy coded data.
 */
public class RestartException extends IOException {
}
