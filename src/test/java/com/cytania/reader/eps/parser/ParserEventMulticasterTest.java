/*
 * Joins three listeners with ParserEventMulticaster.add, removes the first, and checks through a
 * shared StringBuilder that a single gotToken call still reaches the other two in the order they
 * were added.
 */
package com.cytania.reader.eps.parser;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ParserEventMulticasterTest {

    @Test
    public void removingOneOfThreeListenersKeepsTheOtherTwo() {
        final StringBuilder heard = new StringBuilder();
        // Each listener appends its letter and returns true, since length() is at least 1 after
        // the append.
        ParserListener a = e -> heard.append('a').length() > 0;
        ParserListener b = e -> heard.append('b').length() > 0;
        ParserListener c = e -> heard.append('c').length() > 0;
        ParserListener all = ParserEventMulticaster.add(ParserEventMulticaster.add(a, b), c);

        ParserEventMulticaster.remove(all, a).gotToken(new ParserEvent(this, null));

        assertEquals("bc", heard.toString());
    }
}
