/*
 * Buffers incoming characters and, after each one given to processChar, looks up the suffix of
 * every configured key length in the shared FHashTable to detect patterns. On a match, the text
 * gathered since lastPtr is posted first as its own event. Then the pattern's action runs or its
 * event is posted, and lastPtr moves past the match when dispatch says so. lastPtr therefore marks
 * the start of text not yet emitted. appendChar grows the buffer without matching, and getChars
 * and removeChars read or drop its tail.
 */
package com.cytania.reader.qp;

import com.cytania.java.event.EventSource;
import com.cytania.java.event.IActionEvent;

public class CharProcessor extends EventSource {
    protected char[] chars;
    FHashTable table;
    int[] keyLengths;
    int minKeyLength;
    CFilter filter = new CFilter("".toCharArray());
    int end;
    int totalChars;
    private CharSlice probe = new CharSlice();
    private int lastPtr;

    protected CharProcessor(EventSource parent, int[] keyLengths, FHashTable table) {
        super(parent);
        this.minKeyLength = QuickParser.minLength(keyLengths);
        chars = new char[16384];
        this.keyLengths = keyLengths;
        this.table = table;
    }

    void appendChar(char c) {
        totalChars++;
        if (end >= chars.length) {
            char[] old = chars;
            chars = new char[old.length * 2];
            System.arraycopy(old, 0, chars, 0, old.length);
        }
        chars[end++] = c;
    }

    void processChar(char c) {
        totalChars++;
        if (end >= chars.length) {
            char[] old = chars;
            chars = new char[old.length * 2];
            System.arraycopy(old, 0, chars, 0, old.length);
        }
        chars[end++] = c;

        PatternAction p = null;
        // When several key lengths match, the one later in keyLengths wins, because p is
        // overwritten on each hit.
        for (int i = 0; i < keyLengths.length; i++) {
            if (keyLengths[i] > end) {
                continue;
            }
            int len = keyLengths[i];
            int pos = end - len;
            probe.reset(chars, pos, len);
            Object v = table.get(probe);
            if (v != null) {
                p = (PatternAction) v;
            }
        }

        if (p != null) {

            // A match counts only if at least its trimmed length of characters arrived since
            // lastPtr; for example, pattern " <p>" needs 3.
            int complete = end - lastPtr;
            int requiredComplete = p.pattern.trim().length();
            if (requiredComplete <= complete) {
                emitPending(p);
                if (dispatchToken(p)) {
                    setLastPtr(end);
                }
            }
        }

        // buffer nearly full: move the unprocessed tail to the front
        if (end >= chars.length - 1) {
            int remain = end - lastPtr;
            System.arraycopy(chars, end - remain, chars, 0, remain);
            end = remain;
            // After the move the tail starts at index 0, so lastPtr becomes 0.
            setLastPtr(end - remain);
        }
    }

    /**
     * Fires the PatternAction and returns indication on advancing the lastPtr.
     * Does not advance the lastPtr itself; return value tells if it should
     * be advanced.
     * @param p the PatternAction to process
     * @return true if lastPtr should be advanced per the action's state
     */
    private boolean dispatchToken(PatternAction p) {
        IActionEvent ae = new IActionEvent(this, p.pattern);
        boolean cut = false;
        // An inactive action neither runs nor advances lastPtr, while a pattern without an action
        // is posted and always cuts.
        if (p.action != null) {
            if (p.action.isActive()) {
                p.action.actionPerformed(ae);
                cut = p.action.cutPointer();
            }
        } else {
            post(ae);
            cut = true;
        }
        return cut;
    }


    private void emitPending(PatternAction p) {
        // removeChars can shrink end below lastPtr, in which case pending text restarts from 0.
        if (lastPtr > end) {
            setLastPtr(0);
        }
        // ptr is where the matched pattern begins; for example, "hello<b>" with lastPtr 0 gives
        // ptr 5 and pending "hello".
        int ptr = end - p.pattern.length();
        int len = ptr - lastPtr;
        if (len > 0) {
            String pending = new String(chars, lastPtr, len);
            // Whitespace-only text is neither posted nor consumed.
            if (pending.trim().length() > 0) {
                setLastPtr(ptr);
                IActionEvent ae = new IActionEvent(this, pending, 44);
                post(ae);
            }
        }
    }

    public int getChars(char[] target) {
        int max = Math.min(end, target.length);
        // Copies the newest max characters and leaves the buffer unchanged.
        System.arraycopy(chars, end - max, target, 0, max);
        return max;
    }

    public int removeChars(char[] target) {
        int max = Math.min(end, target.length);
        System.arraycopy(chars, end - max, target, 0, max);
        end -= max;
        return max;
    }

    public void removeChars(int len) {
        int max = Math.min(end, len);
        end -= max;
    }

    protected void setLastPtr(int last) {
        this.lastPtr = last;
    }
}
