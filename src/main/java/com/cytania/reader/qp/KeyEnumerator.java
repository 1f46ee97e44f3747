/*
 * Adapts the inherited cursor to Enumeration, returning each entry's key instead of the whole
 * entry.
 */
package com.cytania.reader.qp;

import java.util.Enumeration;

class KeyEnumerator extends TableCursor implements Enumeration {

  public KeyEnumerator(KeyValueEntry[][] entries) {
    super(entries);
  }

  public Object nextElement() {
    return nextEntry().key;
  }
}
