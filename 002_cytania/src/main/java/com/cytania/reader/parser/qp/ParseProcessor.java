/*
 * Scans a character stream for registered patterns, one char at a time. For each pattern length it
 * keeps a rolling char sum of the last n chars, asks the bloom filter whether that sum may belong
 * to a pattern, and only then looks the window up in the pattern table. A match posts the text
 * gathered since textStart as one event, then dispatches the rule. The buffer is compacted when it
 * fills, keeping enough chars to go on updating the rolling sums.
 */
package com.cytania.reader.parser.qp;

import com.cytania.java.event.ActionEvent;
import com.cytania.java.event.EventSource;

class ParseProcessor  extends EventSource{
  int maxLength;
  char[] buffer;

  /**
   * One sum per entry of patternLengths, each covering the last patternLengths[i] chars.
   */
  int[] rollingHashes;
  int[] patternLengths;

  int writePos;
  FHashTable patternTable;
  BloomTable bloomFilter;
  /**
   * Reused for every table lookup so no key object is made per char.
   */
  private CharSlice lookupKey = new CharSlice();

  private int textStart;
  int charCount;

  protected ParseProcessor(EventSource parent, int[] patternLengths, FHashTable patternTable, BloomTable bloomFilter) {
    super(parent);
    maxLength = QuickParser.maxValue(patternLengths);
    buffer = new char[4096];
    this.patternLengths = patternLengths;
    rollingHashes = new int[patternLengths.length];
    this.patternTable = patternTable;
    this.bloomFilter = bloomFilter;
  }

  /**
   * Feed a char into the parse processor.
   */
  void feed(char c) {
    charCount++;
    buffer[writePos++] = c;

    ParseRule matchedRule = null;
    for (int i = 0; ((i < rollingHashes.length) && (QuickParser.stopFlag == 0)); i++) {
      // The new char enters every window, weighted like CharSlice's char sum.
      rollingHashes[i] += c > 31 ? c - 31 : c;
      // The char that left the n-char window is subtracted; checks start once n chars are
      // buffered.
      if (patternLengths[i] <= writePos) {
        if (patternLengths[i] < writePos) {
          // With n = 3 and writePos = 4, the window is buffer[1..3], so buffer[0] = 4 - 3 - 1
          // leaves.
          char oldChar = buffer[writePos - patternLengths[i] - 1];
          rollingHashes[i] -= oldChar > 31 ? oldChar - 31 : oldChar;
        }
        int val = rollingHashes[i];
        boolean searchInTable = bloomFilter.hasHashcode(val);
        if(searchInTable){
          // The rolling sum is passed as the key's char sum, so it matches the sum a stored
          // pattern got in CharSlice.
          lookupKey.init(buffer, writePos - patternLengths[i], patternLengths[i], rollingHashes[i]);
          Object result = patternTable.get(lookupKey);
          if (result != null) {
            // A later length overwrites an earlier match; QuickParser passes lengths in ascending
            // order, so the longest pattern wins.
            matchedRule = (ParseRule) result;
          }
        }
      }
    }
    if (matchedRule != null) {
      // The whole pattern must lie after textStart, so a match cannot overlap text already
      // consumed by an earlier cut.
      if (writePos - textStart >= matchedRule.pattern.length()) {
        emitPrecedingText(matchedRule);
        if (dispatch(matchedRule)) {
          setTextStart(writePos);
        }
      }
    }
    if (writePos >= buffer.length - 1) {
      int bufferLen = (maxLength + 10);
      int copyLen = Math.min(writePos - this.textStart, bufferLen);
      // Copies the last maxLength + 10 chars to the front, keeping each window's leaving char for
      // subtraction. With maxLength 8 and writePos 4095, buffer[4077..4094] moves to 0..17 and
      // writePos becomes 18; pending text longer than 18 chars keeps only its last 18.
      System.arraycopy(buffer, writePos - bufferLen, buffer, 0, bufferLen);
      writePos = bufferLen;
      setTextStart(writePos - copyLen);
    }
  }

  /**
   * Dispatch the ParseRule and, when it has not own ParseAction,
   * create an event and fire it.
   *
   * @return boolean: whether the text in the buffer is now invalidated.
   */
  private boolean dispatch(ParseRule match) {
    ActionEvent event = new ActionEvent(this, match.pattern);
    // An inactive action is not run and leaves textStart unchanged; a rule without an action
    // always cuts.
    if (match.action != null) {
      if (match.action.isActive()) {
        match.action.actionPerformed(event);
        return match.action.cutPointer();
      }
    } else {
      post(event);
      return true;
    }
    return false;
  }

  /**
   * Emit the text before the given match has begin.
   * Called right before dispatch(match). Post the
   * text chunk in an event.
   */
  private void emitPrecedingText(ParseRule match) {
    // textStart can be past writePos after chars are removed, so it restarts at 0.
    if (textStart > writePos) {
      setTextStart(0);
    }
    int endIndex = writePos - match.pattern.length();
    int len = endIndex - textStart;
    if (len > 0) {
      String text = new String(buffer, textStart, len);
      // Whitespace-only text is not posted and textStart stays put; a posted chunk moves textStart
      // to where the match begins and goes out with code 44.
      if (text.trim().length() > 0) {
        setTextStart(endIndex);
        post(new ActionEvent(this, text, 44));
      }
    }
  }

  public int getChars(char[] dest) {
    int len = Math.min(writePos, dest.length);
    System.arraycopy(buffer, writePos - len, dest, 0, len);
    return len;
  }

  /**
   * Like getChars, but the copied chars are also dropped by pulling writePos back.
   */
  public int removeChars(char[] dest) {
    int len = Math.min(writePos, dest.length);
    System.arraycopy(buffer, writePos - len, dest, 0, len);
    writePos -= len;
    return len;
  }

  public void removeChars(int len) {
    len = Math.min(writePos, len);
    writePos -= len;
  }

  void setTextStart(int start) {
    textStart = start;
  }

}
