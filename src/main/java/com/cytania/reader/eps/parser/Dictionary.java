/*
 * Keeps every recognized token as an Entry in two places: on a stack, whose top receives later
 * parameters, and in a bag that indexes entries by key for lookup by occurrence.
 */
package com.cytania.reader.eps.parser;

import com.cytania.java.util.HashBag;
import com.cytania.java.util.Stack;

public class Dictionary {
  Stack stack = new Stack();
  HashBag tokenBag = new HashBag();

  Entry pushToken(Object value, long offset) {
    Entry e = new Entry();
    e.value = value;
    e.offset = offset;
    stack.push(e);
    tokenBag.put(value, e);
    return e;
  }

  /**
   * Attaches a parameter group to the entry pushed last. Outside verbose mode each call grows the
   * arguments array by one, so a token with two parameter blocks ends with two groups.
   */
  Entry addParameters(ICharSequence[] params, long offset) {
    Entry e = peek();
    e.paramEndOffset = offset;
    Arguments p = Arguments.of((ICharSequence) e.value);
    p.add(params);
    if (e.arguments == Entry.EMPTY_ARGUMENTS) {
      e.arguments = new Arguments[1];
      e.arguments[0] = p;
    } else {
      Arguments[] args = new Arguments[e.arguments.length + 1];
      System.arraycopy(e.arguments, 0, args, 0, e.arguments.length);
      args[args.length - 1] = p;
      e.arguments = args;
      if (StreamParser.verbose) {
        e.arguments = new Arguments[]{p};
      }
    }
    return e;
  }

  public Entry peek() {
    return (Entry) stack.peek();
  }
}
