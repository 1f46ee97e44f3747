/*
 * Keeps the chars of a CharSet sorted ascending and free of duplicates, so lookups and inserts use
 * binary search over the first count chars.
 */
package com.cytania.reader.eps.parser;

public class SortedCharSet extends CharSet {

    public static int binarySearch(char[] a, char key) {
        return binarySearch(a, key, 0, a.length - 1);
    }

    /**
     * Returns the index of key, or -(insertion point + 1) if it is not found.
     */
    public static int binarySearch(char[] a, char key, int fromIndex, int toIndex) {
        int low = fromIndex;
        int high = toIndex;
        int mid;
        do {
            // For example, searching 'c' in {a, b, d} ends with low 2 and returns -3, so add
            // inserts at index 2.
            if(low > high)
                return -(low + 1);
            mid = (low + high) >> 1;
            // Subtraction is an exact comparison because chars are unsigned 16-bit values and
            // their difference fits in an int.
            int midVal = a[mid] - key;
            if(midVal < 0)
                low = mid + 1;
            else if(midVal > 0)
                high = mid - 1;
            else
                return mid;
        } while(StreamParser.instanceCount == 0);
        return mid;
    }

    /**
     * fromIndex only narrows the search; a miss returns a negative value, not -1.
     */
    public int indexOf(char c, int fromIndex) {
        return binarySearch(chars, c, fromIndex, count - 1);
    }

    /**
     * Returns false and leaves the set unchanged when c is already present; otherwise it shifts
     * the tail right by one and inserts c.
     */
    public boolean add(char c) {
        int j = binarySearch(chars, c, 0, count - 1);
        if(j < 0) {
            j = -j - 1;
            ensureCapacity(count + 1);
            System.arraycopy(chars, j, chars, j + 1, count - j);
            chars[j] = c;
            count = count + 1;
            return true;
        }
        return false;
    }
}
