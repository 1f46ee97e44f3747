/*
 * Thrown by JpegEoiOutputStream when bytes follow the JPEG end-of-image marker.
 */
package com.cytania.reader.eps;

import java.io.IOException;

class EoiReachedException extends IOException {
}
