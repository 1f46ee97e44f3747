/*
 * Collects the chars that follow a parameterized key into tokens, splitting on delimiters and
 * skipping ignored chars, until an end char arrives. The tokens, restored to read order, are then
 * attached to the newest dictionary entry and a ParserEvent is posted. Control passes back to the
 * next handler, which is the default one unless set otherwise. The end char itself is fed to the
 * parser again so it can start a new key.
 */
package com.cytania.reader.parser;

import com.cytania.java.util.Stack;
import com.cytania.reader.chars.CharList;
import com.cytania.reader.chars.ICharSequence;

public class ParameterHandler extends CharHandler {

    protected Stack params = new Stack();

    CharList token = new CharList();

    CharHandler nextHandler;
    // 1 = parameter end char, 2 = ignored char, 3 = delimiter char
    char[] charClasses = new char[256];

    public ParameterHandler(StreamParser reader, char[] ignoredChars, char[] delimiters, char[] endChars) {
        super(reader);
        for (int i = 0; i < ignoredChars.length; i++) {
            charClasses[ignoredChars[i]] = 2;
        }
        for (int i = 0; i < delimiters.length; i++) {
            charClasses[delimiters[i]] = 3;
        }
        for (int i = 0; i < endChars.length; i++) {
            charClasses[endChars[i]] = 1;
        }
    }

    public CharHandler getNext() {
        return nextHandler != null ? nextHandler : parser.getDefaultCharHandler();
    }

    protected void setHandler(CharHandler handler) {
        parser.handler = handler;
    }

    public boolean nextChar(char ch, long offset) {
        boolean b = true;
        parser.offset = offset;
        if (isParameterEndChar(ch)) {
            // switch handler back
            parser.handler = getNext();
            // A custom next handler set through nextHandler applies to one end char only;
            // afterwards it reverts to the default.
            nextHandler = parser.getDefaultCharHandler();
            token.compact();
            if (token.length() > 0) {
                params.push(token);
            }
            ICharSequence[] keys = new ICharSequence[params.getCount()];
            // Popping fills the array from the back, so pushed params a, b, c come out as keys {a,
            // b, c}.
            for (int i = 1; i <= keys.length; i++) {
                keys[keys.length - i] = (ICharSequence) params.pop();
            }
            if (parser.lastToken != null) {
                Entry e = parser.dictionary.addParameters(keys, offset);
                b &= post(new ParserEvent(this, e), true);
            }
            token = new CharList();
            parser.current = parser.tree.getRootNode();
            // The end char goes through the parser again from the root node, under the handler
            // just restored.
            parser.nextChar(ch, offset);
            return b;
        } else if (isIgnoredChar(ch)) {
            return b;
        } else if (isDelimiterChar(ch)) {
            token.compact();
            if (token.length() > 0) {
                params.push(token);
                token = new CharList();
            }
            return b;
        }
        token.add(ch);
        return b;
    }

    protected boolean isParameterEndChar(char ch) {
        if (ch >= 0 && ch < charClasses.length) {
            return charClasses[ch] == 1;
        }
        return false;
    }

    protected boolean isIgnoredChar(char ch) {
        if (ch >= 0 && ch < charClasses.length) {
            return charClasses[ch] == 2;
        }
        return false;
    }

    protected boolean isDelimiterChar(char ch) {
        if (ch >= 0 && ch < charClasses.length) {
            return charClasses[ch] == 3;
        }
        return false;
    }
}
