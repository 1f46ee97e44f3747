/*
 * Keeps numbers and strings in two parallel vectors; add appends one of each and returns this for
 * chaining.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Vector;

class ArgumentList {
  private Vector /*<Integer>*/ numbers = new Vector();
  private Vector /*<String>*/ strings = new Vector();

  ArgumentList add(int number, String s) {
    numbers.add(new Integer(number));
    strings.add(s);
    return this;
  }
}
