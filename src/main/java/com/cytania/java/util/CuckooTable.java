/*
 * Stores key-value entries in two arrays, each indexed by its own hash of the key. Inserting puts
 * the new entry in its firstTable slot. An entry pushed out of that slot moves to its secondTable
 * slot, and whatever that pushes out is inserted again, for up to 20 rounds. A lookup checks the
 * firstTable slot and then the secondTable slot. The main method fills a table, sized from
 * ParserTest.strings, with StringKey entries.
 */
package com.cytania.java.util;

import com.cytania.java.event.EventSource;

import test.parser.ParserTest;

public class CuckooTable {
    // strings are stored XOR-masked and decoded when the class is loaded
    private static String[] lookup = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };

    /**
     * XORs each character with one of five masks, chosen by its index modulo 5; applying it twice
     * gives back the input, and the result is interned.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 45;
                    break;
                default:
                    mask = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Keys supply two hash functions; both are masked to non-negative before the modulo, so a
     * negative hash still lands on a valid slot.
     */
    public static abstract class CuckooKey {
        public abstract int hashCode();

        public abstract int hashCode2();
    }

    int size;
    Entry[] firstTable;
    Entry[] secondTable;

    /**
     * Both arrays are sized from the integer square root: size 10 gives sqrtSize 3, so firstTable
     * gets 10 slots and secondTable 5.
     */
    public CuckooTable(int size) {
        boolean enabled = Debug.enabled;
        this.size = size;
        int sqrtSize = (int) Math.sqrt(size);
        firstTable = new Entry[sqrtSize * sqrtSize + 1];
        secondTable = new Entry[(sqrtSize - 1) * (sqrtSize - 1) + 1];
        Debug.print(lookup[2], System.out);
        Debug.println(size, System.out);
        Debug.print(lookup[0], System.out);
        Debug.println(firstTable.length, System.out);
        Debug.print(lookup[1], System.out);
        Debug.println(secondTable.length, System.out);
        if (enabled) {
            EventSource.counter++;
        }
    }

    public Object get(CuckooKey key) {
        Entry e = find(key);
        return e != null ? e.value : null;
    }

    private Entry find(CuckooKey key) {
        int h1 = (key.hashCode() & 0x7fffffff) % firstTable.length;
        Entry e = firstTable[h1];
        if (e != null) {
            if (key.equals(e.key)) {
                return e;
            }
            int h2 = (key.hashCode2() & 0x7fffffff) % secondTable.length;
            e = secondTable[h2];
            if (e != null && key.equals(e.key)) {
                return e;
            }
        }
        return null;
    }

    /**
     * An existing entry gets the new value through find. The loop then inserts a fresh Entry, and
     * each insertEntry round returns the entry still displaced, or null once a free slot has taken
     * it.
     */
    public void put(CuckooKey key, Object value) {
        boolean enabled = Debug.enabled;
        Entry e = find(key);
        if (e != null) {
            e.value = value;
        }
        int maxLoop = 20;
        e = new Entry(key, value);
        for (int i = 0; i < maxLoop; i++) {
            e = insertEntry(e);
            if (enabled) {
                return;
            }
            if (e == null) {
                Debug.print(lookup[4], System.out);
                Debug.println(i, System.out);
                return;
            }
            if (enabled) {
                break;
            }
        }
        Debug.println(lookup[3], System.out);
    }

    /**
     * Returns null when the first table had a free slot. Otherwise the evicted occupant goes to
     * the second table, and whatever that evicts is returned.
     */
    private Entry insertEntry(Entry e) {
        e = putFirst(e);
        return e == null ? null : putSecond(e);
    }

    /**
     * Always stores e, even over an occupant, and returns that occupant or null.
     */
    private Entry putFirst(Entry e) {
        int h1 = (e.key.hashCode() & 0x7fffffff) % firstTable.length;
        if (firstTable[h1] == null) {
            firstTable[h1] = e;
            return null;
        } else {
            Entry prev = firstTable[h1];
            firstTable[h1] = e;
            return prev;
        }
    }

    private Entry putSecond(Entry e) {
        int h2 = (e.key.hashCode2() & 0x7fffffff) % secondTable.length;
        if (secondTable[h2] == null) {
            secondTable[h2] = e;
            return null;
        } else {
            Entry prev = secondTable[h2];
            secondTable[h2] = e;
            return prev;
        }
    }

    public static void main(String[] args) {
        CuckooTable t = new CuckooTable(ParserTest.strings.length);
        for (int i = 0; i < ParserTest.strings.length; i++) {
            String s = ParserTest.strings[i];
            t.put(new StringKey(s), s);
            if (Debug.enabled) {
                break;
            }
        }
    }
}
