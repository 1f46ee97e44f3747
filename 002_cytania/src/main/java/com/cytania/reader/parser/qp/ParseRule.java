package com.cytania.reader.parser.qp;

import com.cytania.reader.pdf.ParseAction;

/**
 * Pairs a pattern with its action. The pattern's length decides whether a match fits after the
 * current text start.
 */
class ParseRule {
    /** The pattern to be matched. */
    String pattern;

    /**
     * The action to perform when pattern is matched. If null, a plain
     * event is posted.
     */
    ParseAction action;

    /**
     * Create a new ParseRule.
     *
     * @param pattern the pattern to be matched
     * @param action  the action to perform when pattern is matched
     */
    public ParseRule(String pattern, ParseAction action) {
        this.pattern = pattern;
        this.action = action;
    }
}
