/*
 * Sets one bit per hash coder for each registered pattern; a lookup tests a single hash code, so
 * false is certain while true may come from a collision.
 */
package com.cytania.reader.qp;

/**
 * Bloom filter of the registered patterns: a bit for each hash code which one of the
 * hash coders gives for a pattern.
 */
public class BloomTable {
  final boolean[] bits;
  final HashCoder[] coders;

  public BloomTable(int size, HashCoder[] coders) {
    this.bits = new boolean[size];
    this.coders = coders;
  }

  public void register(String pattern) {
    for (int i = 0; i < coders.length; i++) {
      bits[index(coders[i].hashcode(pattern))] = true;
    }
  }

  /**
   * returns false if no registered pattern gives this hash code
   */
  public boolean hasHashcode(int hashcode) {
    return bits[index(hashcode)];
  }

  private int index(int hashcode) {
    // Masking the sign bit keeps the index non-negative; for example, -1 becomes 2147483647, which
    // mod 10 gives 7.
    return (hashcode & 0x7fffffff) % bits.length;
  }
}
