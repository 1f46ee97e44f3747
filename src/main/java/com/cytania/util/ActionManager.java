/*
 * Forwards ActionEvents to registered ActionListeners on behalf of one target fixed at
 * construction. sendAction dispatches only when it is passed that same object, compared by
 * identity, and then calls each listener by index. Null listeners are rejected when they are added
 * or removed.
 */
package com.cytania.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionManager {
  Vector listeners;

  Object target;

  static {
      // decode the obfuscated message
      char[] chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        // Each char is XORed with a key chosen by its position modulo 5.
        switch (i % 5) {
          case 0:
            key = 46;
            break;
          case 1:
            key = 116;
            break;
          case 2:
            key = 75;
            break;
          case 3:
            key = 72;
            break;
          default:
            key = 29;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      // The field is declared after this block but has no initializer, so the value set here
      // survives class initialization and becomes the text of the NullPointerException for a null
      // target.
      message = new String(chars).intern();
  }

  private static String message;

  public ActionManager(Object target) {
    if (target == null) {
      throw new NullPointerException(message);
    }
    this.target = target;
    listeners = new Vector();
  }

  public void addActionListener(ActionListener listener) {
    if (listener == null) {
      throw new NullPointerException();
    }
    listeners.add(listener);
  }

  public void removeActionListener(ActionListener listener) {
    if (listener == null) {
      throw new NullPointerException();
    }
    listeners.remove(listener);
  }

  public void removeAll() {
    listeners = new Vector();
  }

  public void sendAction(Object from, ActionEvent evt) {
    if (from != target) {
      throw new IllegalArgumentException();
    }
    // The loop reads listeners and its size again on every pass.
    for (int i = 0; i < listeners.size(); i++) {
      ((ActionListener) listeners.elementAt(i)).actionPerformed(evt);
    }
  }
}
