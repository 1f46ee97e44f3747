/*
 * Walks an RLE-8 or RLE-4 compressed bitmap once from the start of the decoder's stream. It
 * records in the decoder's shared rowOffsets and rowSizes arrays the stream positions where
 * end-of-line, delta and end-of-bitmap markers occur. Rows are counted from 1, so rowOffsets[0] is
 * the start of the data, and the arrays must have an entry for every row index the scan reaches.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.java.util.Debug;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.RLE4InputStream;
import com.cytania.uio.io.RLE8InputStream;
import com.cytania.uio.io.RLEInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * RLE row scanner.
 * RLE-4 RLE 8 rows have different length.
 * Scans row offsets and lengths -
 * RLE streams are parsed until end of bitmap encountered.
 */
class RleRowScanner implements Runnable {
  private final BmpDecoder decoder;

  private int currentRow;
  InputStream in;
  RLEInputStream in1;

  public RleRowScanner(BmpDecoder decoder, int compression) throws IOException {
    this.decoder = decoder;
    //rows are counted starting with index 1
    currentRow = 1;
    in = decoder.stream.createInputStream(0L);
    // Compression 1 selects the 8-bit RLE reader, and 2 selects the 4-bit reader, which takes its
    // input through a bit stream.
    if (compression == 1) {
      in1 = new RLE8InputStream(in);
    } else if (compression == 2) {
      in1 = new RLE4InputStream(new BitInputStream(in));
    }
  }

  public void run() {
    // Scanning stops after the row at index y + height of the decoder's region.
    int top = decoder.y + decoder.height;
    scanRows(top);
  }

  protected void scanRows(int top) {
    while (currentRow <= top) {
      try {
        // The decoded values are discarded; only the exceptions thrown at the markers matter here.
        in1.read();
      } catch (RLEInputStream.EndOfLineException eol) {
        // At an end of line, the current position becomes the start of the next row, and the
        // previous row's size is the gap between them; for example, offsets 100 and 160 give a
        // size of 60.
        decoder.rowOffsets[currentRow] = decoder.stream.getChildPosition(in);
        decoder.rowSizes[currentRow - 1] = decoder.rowOffsets[currentRow] - decoder.rowOffsets[currentRow - 1];
        currentRow++;
      } catch (RLEInputStream.EndOfBitmapException eob) {
        IOutils.closeStream(in1);
        // The last row runs up to the position of the end-of-bitmap marker; clearing in1 and
        // breaking ends the scan.
        decoder.rowSizes[currentRow - 1] = decoder.stream.getChildPosition(in) - decoder.rowOffsets[currentRow - 1];
        in1 = null;
        break;
      } catch (RLEInputStream.DeltaRecordException dre) {
        int dy = dre.dy;
        // A delta of dy rows advances currentRow dy - 1 times and copies each reached row's offset
        // into the entry after it.
        for (int i = 1; i < dy; i++) {
          currentRow++;
          decoder.rowOffsets[currentRow + 1] = decoder.rowOffsets[currentRow];
        }
      } catch (IOException e) {
        // Other read errors are only printed, and the loop goes on from the same row.
        Debug.print(e);
      }
    }
  }

}
