/*
 * Holds one name, while its two static hashtables are shared by every instance.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Hashtable;

class NameTable {
  String name;
  static final Hashtable byName = new Hashtable();
  static final Hashtable byId = new Hashtable();

  public NameTable(String name) {
    this.name = name;
  }

}
