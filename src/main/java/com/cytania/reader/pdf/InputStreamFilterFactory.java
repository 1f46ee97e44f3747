/*
 * Maps a PDF stream filter name to a decoding stream that wraps the input: ASCII85, ASCII hex,
 * Flate through the java.util.zip inflater, and run-length through PackBits. An unrecognised name
 * returns null, so callers must check before reading.
 */
package com.cytania.reader.pdf;

import com.cytania.uio.io.ASCII85InputStream;
import com.cytania.uio.io.HexInputStream;
import com.cytania.uio.io.PackBitsInputStream;

import java.io.FilterInputStream;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public class InputStreamFilterFactory {

    public static FilterInputStream createFilter(InputStream in, String filter) {
        if (filterMatches(filter, PdfConstants.FILTER_ASCII85Decode.name)) {
            return new ASCII85InputStream(in);
        } else if (filterMatches(filter, PdfConstants.FILTER_ASCIIHexDecode.name)) {
            return new HexInputStream(in);
        } else if (filterMatches(filter, PdfConstants.FILTER_FlateDecode.name)) {
            return new InflaterInputStream(in);
        } else if (filterMatches(filter, PdfConstants.FILTER_RunLengthDecode.name)) {
            return new PackBitsInputStream(in);
        }
        return null;
    }

    /**
     * Comparing hash codes first rejects most mismatches before equals runs. A null filter throws
     * NullPointerException.
     */
    private static boolean filterMatches(String filter, String filterName) {
        return filter.hashCode() == filterName.hashCode() && filter.equals(filterName);
    }
}
