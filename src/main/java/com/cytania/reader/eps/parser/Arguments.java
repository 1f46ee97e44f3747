/*
 * Holds the parameter values read after one key, in the order they arrived. add grows the array by
 * copying it, so each call costs the current count. getArgument finds a value by position or by
 * the name just before it, and toString joins the values with single spaces.
 */
package com.cytania.reader.eps.parser;

/**
 * The parameters read after one token (one argument group of an Entry).
 */
public class Arguments {
  /** token the parameters belong to */
  final ICharSequence key;
  /**
   * Starts empty rather than null, so the count and the lookups work before any add.
   */
  ICharSequence[] values = new ICharSequence[0];

  Arguments(ICharSequence key) {
    this.key = key;
  }

  public static Arguments of(ICharSequence key) {
    return new Arguments(key);
  }

  /**
   * appends the given parameters
   */
  public void add(ICharSequence[] params) {
    ICharSequence[] v = new ICharSequence[values.length + params.length];
    System.arraycopy(values, 0, v, 0, values.length);
    System.arraycopy(params, 0, v, values.length, params.length);
    values = v;
  }

  public int getArgumentCount() {
    return values.length;
  }

  /**
   * returns the parameter at given position or null if there is none
   */
  public String getArgument(int index) {
    if (index < 0 || index >= values.length)
      return null;
    return values[index].toString();
  }

  /**
   * returns the parameter which follows the parameter <code>name</code> or null
   */
  public String getArgument(String name) {
    // The loop stops one short of the end, so a name in the last place has no value and gives
    // null. For example, with values w 10 h 20, getArgument("h") returns "20".
    for (int i = 0; i < values.length - 1; i++) {
      if (name.equals(values[i].toString()))
        return values[i + 1].toString();
    }
    return null;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < values.length; i++) {
      if (i > 0)
        sb.append(' ');
      sb.append(values[i]);
    }
    return sb.toString();
  }
}
