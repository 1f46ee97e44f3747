package com.cytania.reader.parser;

/**
 * Object stores characters.
 */
public class CharList implements ICharSequence {

    static final char[] EMPTY = new char[0];
    char[] buffer = EMPTY;
    int count;

    public int size() {
        return count;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    public boolean add(char c) {
        ensureCapacity(count + 1);
        buffer[count++] = c;
        return true;
    }

    /**
     * capacity grows by 10, or to the requested capacity if that is larger.
     */
    void ensureCapacity(int newCapacity) {
        if (newCapacity > buffer.length) {
            char[] oldBuffer = buffer;
            int newCapa = buffer.length + 10;
            if (newCapa < newCapacity) {
                newCapa = newCapacity;
            }
            buffer = new char[newCapa];
            System.arraycopy(oldBuffer, 0, buffer, 0, count);
        }
    }

    /**
     * removes character from collection and returns true if character removed
     */
    public boolean remove(char c) {
        int index = indexOf(c);
        return removeAt(index);
    }

    boolean removeAt(int index) {
        if (index < 0 || index > count) return false;

        int numMoved = count - index - 1;
        if (numMoved > 0)
            System.arraycopy(buffer, index + 1, buffer, index, numMoved);

        count--;
        return true;
    }

    /**
     * returns true if char found in collection
     */
    public boolean contains(char c) {
        return indexOf(c, 0) >= 0;
    }

    /**
     * returns position of first character that match passed character or -1 if character not found
     */
    public int indexOf(char c) {
        return indexOf(c, 0);
    }

    /**
     * return position of first position character that match passed character or -1 if character not found starting with position
     * passed to as start point
     */
    public int indexOf(char c, int start) {
        for (int i = start; i < count; i++) {
            if (c == buffer[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * removes white space in begin and tail
     */
    public void trim() {
        int start = 0;
        int len = count;

        while ((start < count) && (buffer[start] <= ' ')) {
            start++;
            len--;
        }

        while ((len > 0) && (buffer[start + len - 1] <= ' ')) {
            len--;
        }
        if ((start > 0) || (len < count)) {
            char[] newBuffer = new char[len];
            System.arraycopy(buffer, start, newBuffer, 0, len);
            buffer = newBuffer;
            count = len;
        }
    }

    /**
     * decreases size of used arrays;
     */
    public void compact() {
        if (count < buffer.length) {
            char[] newBuffer = new char[count];
            System.arraycopy(buffer, 0, newBuffer, 0, count);
            buffer = newBuffer;
        }
    }

    /**
     * returns content as string
     */
    public String toString() {
        compact();
        return new String(buffer);
    }

    /**
     * @see com.cytania.reader.parser.ICharSequence#length()
     */
    public int length() {
        return count;
    }

    /**
     * @see com.cytania.reader.parser.ICharSequence#charAt(int)
     */
    public char charAt(int index) {
        return buffer[index];
    }

    /**
     * returns copy of internal array with characters
     */
    public char[] getChars() {
        char[] newbuf = new char[buffer.length];
        System.arraycopy(buffer, 0, newbuf, 0, buffer.length);
        return newbuf;
    }

    /**
     * returns copy of internal array with characters inverted
     */
    public char[] getCharsInverted() {
        char[] newbuf = new char[buffer.length];
        for (int i = 0; i < newbuf.length; i++) {
            newbuf[i] = buffer[buffer.length - 1 - i];
        }
        return newbuf;
    }

    /**
     * @see com.cytania.reader.parser.ICharSequence#subSequence(int, int)
     */
    public ICharSequence subSequence(int begin, int end) {
        return new SimpleCharSequence(buffer, begin, end);
    }

    public void clear() {
        buffer = EMPTY;
        count = 0;
    }
}
