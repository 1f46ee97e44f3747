/*
 * Holds a pattern string together with its ParseAction; both fields stay mutable.
 */
package com.cytania.reader.qp;

import com.cytania.reader.pdf.ParseAction;

/**
 * Pattern with its action
 */
class PatternEntry {
  String pattern;
  ParseAction action;

  public PatternEntry(String pattern, ParseAction action) {
    this.pattern = pattern;
    this.action = action;
  }
}
