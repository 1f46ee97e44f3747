/*
 * Passes every IFD change event it receives to the EXIF object given at construction, through that
 * object's post method.
 */
package com.cytania.reader.tiff;

class EXIFChangeForwarder
    extends IFD_ChangeListener
{
  final EXIF exif;

  EXIFChangeForwarder(EXIF anEXIF) throws ClassNotFoundException
  {
    super();
    exif = anEXIF;
  }


  public void ifdChanged(IFD_ChangeEvent anEvent)
  {
    exif.post(anEvent);
  }
}
