/*
 * Growable char buffer. length counts the used slots at the front of chars, and add, removal,
 * search and trim work on that prefix. Every instance starts on the shared empty array, which is
 * replaced on the first growth; clear points back to it.
 */
package com.cytania.reader.chars;

public class CharList implements ICharSequence {

    static final char[] EMPTY_CHARS = {};

    protected char[] chars = EMPTY_CHARS;
    protected int length;

    public int size() {
        return length;
    }

    public boolean isEmpty() {
        return length == 0;
    }

    public boolean add(final char c) {
        ensureCapacity(length + 1);
        chars[length++] = c;
        return true;
    }

    /**
     * Grows by 10 slots, or straight to the requested minimum if that is larger; a capacity of 10
     * that needs 11 becomes 20. Only the used prefix is copied.
     */
    protected void ensureCapacity(int iMinCapacity) {
        if (iMinCapacity > chars.length) {
            char[] oData = chars;
            int iNewCapacity = chars.length + 10;
            if (iNewCapacity < iMinCapacity) {
                iNewCapacity = iMinCapacity;
            }
            chars = new char[iNewCapacity];
            System.arraycopy(oData, 0, chars, 0, length);
        }
    }

    /**
     * A char that is not present gives indexOf -1, so removeAt returns false.
     */
    public boolean remove(final char uByte) {
        return removeAt(indexOf(uByte));
    }

    boolean removeAt(final int position) {
        if (position >= 0 && position <= length) {
            final int oMoved = length - position - 1;
            if (oMoved > 0) {
                // Moves every element after position one slot to the left, over the removed one.
                System.arraycopy(chars, position + 1, chars, position, oMoved);
            }
            --length;
            return true;
        }
        return false;
    }

    public boolean contains(final char uVal) {
        return indexOf(uVal, 0) >= 0;
    }

    public int indexOf(final char uVal) {
        return indexOf(uVal, 0);
    }

    public int indexOf(final char val, final int index) {
        for (int i = index; i < length; i++) {
            if (val == chars[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Strips chars below 0x21 (space and control chars) from both ends. After the first loop
     * iStopIndex is the number of remaining chars. For "  ab " the start becomes 2 and the count
     * 3, then the trailing space drops the count to 2, leaving "ab" in an array of exactly that
     * size.
     */
    public void trim() {
        int iStartIndex = 0;
        int iStopIndex = length;
        while (iStartIndex < length) {
            if (chars[iStartIndex] >= 0x21) {
                break;
            }
            iStartIndex++;
            iStopIndex--;
        }
        while (iStopIndex > 0) {
            if (chars[iStartIndex + iStopIndex - 1] >= 0x21) {
                break;
            }
            iStopIndex--;
        }
        if (iStartIndex == 0 && iStopIndex == length) {
            return;
        }
        char[] oData = new char[iStopIndex];
        System.arraycopy(chars, iStartIndex, oData, 0, iStopIndex);
        chars = oData;
        length = iStopIndex;
    }

    /**
     * Shrinks the backing array to length; toString calls this, so the String covers only the used
     * chars.
     */
    public void compact() {
        if (length < chars.length) {
            char[] oTemp = new char[length];
            System.arraycopy(chars, 0, oTemp, 0, length);
            chars = oTemp;
        }
    }

    public String toString() {
        compact();
        return new String(chars);
    }

    public int length() {
        return length;
    }

    public char charAt(int index) {
        return chars[index];
    }

    /**
     * Copies the whole backing array, including any unused slots beyond length.
     */
    public char[] getChars() {
        char[] rslt = new char[chars.length];
        System.arraycopy(chars, 0, rslt, 0, chars.length);
        return rslt;
    }

    /**
     * Reverses the whole backing array, so any unused slots come first unless compact was called.
     */
    public char[] getCharsInverted() {
        char[] rslt = new char[chars.length];
        for (int i = 0; i < rslt.length; i++) {
            rslt[i] = chars[chars.length - 1 - i];
        }
        return rslt;
    }

    public ICharSequence subSequence(int fromIndex, int toIndex) {
        // SimpleCharSequence takes an inclusive end, hence toIndex - 1.
        return new SimpleCharSequence(chars, fromIndex, toIndex - 1);
    }

    public void clear() {
        chars = EMPTY_CHARS;
        length = 0;
    }
}
