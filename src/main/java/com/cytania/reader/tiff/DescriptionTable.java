/*
 * Collects key-to-description pairs for a field in two parallel vectors that share the same
 * indices.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Vector;

/**
 * Helper class for specifying value descriptions
 * for a field.
 *
 */
class DescriptionTable
{
  private Vector ints = new Vector();
  private Vector strings = new Vector();


  DescriptionTable add(int key, String value)
  {
    // Appending to both vectors at once keeps them aligned. Duplicate keys are kept, and add
    // returns this so calls can be chained.
    ints.add(new Integer(key));
    strings.add(value);
    return this;
  }


  static Vector getInts(DescriptionTable table)
  {
    // The live vector is returned, so changes made by callers affect the table.
    return table.ints;
  }


  static Vector getStrings(DescriptionTable table)
  {
    return table.strings;
  }


}
