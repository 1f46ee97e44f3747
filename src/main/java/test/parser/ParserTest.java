/*
 * Being empty, the array makes any loop over it run zero times.
 */
package test.parser;

/**
 * Holds the strings the parser checks run over (CuckooTable.main fills a table with them).
 * None are given here.
 */
public class ParserTest {
    public static String[] strings = new String[0];
}
