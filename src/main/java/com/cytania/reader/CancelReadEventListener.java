/*
 * Cancels an image-creation operation when an action event's command matches a name built once at
 * class load by XOR-ing each character with a position-based key.
 */
package com.cytania.reader;

import com.cytania.java.event.IActionEvent;
import com.cytania.java.event.IActionListener;
import com.cytania.reader.pro.op.CreateImageOp;

class CancelReadEventListener extends IActionListener {

  final ImageReader imageReader;
  private final CreateImageOp readOp;
  private static final String commandName;


  // decodes the obfuscated string constant
  static {
    String encoded = "";
    char[] chars = encoded.toCharArray();

    int len = chars.length;
    for (int i = 0; i < len; i++) {
      int key;
      // The key cycles every five characters, so index 7 uses the same key as index 2.
      switch (i % 5) {
        case 0: key = 72; break;
        case 1: key = 39; break;
        case 2: key = 70; break;
        case 3: key = 81; break;
        default: key = 42; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    commandName = new String(chars).intern();
  }


  CancelReadEventListener(ImageReader imageReader, CreateImageOp readOp) throws ClassNotFoundException {
    this.imageReader = imageReader;
    this.readOp = readOp;

  }

  public void actionPerformed(IActionEvent event) {
    // Text equality is checked, so any command with the same characters triggers cancellation.
    if (event.getCommand().equals(commandName)) {
      readOp.cancelRead();
    }
  }
}
