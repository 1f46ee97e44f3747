package com.cytania.reader.jp2;

import com.cytania.reader.jpeg.JpegConstants;

/*
* Markers for JPEG2000
*
* in addition to jpeg markers we have:
*
0xFF4F     SOC     Start of codestream
0xFF90     SOT     Start of tile-part
0xFF93     SOD     Start of data
0xFFD9     EOC     End of codestream

* Fixed information marker segments:
0xFF51     SIZ     Image and tile size
*
* Functional marker segments:
0xFF52     COD     Coding style default
0xFF53     COC     Coding style component
0xFF5E     RGN     Region of interest
0xFF5C     QCD     Quantization default
0xFF5D     QCC     Quantization component
0xFF5F     POC     Progression order change
*
* Pointer marker segments:
0xFF55     TLM     Tile-part lengths
0xFF57     PLM     Packet length, main header
0xFF58     PLT     Packet length, tile-part header
0xFF60     PPM     Packed packet headers, main header
0xFF61     PPT     Packed packet headers, tile-part header
*
* In bit stream markers:
0xFF91     SOP     Start of packet
0xFF92     EPH     End of packet header
*
* Informational marker segments:
0xFF64     COM     Comment
* Notes: - These markers above are optional in the codestream.
 */
public class JP2Constants implements JpegConstants {
  public final static int SOC = 0x4F;
  public final static int SOT = 0x90;
  public final static int SOD = 0x93;
  public final static int EOC = 0xD9;

  public final static int SIZ = 0x51;
  public final static int COD = 0x52;

  public final static int COC = 0x53;
  public final static int RGN = 0x5E;
  public final static int QCD = 0x5C;

  public final static int QCC = 0x5D;
  public final static int POC = 0x5F;
  public final static int TLM = 0x55;
  public final static int PLM = 0x57;
  public final static int PLT = 0x58;
  public final static int PPM = 0x60;
  public final static int PPT = 0x61;
  public final static int SOP = 0x91;

  public final static int EPH = 0x92;
  public final static int CRG = 0x63;
  public final static int COM2 = 0x64;

  public static boolean ignoreFlag;
}
