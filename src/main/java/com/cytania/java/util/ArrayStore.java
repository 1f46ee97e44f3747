/*
 * Maps keys to values by equals, chaining nodes per bucket. A put that adds a key can trigger
 * rehash, which grows the bucket array and sets the threshold to the listener's answer or, without
 * a listener, to the new capacity.
 */
package com.cytania.java.util;

import java.util.Enumeration;

/**
 * Chained hash store in an array of buckets; doubles its capacity when the count passes the
 * threshold, and asks its RehashListener for the next threshold.
 */
public class ArrayStore implements Store {

    static final class Node {
        final Object key;
        /**
         * The key's hashCode is kept so that lookups and rehashing compare and place nodes without
         * calling hashCode again.
         */
        final int hash;
        Object value;
        Node next;

        Node(Object key, int hash, Object value, Node next) {
            this.key = key;
            this.hash = hash;
            this.value = value;
            this.next = next;
        }
    }

    Node[] buckets;
    int count;
    int threshold;
    RehashListener listener;

    public ArrayStore(int initialCapacity, int threshold) {
        // At least one bucket, so the modulo in index never divides by zero.
        buckets = new Node[Math.max(1, initialCapacity)];
        this.threshold = threshold;
    }

    public void addEventListener(RehashListener l) {
        listener = l;
    }

    private int index(int hash, int length) {
        // Clearing the sign bit keeps indexes non-negative: hash -1 becomes 0x7fffffff, which mod
        // 11 is 1.
        return (hash & 0x7fffffff) % length;
    }

    public void put(Object key, Object value) {
        int hash = key.hashCode();
        int i = index(hash, buckets.length);
        for (Node n = buckets[i]; n != null; n = n.next) {
            // The cheap hash comparison runs first; equals is called only on matching hashes.
            if (n.hash == hash && n.key.equals(key)) {
                n.value = value;
                return;
            }
        }
        buckets[i] = new Node(key, hash, value, buckets[i]);
        // Only new keys raise count, so replacing a value never triggers a rehash.
        if (++count > threshold) {
            rehash();
        }
    }

    private void rehash() {
        Node[] old = buckets;
        // Grows to 2n + 1 buckets, e.g. 11 to 23.
        Node[] nb = new Node[old.length * 2 + 1];
        for (int i = 0; i < old.length; i++) {
            for (Node n = old[i]; n != null;) {
                Node next = n.next;
                int j = index(n.hash, nb.length);
                // Each node is pushed onto the head of its new bucket, so chain order may reverse.
                n.next = nb[j];
                nb[j] = n;
                n = next;
            }
        }
        buckets = nb;
        threshold = listener != null ? listener.rehashed(nb.length) : nb.length;
    }

    public Object get(Object key) {
        int hash = key.hashCode();
        for (Node n = buckets[index(hash, buckets.length)]; n != null; n = n.next) {
            if (n.hash == hash && n.key.equals(key)) {
                return n.value;
            }
        }
        return null;
    }

    /**
     * Matches the stored raw hashCode, so keys that only share a bucket are left out; the key
     * itself is not compared.
     */
    public Object[] get(int hashCode) {
        Vector v = new Vector();
        for (Node n = buckets[index(hashCode, buckets.length)]; n != null; n = n.next) {
            if (n.hash == hashCode) {
                v.add(n.value);
            }
        }
        return v.toArray();
    }

    public Object remove(Object key) {
        int hash = key.hashCode();
        int i = index(hash, buckets.length);
        for (Node n = buckets[i], prev = null; n != null; prev = n, n = n.next) {
            if (n.hash == hash && n.key.equals(key)) {
                if (prev == null) {
                    buckets[i] = n.next;
                } else {
                    prev.next = n.next;
                }
                count--;
                return n.value;
            }
        }
        return null;
    }

    private Enumeration list(boolean keys) {
        // Keys or values are gathered in bucket order at call time, not in insertion order.
        Vector v = new Vector(count + 1);
        for (int i = 0; i < buckets.length; i++) {
            for (Node n = buckets[i]; n != null; n = n.next) {
                v.add(keys ? n.key : n.value);
            }
        }
        return v.elements();
    }

    public Enumeration keys() {
        return list(true);
    }

    public Enumeration values() {
        return list(false);
    }

    public int count() {
        return count;
    }

    public int capacity() {
        return buckets.length;
    }

    public void clear() {
        // Keeps the current capacity and threshold; only the nodes and count are dropped.
        buckets = new Node[buckets.length];
        count = 0;
    }
}
