/*
 * Parser callback that takes the named argument from an entry's first argument list and strips its
 * double quotes and surrounding spaces. It adds the result to the owner's tokenParser as a new
 * token, then pushes the entry onto tokenEntries. The argument name is a static string built at
 * class load by the same repeating five-value xor scheme used elsewhere in this package.
 */
package com.cytania.reader.eps;

import com.cytania.reader.eps.parser.Entry;
import com.cytania.reader.eps.parser.ParserEvent;
import com.cytania.reader.eps.parser.ParserListener;
import com.cytania.reader.eps.parser.SimpleCharSequence;

final class TokenListener implements ParserListener {
  // registers the unquoted token argument and records its entry
  public boolean gotToken(ParserEvent event) {
    Entry entry = event.getEntry();
    String tokenRaw = entry.getArguments(0).getArgument(tokenArgName);
    // Quotes are turned into spaces so that trim removes them at the ends. A quote inside the
    // value stays as a space, so a"b becomes a b.
    char[] cs = tokenRaw.replace('"', ' ').trim().toCharArray();
    SimpleCharSequence token = new SimpleCharSequence(cs);
    owner.tokenParser.addToken(token);
    owner.tokenEntries.push(entry);
    return true;
  }

  private final EPSReader owner;

  TokenListener(EPSReader reader) {
    owner = reader;
  }

  private static String tokenArgName;

  static{
    char[] chars = "".toCharArray();
    int i = 0;
    do {
      switch (i % 5) {
        case 0:
          chars[i] ^= 109;
          break;
        case 1:
          chars[i] ^= 117;
          break;
        case 2:
          chars[i] ^= 2;
          break;
        case 3:
          chars[i] ^= 92;
          break;
        default:
          chars[i] ^= 100;
      }
      i++;
    } while (i < chars.length);
    String suffix = new String(chars).intern();
    tokenArgName = suffix;
  }

}
