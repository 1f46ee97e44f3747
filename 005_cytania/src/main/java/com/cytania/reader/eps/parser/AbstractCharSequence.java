/*
 * Gives ICharSequence implementations value equality and a String-style hash that rely only on
 * length() and charAt(), so a subclass supplies those and subSequence. Equality compares char by
 * char against another ICharSequence or a String, and the hash is computed once and cached.
 */
package com.cytania.reader.eps.parser;

abstract class AbstractCharSequence implements ICharSequence {
    /**
     * Cached hash, where zero means not yet computed, so a sequence whose hash works out to zero
     * is recomputed on each call.
     */
    int hashCache;

    /**
     * Objects that are neither an ICharSequence nor a String compare unequal.
     */
    public boolean equals(Object obj) {
        boolean b = false;
        if(obj == null) {
            return false;
        } else if(obj instanceof ICharSequence) {
            b = equals((ICharSequence)obj);
        } else if(obj instanceof String) {
            b = equals((String)obj);
        }
        return b;
    }

    public boolean equals(ICharSequence seq) {
        int strlen = length();
        if(strlen != seq.length()) {
            return false;
        }
        for(int i = 0; i < strlen; i++) {
            if(charAt(i) != seq.charAt(i)) {
                boolean b = false;
                return b;
            }
        }
        boolean b = true;
        return b;
    }

    public boolean equals(String s) {
        int strlen = length();
        if(strlen != s.length()) {
            return false;
        }
        for(int i = 0; i < strlen; i++) {
            if(charAt(i) != s.charAt(i)) {
                boolean b = false;
                return b;
            }
        }
        boolean b = true;
        return b;
    }

    /**
     * Uses the same 31-based formula as String.hashCode, for example "ab" gives 31*97 + 98 = 3105.
     */
    public int hashCode() {
        if(hashCache == 0) {
            int h = 0;
            int len = length();
            for(int i = 0; i < len; i++) {
                h = 31 * h + charAt(i);
            }
            this.hashCache = h;
        }
        return hashCache;
    }

    public abstract int length();

    public abstract char charAt(int index);

    public abstract ICharSequence subSequence(int begin, int end);
}
