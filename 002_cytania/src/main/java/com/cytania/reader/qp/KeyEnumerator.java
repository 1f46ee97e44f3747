package com.cytania.reader.qp;

import java.util.Enumeration;

class KeyEnumerator extends HashEntryEnumerator implements Enumeration {

  public KeyEnumerator(HashEntry[][] entries) {
    super(entries);
  }

  public Object nextElement() {
    return nextEntry().key;
  }
}
