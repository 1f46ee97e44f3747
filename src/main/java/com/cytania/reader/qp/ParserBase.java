/*
 * Base for char-at-a-time parsers. Each public parse overload calls prepare, then wraps its source
 * in a ParserInput. The protected parse method then feeds chars to processChar until input ends or
 * finished is set. count tracks reads, and failures are kept in error instead of being thrown.
 */
package com.cytania.reader.qp;

import com.cytania.java.event.EventSource;
import com.cytania.java.util.Debug;
import com.cytania.reader.pdf.ParseAction;

import java.io.InputStream;
import java.io.Reader;

abstract class ParserBase extends EventSource {

  /**
   * A throwable whose message equals this ends parsing quietly and is not recorded.
   */
  private static final String stopMessage = "".intern();
  protected boolean ready;
  protected boolean finished;
  //count of parsed chars
  long count;
  protected ParserInput input;
  Throwable error;

  public abstract void add(String test);

  /**
   * Add an Action
   */
  public abstract void add(String pattern, ParseAction action);

  /**
   * Parse String
   */
  public void parse(String input) {
    prepare();
    parse(new ParserInput.SParserInput(input));
  }

  /**
   * Parse InputStream
   */
  public void parse(InputStream is) {
    this.parse(is, 0);
  }

  public void parse(InputStream is, long offset) {
    prepare();
    // Starting count at the offset makes getCount report positions relative to the stream's
    // origin.
    this.count = offset;
    parse(new ParserInput.ISParserInput(is));
  }

  /**
   * Parse Reader
   */
  public void parse(Reader r) {
    prepare();
    parse(new ParserInput.RParserInput(r));
  }

  public abstract void prepare();

  protected abstract void processChar(char ch);

  public long getCount() {
    return count;
  }

  public void skip(int len) {
    input.skip(len);
  }

  public boolean isFinished() {
    return finished;
  }

  public void setFinished(boolean finished) {
    this.finished = finished;
  }

  public Throwable getError() {
    return error;
  }

  protected void parse(ParserInput input) {
    try {
      // Cleared so a parser that stopped earlier can run again; processChar may set it through
      // setFinished to stop after the current char.
      finished = false;
      this.input = input;
      // Thrown inside the try, so it is caught below and stored as error.
      if (input == null) throw new NullPointerException();
      int b = input.nextChar();
      // Every read counts, including the end-of-input one: for input "ab", count rises by three.
      count++;
      if (b < 0)
        return;
      do {
        processChar((char) b);
        b = input.nextChar();
        count++;
      } while (b >= 0 && !finished);
    } catch (Throwable e) {
      // Failures with the stop message end parsing without touching error.
      if (stopMessage.equals(e.getMessage()))
        return;
      // Other failures are logged and exposed through getError.
      this.error = e;
      Debug.error(e);
    }
  }

  public long getOffset() {
    return input.getOffset();
  }

}
