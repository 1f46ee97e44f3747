package com.cytania.reader.tiff;

import com.cytania.java.util.Hashtable;

/**
 * A simple holder for a category name.
 *
 */
class Category
{
  String name;
  final static Hashtable registry = new Hashtable();
  final static Hashtable reverseRegistry = new Hashtable();


  public Category(String aName)
  {
    name = aName;
  }


}
