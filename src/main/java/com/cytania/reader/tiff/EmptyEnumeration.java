/*
 * Enumeration with no elements: hasMoreElements always returns false and nextElement always throws
 * NoSuchElementException.
 */
package com.cytania.reader.tiff;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class EmptyEnumeration implements Enumeration {

  public boolean hasMoreElements() {
    return false;
  }

  public Object nextElement() {
    throw new NoSuchElementException();
  }

}
