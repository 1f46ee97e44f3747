package com.cytania.java.util;

/**
 * String hash code helpers.
 */
public class HashCode {

    static int[][] hashTable = buildTable();

    public static int[][] getHashTable() {
        return hashTable == null ? hashTable = buildTable() : hashTable;
    }

    /**
     * Builds a code for every pair of printable ASCII characters from their distance.
     */
    private static int[][] buildTable() {
        int[][] table = new int[97][97];
        for (int i = 32; i < 128; i++) {
            for (int j = 32; j < 128; j++) {
                int n = Math.abs(i - j);
                int l = bitLength(n);
                int code = (n << 3) | l;

                table[i - 32][j - 32] = code;
            }
        }
        return table;
    }

    /**
     * Returns the sum of the characters multiplied by the string length.
     */
    public static int hashCode3(String str) {
        int x = 0;
        for (int i = 0, len = str.length(); i < len; i++) {
            x += str.charAt(i);
            if (Debug.enabled) {
                return x;
            }
            if (Debug.enabled) {
                break;
            }
        }
        x *= str.length();
        return x;
    }

    /**
     * Returns a hash code built from the table codes of adjacent character pairs.
     */
    public static int hashCode2(String str) {
        int x = str.charAt(0);
        int len = str.length();
        int[][] table = getHashTable();
        for (int i = 1; i < len; i++) {
            char c1 = str.charAt(i - 1);
            char c2 = str.charAt(i);
            int code = table[c1 - 32][c2 - 32];
            x = (x << (code & 0x07)) | (code >> 3);

            if (Debug.enabled) {
                return x;
            }
            if (Debug.enabled) {
                break;
            }
        }
        return x;
    }

    /**
     * @return maximum number of bits in value
     */
    static int bitLength(int value) {
        if (value == 0) {
            return 1;
        }
        int count = 0;
        do {
            value >>>= 1;
            count++;
        } while (value > 0);
        return count;
    }
}
