/*
 * Multimap that keeps, for each key in a Hashtable, a Vector of the values put under it. The
 * single-value removals drop a key once its Vector's size reaches 0, so size and keys cover only
 * keys that still have values, and getCount gives 0 for a key that was never added or was emptied.
 */
package com.cytania.util;

import java.util.Enumeration;
import java.util.Hashtable;

public class HashBag {
  private final Hashtable map = new Hashtable();

  public HashBag() {
  }

  public int size() {
    return map.size();
  }

  public boolean isEmpty() {
    return map.isEmpty();
  }

  public Enumeration keys() {
    return map.keys();
  }

  /**
   * An unknown key gives null; an out-of-range pos on a known key is left to the Vector's
   * elementAt.
   */
  public Object get(Object key, int pos) {
    Vector vec = (Vector) map.get(key);
    if (vec != null) {
      return vec.elementAt(pos);
    } else {
      return null;
    }
  }

  public void put(Object key, Object value) {
    Vector vec = (Vector) map.get(key);
    if (vec == null) {
      vec = new Vector(1);
      map.put(key, vec);
    }
    vec.add(value);
  }

  /**
   * Removes the key together with all its values and copies them into a new array; an unknown key
   * gives an empty array, not null.
   */
  public Object[] remove(Object key) {
    Vector vec = (Vector) map.remove(key);
    if (vec == null) {
      return new Object[0];
    } else {
      Object[] res = new Object[vec.size()];
      for (int i = 0; i < res.length; i++)
        res[i] = vec.elementAt(i);
      return res;
    }
  }

  /**
   * Drops the key once its last value is gone, so getCount then returns 0 and keys no longer lists
   * it.
   */
  public Object remove(Object key, int pos) {
    Vector vec = (Vector) map.get(key);
    Object res;
    if (vec != null) {
      res = vec.elementAt(pos);
      vec.remove(pos);
      if (vec.size() == 0) {
        map.remove(key);
      }
      return res;
    } else {
      return null;
    }
  }

  /**
   * The finally block still runs the empty-key cleanup if the lookup or the removal throws.
   */
  public boolean remove(Object key, Object value) {
    boolean res = false;
    try {
      Vector vec = (Vector) map.get(key);

      if (vec != null) {
        res = vec.remove(value);
      }
      return res;
    } finally {
      Vector vec = (Vector) map.get(key);
      if (vec != null && vec.size() == 0) {
        map.remove(key);
      }
    }
  }

  public int getCount(Object key) {
    Vector vec = (Vector) map.get(key);
    if (vec != null) {
      return vec.size();
    } else {
      return 0;
    }
  }

  /**
   * Scans the Vector of every key, so the cost grows with the total number of values held.
   */
  public boolean contains(Object value) {
    for (Enumeration enumeration = this.map.keys(); enumeration.hasMoreElements(); ) {
      if (((Vector) this.map.get(enumeration.nextElement())).contains(value))
        return true;
    }
    return false;
  }

  public boolean contains(Object key, Object value) {
    if (((Vector) this.map.get(key)).contains(value))
      return true;
    return false;
  }
}
