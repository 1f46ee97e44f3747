/*
 * Turns a comment token into a named key. It reads one named argument from the entry's first
 * argument list and strips its double quotes. It then registers a comment key for that name with
 * the parser twice, once alone and once with BEGIN_BINARY, and pushes the entry onto the EpsFile's
 * binaryEntries stack.
 */
package com.cytania.reader.eps;

import com.cytania.reader.parser.Entry;
import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;
import com.cytania.reader.parser.VKey;

class CommentTokenListener extends ParserListener {
  private final EpsFile epsFile;

  private static String nameArgument;

  // the literal is stored XOR-encoded
  static {
    char[] chars = "".toCharArray();
    for (int n = 0; n < chars.length; n++) {
      int key;
      switch (n % 5) {
        case 0:
          key = 37;
          break;
        case 1:
          key = 75;
          break;
        case 2:
          key = 101;
          break;
        case 3:
          key = 58;
          break;
        default:
          key = 38;
          break;
      }
      chars[n] = (char) (chars[n] ^ key);
    }
    nameArgument = new String(chars).intern();
  }

  CommentTokenListener(EpsFile epsFile, Object src) {
    super(src);
    this.epsFile = epsFile;
  }

  public boolean gotToken(ParserEvent evt) {
    Entry entry = evt.getEntry();
    // Quotes become spaces and trim then drops them at the ends, so "Photo" yields Photo. A quote
    // inside the value is left as a space.
    String name = entry.getArguments(0).getArgument(nameArgument).replace('"', ' ').trim();
    VKey key = new VKey(name, VKey.KEY_TYPE_COMMENT);
    epsFile.parser.register(key);
    epsFile.parser.register(key, EPSConstants.BEGIN_BINARY);
    epsFile.binaryEntries.push(entry);
    return true;
  }
}
