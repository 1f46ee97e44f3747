/*
 * Keeps a sliding window of input rows and a window of output rows, each row an array of channels
 * of chars. Each pushRow moves the input window, asks the subclass to compute into the newest
 * output slot, then posts an event. A listener answers by calling popRow, which hands out that
 * slot and allocates a fresh one for the next computation.
 */
package com.cytania.reader.raw.bayer;

import com.cytania.java.event.EventSource;
import com.cytania.java.event.IActionEvent;

/**
 * <code>RowBuffer<code>
 * <p/>
 * Class manages two dimensional data.<br>
 * Each element has 2 or more indices: 1st is row index, second is channel
 * index, others - data indices (can be more then one)<br>
 * </p>
 */
abstract class RowBuffer extends EventSource {

    ChannelLayout inLayout;
    ChannelLayout outLayout;

    char[][][] inRows;
    char[][][] outRows;

    public RowBuffer(ChannelLayout inLayout, ChannelLayout outLayout) {
        this.inLayout = inLayout;
        this.outLayout = outLayout;

        // Only the row and channel levels are allocated; whole rows are dropped in later by
        // shiftInRow.
        inRows = new char[inLayout.depth][inLayout.channels][];
        outRows = new char[outLayout.depth][outLayout.channels][];
        createOutRows();
    }

    protected void sendAction(IActionEvent event) {
        post(event);
    }

    /**
     * The event is posted whether or not process produced a row.
     */
    public void pushRow(char[][] row) {
        shiftInRow(row);
        process();
        sendAction(new IActionEvent(this, eventName));
    }

    /**
     * Drops the oldest row: with depth 3, pushing A, B, C, D leaves B, C, D. Until the window
     * fills, the leading slots stay null.
     */
    void shiftInRow(char[][] row) {
        for (int i = 0; i < inRows.length - 1; i++) {
            inRows[i] = inRows[i + 1];
        }
        inRows[inRows.length - 1] = row;
    }

    /**
     * The last slot still points at the same row after the shift, so createOutRows must follow, as
     * popRow does.
     */
    void shiftOutRow() {
        for (int i = 0; i < outRows.length - 1; i++) {
            outRows[i] = outRows[i + 1];
        }
    }

    public char[][] popRow() {
        // The row is detached before a new array replaces its slot, so the next computation never
        // overwrites a row already returned.
        char[][] row = outRows[outRows.length - 1];
        shiftOutRow();
        createOutRows();
        return row;
    }

    /**
     * computes next output row
     *
     * @return true if next row computed, false otherwise
     */
    protected abstract boolean process();

    protected void createOutRows() {
        outRows[outRows.length - 1] = new char[outLayout.channels][outLayout.width];
    }

    private static final String eventName = decode("");

    // XOR-decodes a stored string
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
