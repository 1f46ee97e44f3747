/*
 * Reads uncompressed rows in two passes. The first reads every row, keeps those inside the region
 * of interest and feeds each row to a pixel counter built over a shared histogram. The highest
 * histogram bin with a count then goes into building the pixel converter, and the second pass
 * sends the kept rows, cropped to the region, to the sink. readRow finds each row by offset
 * arithmetic within its strip, with no decompression.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessRO;

import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

class StatisticsReader extends AbstractTiffReader {

  /**
   * Passed to the pixel counter at construction and scanned afterwards by findLastNonZero; 8192
   * bins.
   */
  int[] histogram = new int[8 * 1024];

  PixelCounter pixelStats;

  public StatisticsReader(RandomAccessRO in, ImageFileDirectory directory, int imageIndex, ActionListener al) {
    super(in, directory, imageIndex, al);
    pixelStats = PixelCounterFactory.createPixelStats(histogram, directory.getPhotometricInterpretation(), imageIndex, bipp, bips);
  }

  protected void loadImage() throws IOException {
    Vector content = new Vector(roi == null ? imageHeight : roi.height);
    int row = 0;
    while (row < imageHeight) {
      try {
        byte[] data = readRow(row);
		    // Every row is counted, including rows outside the region, so the histogram covers the
		    // whole image.
		    if(roi == null || (row >= roi.y && row < roi.y + roi.height))content.addElement(data);
        pixelStats.count(0, data, imageWidth);
      } 
      catch (IOException th) {
        th.printStackTrace();
        // A read failure ends loading with status 1 before any row is sent.
        imageComplete(1);
        return;
      }
      row++;
    }
  int lastNonZero = findLastNonZero();
	// Has to follow the counting pass, since the converter takes the histogram's top bin as an
	// argument.
	pixelConverter = PixelConverterFactory.createPixelConverter(imageFileDirectory.getPhotometricInterpretation(), byteOrder, bipp, bips, lastNonZero);
	int width = (roi == null) ? imageWidth: roi.width;

    if (roi == null) {
      int i = 0;
      while (i < imageHeight) {
        sendRow(i, (byte[]) content.elementAt(i));
        ++i;
      }
    } 
    else {
    	// Region row r is content element r because only region rows were stored; each is cropped
    	// into one reused buffer.
    	byte[] line = new byte[(roi.width * bipp) / 8];
        int fromIndex = (roi.x * bipp) / 8;
        int index = 0;
        while (index < roi.height) {
          byte[] olineBytes = (byte[])content.elementAt(index);
          System.arraycopy(olineBytes, fromIndex, line, 0, line.length);
          sendRow(index + roi.y, line);
          ++index;
        }
      }
  }

  protected byte[] readRow(int row) throws IOException {
    int strip = row / rowsPerStrip;
    byte[] scanline = new byte[(imageWidth * bipp) / 8];
    long stripStart = stripOffsets[strip];
    // Rows are taken as packed back to back within a strip; e.g. 10 rows per strip, row 23, width
    // 100 at 8 bits reads strip 2 at offset +300.
    long offset = stripStart + ((row - (strip * rowsPerStrip)) * imageWidth * bipp / 8);
    in.seek(offset);
    in.readFully(scanline);
    return scanline;
  }

  /**
   * Returns the highest histogram index with a count, or 1 if none above 0 has one.
   */
  int findLastNonZero() {
    int lastNonZero = histogram.length - 1;
	 while (lastNonZero > 0) {
		if (histogram[lastNonZero] > 0) {
			return lastNonZero;
		}
		lastNonZero--;
	}
	return 1;
  }

}
