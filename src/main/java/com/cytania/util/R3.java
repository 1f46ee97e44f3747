/*
 * Single-method contract for objects that supply a String array.
 */
package com.cytania.util;

public interface R3 {
  public String[] get();
}
