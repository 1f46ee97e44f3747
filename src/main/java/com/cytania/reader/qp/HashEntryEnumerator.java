/*
 * Walks a jagged array of buckets in row-major order, skipping null slots. The constructor moves
 * the cursor onto the first entry. After that, nextEntry hands out the slot under the cursor and
 * hasMoreElements re-scans past it.
 */
package com.cytania.reader.qp;

class HashEntryEnumerator {

  HashEntry[][] buckets;
  boolean hasMore = true;

  int row;
  int column;
  boolean primed;

  public HashEntryEnumerator(HashEntry[][] entries) {
    this.buckets = entries;
    advance();
  }

  public boolean hasMoreElements() {
    if (!hasMore) return false;
    if (primed)
      advance();
    return hasMore;
  }

  public HashEntry nextEntry() {
    // An entry under the cursor sets primed, so the next hasMoreElements call advances past the
    // consumed slot first.
    if (column < buckets[row].length && buckets[row][column] != null)
      primed = true;
    else {
      advance();
    }

    return buckets[row][column++];
  }

  void advance() {
    // Running past the last row ends the walk for good.
    if (row >= buckets.length) {
      column = -1;
      hasMore = false;
      return;
    }
    HashEntry[] entries = buckets[row];
    for (int column = this.column; column < entries.length; column++) {
      if (entries[column] != null) {
        this.column = column;
        hasMore = true;
        return;
      }
    }
    row++;
    // This assigns the field, since the loop's local column only shadows it inside the for.
    column = 0;
    advance();
  }
}
