/*
 * Gives ICharSequence implementations content equality against other ICharSequence instances or
 * plain Strings, compared char by char through length and charAt, plus a lazily cached hash.
 */
package com.cytania.reader.chars;

abstract class AbstractCharSequence implements ICharSequence {

    int cachedHash;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof ICharSequence) {
            return equals((ICharSequence) obj);
        }
        if (obj instanceof String) {
            return equals((String) obj);
        }
        return false;
    }

    public boolean equals(ICharSequence cs) {
        // Lengths are checked first, so the loop never reads past the end of the shorter sequence.
        if (length() != cs.length()) {
            return false;
        }

        for (int i = 0; i < length(); i++) {
            if (charAt(i) != cs.charAt(i)) {
                return false;
            }
        }

        return true;
    }

    public boolean equals(String s) {
        if (length() != s.length()) {
            return false;
        }

        for (int i = 0; i < length(); i++) {
            if (charAt(i) != s.charAt(i)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Zero marks "not yet computed", so content whose hash is zero is rehashed on every call.
        // It uses String's formula: "ab" gives 31*97+98 = 3105, the same value String.hashCode
        // returns for those chars.
        int h = cachedHash;
        if (h == 0) {
            int off = 0;
            int len = length();
            for (int i = 0; i < len; i++) {
                h = 31 * h + charAt(off++);
            }
            cachedHash = h;
        }
        return h;
    }
}
