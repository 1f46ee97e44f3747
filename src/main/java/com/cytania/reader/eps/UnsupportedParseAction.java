/*
 * Stops parsing when its action runs by throwing a RuntimeException whose message is built once,
 * at class load.
 */
package com.cytania.reader.eps;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.pdf.ParseAction;
import com.cytania.reader.qp.QuickParser;

class UnsupportedParseAction extends ParseAction {
  final EpsParser2 owner;
  private static final String message;

  static {
    // reverses the XOR scrambling applied to the string constant
    char[] chars = "".toCharArray();
    // Each character is XORed with one of five keys chosen by its index modulo 5. For example,
    // index 0 uses 56, index 1 uses 113 and index 6 uses 113 again.
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 56;
          break;
        case 1:
          key = 113;
          break;
        case 2:
          key = 100;
          break;
        case 3:
          key = 54;
          break;
        default:
          key = 69;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    message = new String(chars).intern();
  }

  UnsupportedParseAction(EpsParser2 owner, QuickParser parser) throws ClassNotFoundException {
    super(parser);
    this.owner = owner;
  }

  protected void action(IActionEvent event) {
    // The exception is unchecked, so it propagates to whatever invoked the action.
    throw new RuntimeException(message);
  }
}
