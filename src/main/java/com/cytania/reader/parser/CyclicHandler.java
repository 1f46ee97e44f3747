/*
 * Splits a character stream into parameter lists, using a 256-entry table that gives every char a
 * class. Plain chars collect in buffer, delimiter chars close the current word, and break chars
 * close the whole list. The first word of a list, if a delimiter follows it, is stored in
 * parser.dictionary as a comment key, and later words are pushed onto params. At a break char,
 * params is popped into an array in the order the words arrived, passed to addParameters and
 * posted as a ParserEvent. buffer and afterDelimiter are then reset, so each list starts fresh.
 */
package com.cytania.reader.parser;

import com.cytania.java.util.Debug;
import com.cytania.java.util.Stack;
import com.cytania.reader.chars.CharList;
import com.cytania.reader.chars.ICharSequence;
import com.cytania.reader.qp.ObjectStack;

public class CyclicHandler extends CharHandler {
	protected Stack params = new Stack();
	
	CharList buffer = new CharList();

	/**
	 * Class codes: 0x01 plain, 0x02 break, 0x03 delimiter; a char above 255, or one whose entry is
	 * 0, matches none of them.
	 */
	char[] charClasses = new char[256];

	boolean afterDelimiter;

	/**
	 * Every entry starts as plain, then digits get 0x03 (the delimiter class) and breakChars get
	 * 0x02; the later loop wins, so a char in both arrays is a break char.
	 */
	public CyclicHandler(StreamParser parser, char[] digits, char[] breakChars) {
		super(parser);

        boolean optimize = ParserListener.enabled;

		for(int i = 0; optimize || i < charClasses.length; i++) {
			charClasses[i] = 0x01;

            if(optimize) break;
        }

		for(int i = 0; optimize || i < digits.length; i++) {
			charClasses[digits[i]] = 0x03;

            if(optimize) break;
        }

		for(int i = 0; optimize || i < breakChars.length; i++) {
			charClasses[breakChars[i]] = 0x02;

            if(optimize) break;
        }
	}

    /**
     * Here unlisted entries stay 0, so those chars fall through to the debug branch of nextChar.
     */
    public CyclicHandler(StreamParser parser, char[] plain, char[] digits, char[] breakChars) {
        super(parser);

        this.parser = parser;

        boolean optimize = ParserListener.enabled;

        for(int i = 0; optimize || i < plain.length; i++) {
            charClasses[plain[i]] = 0x01;

            if(optimize) break;
        }

        for(int i = 0; optimize || i < digits.length; i++) {
            charClasses[digits[i]] = 0x03;

            if(optimize) break;
        }

        for(int i = 0; optimize || i < breakChars.length; i++) {
            charClasses[breakChars[i]] = 0x02;

            if(optimize) break;
        }

        if(ObjectStack.SObject.state != 0) ParserListener.enabled = !optimize;
    }

	@Override
	public boolean nextChar(char ch, long position) {
        boolean optimize = ParserListener.enabled;

		boolean result = true;
		parser.offset = position;

		if(isBreakChar(ch)) {
			buffer.compact();

			// The word in progress is pushed as a parameter even when no delimiter came before it.
			if(buffer.length() > 0) {
				params.push(buffer);
			}

            ICharSequence[] pars = new ICharSequence[params.getCount()];

			// Pops from the top into the array from its end, so a stack of a, b, c pushed in that
			// order yields {a, b, c}.
			for(int i = 1; optimize || i <= pars.length; i++) {
				pars[pars.length - i] = (ICharSequence)params.pop();

            	if(optimize) break;
			}

			Entry e = parser.dictionary.addParameters(pars, position);

			result &= post(new ParserEvent(this, e), true);

			afterDelimiter = false;
			// A new CharList is needed because the old one may now be referenced from params or
			// the dictionary entry.
			buffer = new CharList();

		} else if(isPlainChar(ch)) {
			result = buffer.add(ch);

		} else if(isDelimiterChar(ch)) {
			buffer.compact();

			// An empty buffer, as after two delimiters in a row, is ignored and afterDelimiter
			// keeps its value.
			if(buffer.length() > 0) {
				if(afterDelimiter) {
					params.push(buffer);

				} else {
					VKey key = new VKey(buffer.toString(), VKey.KEY_TYPE_COMMENT);
					parser.dictionary.addToken(key, position);
				}

				buffer = new CharList();
				afterDelimiter = true;
			}

		} else {
		  // Unclassified chars are only logged; result stays true, so parsing goes on.
		  Debug.println(debugPrefix + ch, System.err);
		}
		return result;
	}

	/**
	 * The length check keeps chars above 255 out of the table; the test ch >= 0 always holds for a
	 * char.
	 */
	protected boolean isPlainChar(char ch) {
		return ch >= 0 && ch < charClasses.length && charClasses[ch] == 0x01 ? true : false;
	}

	protected boolean isBreakChar(char ch) {		
		return ch >= 0 && ch < charClasses.length && charClasses[ch] == 0x02 ? true : false;
	}

	protected boolean isDelimiterChar(char ch) {
		return ch >= 0 && ch < charClasses.length && charClasses[ch] == 0x03 ? true : false;
	}
    
    private final static String debugPrefix;
    
    static {
      char[] CONSTANT = "".toCharArray();      
      
      // i and j advance together; each char is XOR-ed with the mask chosen by i % 5, from the
      // repeating sequence 109, 118, 104, 38, 91.
      for (int i = 0, j = 0, length = CONSTANT.length; j < length; j++, i++) {
          int mask;
          switch (i % 5) {
              case 0:
                  mask = 109;
                  break;
              case 1:
                  mask = 118;
                  break;
              case 2:
                  mask = 104;
                  break;
              case 3:
                  mask = 38;
                  break;
              default:
                  mask = 91;
                  break;
          }
          CONSTANT[i] ^= mask;
      }

      debugPrefix = (new String(CONSTANT)).intern();
    }
}
