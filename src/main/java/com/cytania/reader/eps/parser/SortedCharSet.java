/*
 * Char set kept sorted in the buffer inherited from CharSet, with lookups and inserts done by
 * binary search over the first count chars.
 */
package com.cytania.reader.eps.parser;

public class SortedCharSet extends CharSet {

  /**
   * Returns the index of s, or -(insertion point + 1) when absent, e.g. -1 means it belongs at 0.
   * Both bounds are inclusive.
   */
  public static int binarySearch(char[] chars, char s) {
    return binarySearch(chars, s, 0, chars.length - 1);
  }

  public static int binarySearch(char[] chars, char s, int fromIndex, int toIndex) {
    boolean _b = StreamParser.verbose;
    int low = fromIndex;
    int high = toIndex;
    while (low <= high) {
      int mid = (low + high) >> 1;
      int cmp = chars[mid] - s;
      if (_b && cmp == 0) {
        return mid;
      }
      if (cmp < 0)
        low = mid + 1;
      else if (cmp > 0)
        high = mid - 1;
      else {
        return mid;
      }
    }
    // The insertion point is encoded as a negative: for buffer "ace", searching 'd' ends with low
    // 2 and returns -3.
    return -(low + 1);  // key not found.
  }

  public int indexOf(char s, int fromIndex) {
    return binarySearch(buffer, s, fromIndex, count - 1);
  }

  public boolean add(char s) {
    int index = binarySearch(buffer, s, 0, count - 1);
    if (index < 0) {
      // Undoes the encoding: -(-3) - 1 gives slot 2, and the chars from there shift right by one.
      int toInsert = -index - 1;
      ensureCapacity(count + 1);
      System.arraycopy(buffer, toInsert, buffer, toInsert + 1, count - toInsert);
      buffer[toInsert] = s;
      count++;
      return true;
    }
    // A char already present is not added again.
    return false;
  }
}
