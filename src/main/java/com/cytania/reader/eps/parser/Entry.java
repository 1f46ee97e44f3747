package com.cytania.reader.eps.parser;

/**
 * One parsed token: its key, where it starts, and the argument groups collected after it.
 */
public class Entry {

  /**
   * Key
   */
  Object value;

  /**
   * Start position of token.
   */
  long offset;

  /**
   * Offset of the end of the last parameters for this token.
   * 0 if token has no parameters.
   */
  long paramEndOffset;

  /**
   * Argument groups of this token, one per parameter block.
   */
  Arguments[] arguments = EMPTY_ARGUMENTS;

  /**
   * Shared by every entry without arguments. Dictionary checks for it by identity before creating
   * the first group.
   */
  static final Arguments[] EMPTY_ARGUMENTS = new Arguments[0];

  public Entry() {
  }

  /**
   * Key followed by each argument group, space separated; value must not be null.
   */
  public String toString() {
    StringBuffer b = new StringBuffer(value.toString());
    for (int i = 0; i < arguments.length; i++) {
      Arguments arg = arguments[i];
      b.append(" ");
      b.append(arg.toString());
    }
    return b.toString();
  }

  public long getOffset() {
    return offset;
  }

  /**
   * @return last parameter end offset, 0 if no parameters required.
   */
  public long getParamEndOffset() {
    return paramEndOffset;
  }

  /**
   * @return token key.
   */
  public Object getValue() {
    return value;
  }

  /**
   * @return count of argument groups.
   */
  public int getArgumentCount() {
    return arguments.length;
  }

  /**
   * @param index index of the argument group
   * @return arguments of that group
   */
  public Arguments getArguments(int index) {
    return arguments[index];
  }
}
