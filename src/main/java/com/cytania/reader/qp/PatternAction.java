package com.cytania.reader.qp;

import com.cytania.reader.pdf.ParseAction;

/**
 *  Combination of action and expression which will switch on this action
 */
class PatternAction {
  String pattern;
  ParseAction action;

  public PatternAction(String pattern, ParseAction action) {
    this.pattern = pattern;
    this.action = action;
  }

  public String toString() {
    return pattern;
  }
}
