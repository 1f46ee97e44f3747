/*
 * parse() configures the parser with a bare "%" key and a "(" ... ")" ParseEntry. It feeds the
 * text in as bytes and returns the parser for lookups. Per the assertions, each start offset is
 * the byte just after the key character. For a pair, the end offset is the byte just after ")".
 */
package com.cytania.reader.eps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cytania.java.util.Vector;
import java.io.ByteArrayInputStream;
import org.junit.Test;

/**
 * EpsParser2 over a hand-written EPS text with one-character keys: comments ("%" to line end) and
 * pairs ("(" ... ")") come back as EpsObjects at their offsets.
 */
public class EpsParser2Test {

  private static EpsParser2 parse(String text) throws Exception {
    Vector config = new Vector();
    config.add("%");
    config.add(new ParseEntry("(", ")"));
    EpsParser2 parser = new EpsParser2(config);
    // ISO-8859-1 maps each character to one byte, so offsets equal string indices.
    parser.parse(new ByteArrayInputStream(text.getBytes("ISO-8859-1")));
    return parser;
  }

  @Test
  public void commentsAndPairsBecomeObjects() throws Exception {
    EpsParser2 parser = parse("%!PS\n%Title: hello\n(abc) x\n%Creator: me\n");

    // comments: the object stack is read back from its top, so index 0 is the last one in the file
    assertEquals(3, parser.getEpsObjectCount("%"));
    // The "%" keys sit at 0, 5 and 27, so start offsets are 1, 6 and 28; the plain getEpsObject
    // returns the last one, like index 0.
    assertEquals(28, parser.getEpsObject("%").startOffset);
    assertEquals(28, parser.getEpsObject("%", 0).startOffset);
    assertEquals(6, parser.getEpsObject("%", 1).startOffset);
    assertEquals(1, parser.getEpsObject("%", 2).startOffset);
    // An index past the last object yields null rather than an exception.
    assertNull(parser.getEpsObject("%", 3));

    // pair: from the offset after "(" to the offset after ")", the close key kept as last operand
    assertEquals(1, parser.getEpsObjectCount("("));
    EpsObject pair = parser.getEpsObject("(");
    assertEquals("(", pair.name);
    // "(" is at 19 and ")" at 23, giving start 20 and end 24.
    assertEquals(20, pair.startOffset);
    assertEquals(24, pair.endOffset);
    assertEquals(")", pair.operands[pair.operands.length - 1]);
    // A key that was never configured counts 0.
    assertEquals(0, parser.getEpsObjectCount("%%Other"));
  }

  @Test
  public void aParenthesisInACommentStaysInTheComment() throws Exception {
    // Five "%" lines: the one at 5 gives start 6, index 3 counted from the last. The "(" at 13
    // lies inside a comment, so the only pair is the one whose "(" is at 37.
    EpsParser2 parser = parse("%!PS\n%Title: (logo.eps)\n%Creator: me\n(abc) x\n%EndComments\n%EOF\n");
    assertEquals(5, parser.getEpsObjectCount("%"));
    assertEquals(6, parser.getEpsObject("%", 3).startOffset);
    assertEquals(1, parser.getEpsObjectCount("("));
    assertEquals(38, parser.getEpsObject("(").startOffset);
  }
}
