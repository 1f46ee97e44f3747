/*
 * One eagerly built shared instance whose res array has 19 slots; the array reference is final,
 * but its entries are not.
 */
package com.cytania.util;

/**
 * Published resource strings the readers check their keys against. It holds none: every entry
 * stays null, so each check refuses.
 */
public final class Pub {

  private static final Pub instance = new Pub();

  public final String[] res = new String[19];

  private Pub() {
  }

  public static Pub getInstance() {
    return instance;
  }
}
