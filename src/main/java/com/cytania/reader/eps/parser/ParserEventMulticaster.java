/*
 * Chains ParserListener objects into a binary tree of multicaster nodes so one reference delivers
 * each token event to all of them; add and remove return the new head, which the caller stores in
 * place of the old one.
 */
package com.cytania.reader.eps.parser;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

public class ParserEventMulticaster extends AWTEventMulticaster implements ParserListener {
  public ParserEventMulticaster(EventListener a, EventListener b) {
    super(a, b);
  }

  /**
   * Non-short-circuit &, so both listeners get the event even when the first returns false.
   */
  public boolean gotToken(ParserEvent event) {
    return ((ParserListener) a).gotToken(event) & ((ParserListener) b).gotToken(event);
  }

  public static ParserListener add(ParserListener a, ParserListener b) {
    return (ParserListener) addInternal(a, b);
  }

  public static ParserListener remove(ParserListener a, ParserListener b) {
    return (ParserListener) removeInternal(a, b);
  }

  /**
   * A null on either side returns the other, so a single listener is kept unwrapped.
   */
  protected static EventListener addInternal(EventListener a, EventListener b) {
    if (a == null) return b;
    if (b == null) return a;
    return new ParserEventMulticaster(a, b);
  }

  protected static EventListener removeInternal(EventListener l, EventListener oldl) {
    if ((l == oldl) || (l == null)) {
      return null;
    } else if (l instanceof AWTEventMulticaster) {
      ParserEventMulticaster m = (ParserEventMulticaster) l;
      // Removing a direct child collapses this node to its sibling.
      if (oldl == m.a) return m.b;
      if (oldl == m.b) return m.a;
      EventListener a2 = removeInternal(m.a, oldl);
      EventListener b2 = removeInternal(m.b, oldl);
      // Nothing was removed below, so the same node is returned rather than rebuilt.
      if (a2 == m.a && b2 == m.b) return m;
      return addInternal(a2, b2);
    } else {
      // A plain listener other than oldl is kept as is.
      return l;
    }
  }
}
