package com.cytania.reader.parser.qp;

import com.cytania.reader.pdf.ObjectStack;
import com.cytania.reader.pdf.ParseAction;
import com.cytania.reader.pdf.State;

/**
 * Finds registered patterns in a char stream and fires actions or events for them; active groups
 * are kept on a stack.
 */
public class QuickParser extends AbstractParser {
    /**
     * Index is a pattern length and the value is how many patterns have it, so every pattern must
     * be shorter than 50 chars.
     */
    int[] lengthCounts = new int[50];
    FHashTable patternTable = new FHashTable(50);
    final CharSumHashCoder charSumCoder = new CharSumHashCoder(); //filter 1
    final StringHashCoder stringCoder = new StringHashCoder(); //filter 2
    BloomTable bloomFilter = new BloomTable(2048, new HashCoder[]{charSumCoder, stringCoder}); //two stage filter

    protected ParseProcessor processor;
    public final State activeGroups = new State();
    public final ObjectStack objStack = new ObjectStack();
    /**
     * Static and shared by all parsers; every loop here ends early once it is non-zero.
     */
    public static int stopFlag = 0;

    /**
     * Returns 0 for an empty array or when no element is positive.
     */
    static int maxValue(int[] arr) {
        int max = 0;
        for (int i = 0; ((i < arr.length) && (stopFlag == 0)); i++) {
            if (max < arr[i])
                max = arr[i];
        }
        return max;
    }

    /**
     * Implements the char parsing action.
     *
     * @param c the char to process
     */
    public void processChar(char c) {
        processor.feed(c);
    }

    /**
     * Prepare parser.
     */
    public void prepare() {
        // The processor is rebuilt only after add has cleared ready, and the rebuild drops its
        // buffered text.
        if (!ready) {
            ready = true;

            // Two passes: count the used lengths, then list them in ascending order. For example,
            // patterns "BT", "ET" and "obj" give {2, 3}.
            int definedLengths = 0;
            for (int i = 0; ((i < lengthCounts.length) && (stopFlag == 0)); i++) {
                if (lengthCounts[i] > 0)
                    definedLengths++;
            }
            int[] lengths = new int[definedLengths];
            for (int i = 0, j = 0; ((i < lengthCounts.length) && (stopFlag == 0)); i++) {
                if (lengthCounts[i] > 0)
                    lengths[j++] = i;
            }
            processor = new ParseProcessor(this, lengths, patternTable, bloomFilter);
        }
    }

    /**
     * Add the pattern to the internal pattern repository. A plain event will be
     * posted when this pattern will be found.
     *
     * @param pattern the pattern to find
     */
    public void add(String pattern) {
        add(pattern, null);
    }

    /**
     * Add patterns to the internal pattern repository. Event will be fired when
     * one of these patterns will be found.
     *
     * @param pattern the pattern to find
     * @param action  the action to perform when some pattern was matched
     */
    public void add(String[] pattern, ParseAction action) {
        for (int i = 0; ((i < pattern.length) && (stopFlag == 0)); i++) {
            add(pattern[i], action);
        }
    }

    /**
     * Add the pattern to the internal pattern repository and fire events when
     * this pattern will be found.
     *
     * @param pattern the pattern to find
     * @param action  the action to perform when pattern was matched
     */
    public void add(String pattern, ParseAction action) {
        // Makes the next parse rebuild the processor so that the new length is scanned.
        ready = false;
        CharSlice slice = new CharSlice(pattern.toCharArray());
        ParseRule rule = new ParseRule(pattern, action);
        bloomFilter.register(pattern);//register in bloomfilter too
        patternTable.put(slice, rule);
        // Duplicates raise the count again but add no new length.
        lengthCounts[pattern.length()]++;
    }

    /**
     * Get set actice groups.
     *
     * @return bit set of active groups
     */
    public long getActiveGroups() {
        return activeGroups.getState();
    }

    /**
     * Add group to the set of active groups
     *
     * @param groups groups of interest
     */
    public void activate(int groups) {
        // OR adds the given bits and leaves other bits set.
        activeGroups.setState(activeGroups.getState() | groups);
    }

    /**
     * Set groups of interest
     *
     * @param groups groups of interest
     */
    public void setActive(int groups) {
        activeGroups.setState(groups);
    }

    public void deactivate(int groups) {
        // Clears only the given bits.
        activeGroups.setState(activeGroups.getState() & ~groups);
    }

    public void resetActiveGroups() {
        activeGroups.reset();
    }

    public void pushActiveGroups(long newActiveGroups) {
        activeGroups.push(newActiveGroups);
    }

    public void popActiveGroups() {
        activeGroups.pop();
    }

}
