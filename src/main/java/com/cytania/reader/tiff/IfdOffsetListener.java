package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;
import java.util.EventListener;

interface IfdOffsetListener extends EventListener {

  /**
   * Called when the offset of the next IFD in the list is found.
   * 
   * @param source source being read
   * @param ifdOffset offset of the next IFD in the list
   * @throws IOException thrown if reading fails
   */
  public boolean ifdOffsetFound(RandomAccessInput source, long ifdOffset) throws IOException;
  
}
