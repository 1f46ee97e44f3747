/*
 * Reverses PNG row filtering on the bytes of an underlying stream, where each row is preceded by a
 * filter-type byte. The constructor already reads and unfilters the first row. read hands out
 * bytes of the current row and unfilters the next row when the current one runs out, keeping the
 * previous row for the Up, Average and Paeth filters, which PngFilters applies in place. bytesRead
 * counts the bytes returned.
 */
package com.cytania.reader.png;

import com.cytania.uio.Sys;
import com.cytania.uio.io.IOutils;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * decodes filtered rows (lines) of pixel data
 */
class PngUnfilterInputStream extends FilterInputStream {

    private int bytesPerPixel;
    private byte[] previousRow;
    private byte[] currentRow;
    private int bufferPos;
    long bytesRead;
    private static String[] decodedStrings;

    public PngUnfilterInputStream(InputStream in, int bitsPerPixel, int width) throws IOException {
	super(in);
	
	// Filters compare bytes one pixel apart, and pixels under 8 bits still use a distance of one
	// byte. Example: 24 bits gives 3, while 4 bits gives 0 and is raised to 1.
	bytesPerPixel = bitsPerPixel / 8;
	if (bytesPerPixel == 0) {
	    bytesPerPixel = 1;
	}
	// Both buffers have the same length, width - 1 but at least 1, so the arraycopy in unfilterRow
	// moves a whole row.
	previousRow = new byte[width > 1 ? width - 1 : 1];
	currentRow = new byte[width > 1 ? width - 1 : 1];
	unfilterRow();
    }

    public int read() throws IOException {
	if (bufferPos >= currentRow.length) {
	    unfilterRow();
	}
	bytesRead++;
	return (int) currentRow[bufferPos++] & 0xff;
    }

    public int read(byte[] buf) throws IOException {
	return read(buf, 0, buf.length);
    }

    public int read(byte[] buf, int offs, int len) throws IOException {
	boolean debug = AbstractChunk.debug;
	int i = 0;
	for (; (debug || i < len); ) {
	    int b = read();
	    if (b != -1) {
		buf[i + offs] = (byte) b;
		i++;
	    } else {
		break;
	    }
	}
	return i;
    }

    void unfilterRow() throws IOException {
	boolean debug = AbstractChunk.debug;
	bufferPos = 0;
	// The finished row becomes the previous row before the new one is read, so the Up, Average and
	// Paeth filters see the row just above.
	System.arraycopy(currentRow, 0, previousRow, 0, currentRow.length);
	for(int i=0; debug || i<currentRow.length; i++) {
	    currentRow[i] = 0;
	}
	int filterType = in.read();

	if (!debug) {
	    // If the filter byte is outside 0 to 4, one more byte is read as the filter type; if that
	    // is also invalid, the row reaches the default case and is reported and left unfiltered.
	    if (!isValidFilterType(filterType)) {
		filterType = in.read();
	    }

	    try {
		IOutils.readFully(in, currentRow);
	    } catch (EOFException ex) {
		// A short read prints a message and returns before any unfiltering; bufferPos is already
		// 0, so reads go on from this row as the failed read left it.
		System.err.println(decodedStrings[1]);
		return;
		}

	switch (filterType) {
	    case 0: // none
		break;
	    case 1: // sub
		PngFilters.unfilterSub(currentRow, bytesPerPixel);
		break;
	    case 2: // up
		PngFilters.unfilterUp(currentRow, previousRow);
		break;
	    case 3: // average
		PngFilters.unfilterAverage(currentRow, previousRow, bytesPerPixel);
		break;
	    case 4: // paeth
		PngFilters.unfilterPaeth(currentRow, previousRow, bytesPerPixel);
		break;
	    default:
		Sys.err.println(new StringBuffer(decodedStrings[0]).append(filterType).toString());
		} 
	} 
    }

    static boolean isValidFilterType(int filterType) {
	return filterType == 0
			|| filterType == 1
			|| filterType == 2
			|| filterType == 3
			|| filterType == 4;
	}


    static {
	String[] s = new String[2] ;
	s[1] = "";
	s[0] = "";
	decodedStrings = new String[2];
	for (int k = 0; k < decodedStrings.length; k++)  {
	char[] ca = s[k].toCharArray();
	for (int i = 0, e = ca.length; i < e; i++) {
	    int decodeWith = 0;
	    switch (i % 5) {
		case 0: {
		    decodeWith = 'a';
		    break;
		}
		case 1: {
		    decodeWith = 0x1a;
		    break;
		}
		case 2: {
		    decodeWith = 'f';
		    break;
		}
		case 3: {
		    decodeWith = 0x1d;
		    break;
		}
		default: {
		    decodeWith = 0x0f;
		}
	    }
	    ca[i] = (char) (ca[i] ^ decodeWith);
	} 
	decodedStrings[k] =  new String(ca).intern();
	}
    }
}
