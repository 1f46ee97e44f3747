package com.cytania.reader.qp;

public class ObjectStartMarker
{
  public static final ObjectStartMarker PDF_OPEN_ARRAY = new ObjectStartMarker(); // PDF: [ _ _ _ ... ]
  public static final ObjectStartMarker PDF_OPEN_DICT = new ObjectStartMarker(); // PDF: << /Xxx 100 /Yyy [4 5] >>
  public static final ObjectStartMarker PDF_OPEN_STRING = new ObjectStartMarker(); // PDF: ( ... ) - <...>
  public static final ObjectStartMarker PDF_OPEN_STREAM = new ObjectStartMarker(); // PDF: <</Length 17 0 R>>stream
  public static final ObjectStartMarker PDF_OPEN_TRAILER = new ObjectStartMarker(); // PDF: /Size 27 /ID[<...><...>]
  public static final ObjectStartMarker PDF_OPEN_IOBJECT = new ObjectStartMarker(); // PDF: 175 0 obj [4 5 6] endobj
  public static final ObjectStartMarker PDF_OPEN_NAME = new ObjectStartMarker(); // PDF: /XxxxYy
  public static final ObjectStartMarker EPS_COMMENT = new ObjectStartMarker(); // EPS: %%XXX
  public static final ObjectStartMarker EPS_PAAR = new ObjectStartMarker(); // EPS: %%XXX( .* )

  private ObjectStartMarker() {}
}
