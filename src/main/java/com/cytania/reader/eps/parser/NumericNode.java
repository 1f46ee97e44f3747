/*
 * Char-tree node that matches runs of decimal digits. It is its own first child, so each digit
 * keeps the match on this node. Any other character falls back to normal child lookup and closes
 * the run.
 */
package com.cytania.reader.eps.parser;

public class NumericNode extends CharNode {
  /**
   * Shared by all instances and filled once. It is indexed by character code, 1 marks a digit, and
   * codes from 255 up fall outside it.
   */
  static char[] digitTable;
  CharList chars3 = new CharList();
  CharList previousChars;

  /**
   * Builds the lookup table marking the decimal digits.
   */
  private static char[] initDigitTable() {
    if (digitTable == null) {
      char[] digits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
      digitTable = new char[255];
      for (int i = 0; i < digits.length; i++) {
        digitTable[digits[i]] = 1;
      }
    }
    return digitTable;
  }

  public NumericNode(CharNode parent) {
    super(Character.MAX_VALUE, parent);
    initDigitTable();
    children.add(this);
    add(' ');
  }

  public int getChildCount() {
    return 11;
  }

  public int getIndex(char value) {
    if (value < digitTable.length && digitTable[value] == 1) return 0;
    return super.getIndex(value);
  }

  public int nextChar(char c) {
    int i = getIndex(c);
    if (i == 0) {
      chars3.add(c);
      if (!StreamParser.verbose) {
        return i;
      }
    }
    // A non-digit ends the run: the collected digits become previousChars, which getONumber and
    // getCharacters read, and a fresh list collects the next run.
    previousChars = chars3;
    chars3 = new CharList();
    return i;
  }

  protected int getONumber() {
    return previousChars != null ? previousChars.length() : 0;
  }

  public void getCharacters(char[] b, int offset) {
    if (previousChars == null) return;
    // The target array must have room for getONumber() characters starting at offset.
    char[] c = previousChars.getCharsInverted();
    for (int i = 0; i < c.length; i++) {
      b[offset + i] = c[i];
    }
  }
}
