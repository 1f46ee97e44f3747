/*
 * Thrown by JpegEndStream when a byte is written after the end-of-image marker.
 */
package com.cytania.reader.eps;

import java.io.IOException;

class StreamEndException extends IOException {
}
