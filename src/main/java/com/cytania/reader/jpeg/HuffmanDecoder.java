package com.cytania.reader.jpeg;

import com.cytania.java.util.Debug;
import com.cytania.reader.marker.DHTMarker;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.Sys;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class HuffmanDecoder {

  /**
   * 8 x 8 matrix contains zigzag x,y
   */
  protected final static byte[][] deZZ = {{0, 0}, {0, 1}, {1, 0}, {2, 0}, {1, 1}, {0, 2}, {0, 3}, {1, 2},
      {2, 1}, {3, 0}, {4, 0}, {3, 1}, {2, 2}, {1, 3}, {0, 4}, {0, 5}, {1, 4}, {2, 3}, {3, 2}, {4, 1},
      {5, 0}, {6, 0}, {5, 1}, {4, 2}, {3, 3}, {2, 4}, {1, 5}, {0, 6}, {0, 7}, {1, 6}, {2, 5}, {3, 4},
      {4, 3}, {5, 2}, {6, 1}, {7, 0}, {7, 1}, {6, 2}, {5, 3}, {4, 4}, {3, 5}, {2, 6}, {1, 7}, {2, 7},
      {3, 6}, {4, 5}, {5, 4}, {6, 3}, {7, 2}, {7, 3}, {6, 4}, {5, 5}, {4, 6}, {3, 7}, {4, 7}, {5, 6},
      {6, 5}, {7, 4}, {7, 5}, {6, 6}, {5, 7}, {6, 7}, {7, 6}, {7, 7},};

  protected static final int DC = 0;

  protected static final int AC = 1;

  protected InputStream in;

  protected final int[] PRED;

  boolean progressiveMode;

  protected Scan scan;

  boolean sequentialMode = true;

  transient boolean ready;

  boolean dequantizeEnabled = true;

  boolean idctMode;

  protected HuffmanDecoder() {
    PRED = new int[12];
  }

  HuffmanDecoder(Scan scan, int[] initPred, boolean progressiveMode, boolean sequentialMode, InputStream in) {
    this.scan = new Scan(scan);
    this.PRED = new int[initPred.length];
    for (int i = 0; i < initPred.length; i++) {
      this.PRED[i] = initPred[i];
    }
    this.progressiveMode = progressiveMode;
    this.sequentialMode = sequentialMode;
    this.in = in;
  }

  void setInputStream(CEInputStream in) {
    this.in = in;
  }

  /**
   * Setzt Bitpuffer und DC-Vorgaenger zurueck.
   */
  public void resetDecoder() {

    B = 0;
    CNT = 0;

    for (int i = 0; i < PRED.length; i++) {
      PRED[i] = 0;
    }
  }

  /**
   * Dekodiert einen Block (DC- und AC-Koeffizienten) und dequantisiert ihn.
   */
  public void decodeBlock(short[][] b, int acTableNo, int dcTableNo, int q, int compNo) throws IOException {

    int[] codeLen = new int[1];
    try {
      if (scan.spectralStart == 0)
        decodeDCs(codeLen, compNo, dcTableNo, b);

      if (scan.spectralEnd > 0) {
        if (sequentialMode) {
          decodeAC(codeLen, acTableNo, b);
          if (QuantizationTable.flag != 0)
            skipAC(codeLen, acTableNo);
        } else {
          skipAC(codeLen, acTableNo);
        }
      }
    } catch (NullPointerException e) {
      Debug.print(e);
      throw new ImageEndException();
    } catch (EOFException eofEx) {
      throw new ImageEndException();
    }
    dequantizeBlock(b, q);
  }

  /**
   * Scan number set by the frame decoders of the AbstractImageReader generation.
   */
  int currentScan;

  /**
   * Decoding with tables given by putTables: the scan covers the whole spectrum.
   */
  private Scan tableScan() {
    if (scan == null) {
      scan = new Scan(new Tables(), 0);
      scan.spectralEnd = 63;
    }
    return scan;
  }

  public void putTables(DHTMarker dht) {
    tableScan().tables.putHuffmanTables(dht);
  }

  public void putTables(DQTMarker dqt) {
    tableScan().tables.putTables(dqt);
  }

  /**
   * Reads the entropy coded bytes of source; a 0xFF byte is followed by a stuffed zero byte.
   */
  public void setSource(final RandomAccessRO source) {
    B = 0;
    CNT = 0;
    in = new InputStream() {
      @Override
      public int read() throws IOException {
        int b = source.read();
        if (b == 0xFF) {
          source.read();
        }
        return b;
      }
    };
  }

  /**
   * Decodes and dequantizes a block into coefficients, indexed [row][column].
   */
  public float[][] decodeBlock(float[][] coefficients, int acTableNo, int dcTableNo, int q, int compNo) throws IOException {
    short[][] b = new short[8][8];
    decodeBlock(b, acTableNo, dcTableNo, q, compNo);
    for (int y = 0; y < 8; y++) {
      for (int x = 0; x < 8; x++) {
        coefficients[y][x] = b[y][x];
      }
    }
    return coefficients;
  }

  public static void printArray(short[][] a) {
    for (int i = 0; i < a.length; i++) {
      for (int j = 0; j < a[i].length; j++) {
        Sys.out.print(a[i][j]);
        Sys.out.print("\t");
      }
      Sys.out.println("");
    }
    Sys.out.println("");
  }

  public static void printArray(int[] d) {
    for (int i = 0; i < d.length; i++) {
      Sys.out.print(d[i]);
      Sys.out.print("\t");
    }
    Sys.out.println("");
  }

  /**
   * Dequantisiert die Block-Daten im X,Y-Raster mit der Matrix der
   * Quantisierungstabelle.
   */
  protected void dequantizeBlock(short[][] blockData, int table) {
    if (dequantizeEnabled) {

      int[][] q = scan.tables.quantTables[table].qnt64;
      for (int y = 0; y < blockData.length; y++)
        for (int x = 0; x < blockData[y].length; x++) {
          blockData[y][x] = (short) (q[y][x] * blockData[y][x]);
        }
    }
  }

  /**
   * Dequantisiert b und schreibt das Ergebnis nach data.
   */
  public void dequantize(short[][] b, short data[][], int table) {

    int zziIndex = 0;

    for (int y = 0; y < b.length; y++) {
      for (int x = 0; x < b[y].length; x++) {
        try {
          data[y][x] = (short) (b[y][x] * scan.tables.quantTables[table].qnt[zigzagIndex[zziIndex++]]);
        } catch (NullPointerException e) {
          throw e;
        }
      }
    }
  }

  /**
   * Dequantisiert b an Ort und Stelle.
   */
  public void dequantize(short[][] b, int table) {

    int zziIndex = 0;

    for (int y = 0; y < b.length; y++) {
      for (int x = 0; x < b[y].length; x++) {
        b[y][x] = (short) (b[y][x] * scan.tables.quantTables[table].qnt[zigzagIndex[zziIndex++]]);
      }
    }
  }

  /**
   * Erweitert den ss Bit breiten Wert v zu einem vorzeichenbehafteten Wert.
   */
  final int extend(int v, int ss) {
    int vz = (1 << (ss - 1));
    if (v < vz)
      v += (-1 << ss) + 1;

    return v;
  }

  /**
   * Liest den DC-Wert zur Komponente cm mit der DC-Tabelle dcht. Der
   * dekodierte Wert wird als Differenz zum Vorgaenger dieser Komponente
   * interpretiert.
   */
  protected void decodeDCs(int[] codeLen, int cm, int dcht, short data[][]) throws IOException {
    final int diff = decodeDCValue(codeLen, dcht);
    final int c = PRED[cm] + diff;

    data[0][0] = (short) c;
    PRED[cm] = c;
  }

  /**
   * Liest und dekodiert die DC-Differenz des aktuellen Blocks.
   *
   * @throws IOException
   */
  protected int decodeDCValue(int[] codeLen, int tableIndex) throws IOException {
    final int ssss = decodeSymbol(scan.tables.hts[DC][tableIndex], codeLen);
    return extend(readBits(ssss), ssss);
  }

  /**
   * Liest die AC Koeffizienten der spektralen Auswahl des Scans.
   *
   * @throws IOException
   */
  private void decodeAC(int[] codeLen, int tableIndex, short data[][]) throws IOException {

    final HuffmanTable htab = scan.tables.hts[AC][tableIndex];
    int k = scan.spectralStart == 0 ? 1 : scan.spectralStart;

    Debug.print(label, System.out);

    while (k <= scan.spectralEnd) {
      int rs = decodeSymbol(htab, codeLen);
      if (rs == 0xF0) {
        // Zero Run Length im AC Term
        k += 16;
        continue;
      }

      int ssss = rs & 0x0F;

      if (ssss == 0) {
        // End of Block
        return;
      }

      k += ((rs >> 4) & 0xF);
      if (k >= deZZ.length) {
        throw new IOException("Invalid AC coefficient position: " + k);
      }
      final int v = extend(readBits(ssss), ssss);
      data[deZZ[k][0]][deZZ[k][1]] = (short) v;
      if (k++ == scan.spectralEnd)
        return;
    }
  }

  /**
   * Ueberliest die AC Koeffizienten der spektralen Auswahl des Scans, ohne
   * sie zu speichern.
   *
   * @throws IOException
   */
  private void skipAC(int[] codeLen, int tableIndex) throws IOException {

    int k = scan.spectralStart == 0 ? 1 : scan.spectralStart;
    final HuffmanTable htab = scan.tables.hts[AC][tableIndex];

    while (k <= scan.spectralEnd) {
      int rs = decodeSymbol(htab, codeLen);
      if (rs == 0xF0) {
        // Zero Run Length im AC Term
        k += 16;
        continue;
      }

      int ssss = rs & 0x0F;

      if (ssss == 0) {
        // End of Block
        return;
      }

      k += ((rs >> 4));
      readBits(ssss);
      if (k++ == scan.spectralEnd)
        return;
    }
  }

  /**
   * Dekodiert die AC Koeffizienten eines Blocks nach data64. Zu jeder
   * Position werden der gelesene Huffman-Code in ssssAC und die Anzahl der
   * bis dahin gelesenen Bits in hcode abgelegt. Gibt nach dem End of Block
   * 63 zurueck, bei einem Fehler die bis dahin erreichte Position.
   */
  int buildHuffmanLookup(HuffmanTable htb, int[] codeLen, int data64[], int[] hcode, int[] ssssAC) {
    int k = 0;
    int lookahead = 0; // bisher gelesene Bits
    try {
      while (true) {
        codeLen[0] = 1;
        final int val = decodeCode(htb, codeLen);
        ssssAC[k] = val;

        final int temp = htb.VALPTR[codeLen[0]] + val - htb.MINCODE[codeLen[0]];
        final int s = htb.HUFFVAL[temp];
        lookahead += codeLen[0];

        if (s == 0xF0) {
          // 16 Nullen
          final int last = k + 16;
          while (k < last) {
            hcode[k++] = lookahead;
          }
          continue;
        }

        final int SSSS = s & 0x0F;
        if (SSSS == 0) {
          // End of Block
          break;
        }

        final int last = k + (s >> 4);
        while (k < last) {
          hcode[k++] = lookahead;
        }

        lookahead += SSSS;
        hcode[k] = lookahead;
        final int bits = readBits(SSSS);
        data64[k++] = extend(bits, SSSS);
      }

      for (int i = k; i < 64; i++) {
        hcode[i] = lookahead;
      }
      return 63;
    } catch (Throwable thrw) {
      return k;
    }
  }

  /**
   * Liest einen Huffman-Code und gibt das zugehoerige Symbol zurueck.
   */
  int decodeSymbol(HuffmanTable htb, int[] codeLen) throws IOException {
    codeLen[0] = 1;
    // Huffman-Code lesen
    final int val = decodeCode(htb, codeLen);
    // Symbol in den Tabellen nachschlagen
    final int temp = htb.VALPTR[codeLen[0]] + val - htb.MINCODE[codeLen[0]];
    if (temp < 0 || temp >= htb.HUFFVAL.length) {
      throw new IOException("Invalid Huffman code");
    }
    return htb.HUFFVAL[temp];
  }

  /**
   * Liest einen Huffman-Code bitweise, beginnend mit der Codelaenge
   * codeLen[0]; die erreichte Codelaenge steht danach in codeLen[0].
   */
  int decodeCode(HuffmanTable htb, int[] codeLen) throws IOException {
    int i = codeLen[0];
    int code = readBits(1);
    while (code > htb.MAXCODE[i]) {
      i++;
      if (i >= htb.MAXCODE.length) {
        throw new IOException("Invalid Huffman code");
      }
      code = (code << 1) | readBits(1);
    }
    codeLen[0] = i; // Laenge des Codes
    return code;
  }

  /**
   * Liest count Bits aus dem Bitpuffer.
   */
  int readBits(int count) throws IOException {
    if (count == 0)
      return 0;

    int cnt = this.CNT;
    int b = this.B;

    // if there are not enough bits to read fill buffer
    while (cnt < count) {
      int count2 = in.read();
      if (count2 == -1)
        throw new EOFException();
      b = (b << 8) | (count2 & 0xff);
      cnt += 8;
    }

    // von den cnt gueltigen Bits die obersten count Bits nehmen
    int result = (b << (32 - cnt)) >>> (32 - count);
    B = b;
    CNT = cnt - count;

    return result;
  }

  void restoreSnapshot(HdSnapshot snapshot) {
    B = snapshot.bits;
    CNT = snapshot.count;
    scan = snapshot.scan;
    for (int i = 0; i < PRED.length; i++) {
      PRED[i] = snapshot.PRED[i];
    }
  }

  public HdSnapshot makeSnapshot(long position) {
    return new HdSnapshot(position, CNT, B, PRED, scan);
  }

  protected int B; // Bitpuffer
  protected int CNT; // Anzahl der noch gueltigen Bits in B

  public static class HdSnapshot {

    public final long position;
    int count;

    int bits;

    protected final int[] PRED;

    Scan scan;

    public HdSnapshot(long position, int count, int bits, int[] pred, Scan scan) {
      this.position = position;
      this.count = count;
      this.bits = bits;
      this.scan = scan;
      PRED = pred.clone();
    }
  }

  /**
   * Zickzack-Position zu jeder zeilenweisen Position im 8 x 8 Block.
   */

  static int[] zigzagIndex;
  static {
    int[] table = new int[64];

    table[1] = 1;
    table[2] = 5;
    table[3] = 6;
    table[4] = 14;
    table[5] = 15;
    table[6] = 27;
    table[7] = 28;

    table[8] = 2;
    table[9] = 4;
    table[10] = 7;
    table[11] = 13;
    table[12] = 16;
    table[13] = 26;
    table[14] = 29;
    table[15] = 42;

    table[16] = 3;
    table[17] = 8;
    table[18] = 12;
    table[19] = 17;
    table[20] = 25;
    table[21] = 30;
    table[22] = 41;
    table[23] = 43;

    table[24] = 9;
    table[25] = 11;
    table[26] = 18;
    table[27] = 24;
    table[28] = 31;
    table[29] = 40;
    table[30] = 44;
    table[31] = 53;

    table[32] = 10;
    table[33] = 19;
    table[34] = 23;
    table[35] = 32;
    table[36] = 39;
    table[37] = 45;
    table[38] = 52;
    table[39] = 54;

    table[40] = 20;
    table[41] = 22;
    table[42] = 33;
    table[43] = 38;
    table[44] = 46;
    table[45] = 51;
    table[46] = 55;
    table[47] = 60;

    table[48] = 21;
    table[49] = 34;
    table[50] = 37;
    table[51] = 47;
    table[52] = 50;
    table[53] = 56;
    table[54] = 59;
    table[55] = 61;

    table[56] = 35;
    table[57] = 36;
    table[58] = 48;
    table[59] = 49;
    table[60] = 57;
    table[61] = 58;
    table[62] = 62;
    table[63] = 63;

    zigzagIndex = table;
  }

  private static final String label;

  static {
    char[] chars = "".toCharArray();
    final int length = chars.length;
    int index = 0;
    while (length > index) {
      chars[index] ^= (char) (index % 5 != 0 ? index % 5 != 1 ? index % 5 != 2 ? index % 5 != 3 ? 72 : 24 : 26 : 4 : 39);
      index++;
    }
    label = new String(chars).intern();
  }
}
