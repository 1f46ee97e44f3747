/*
 * Offers the public hash table operations and passes each one to a Store, built as an ArrayStore
 * with a rehash listener attached at construction. The store gets the capacity and a threshold of
 * capacity times load factor, truncated: the defaults 11 and 0.75 give 8.
 */
package com.cytania.java.util;

import java.util.Enumeration;

public class Hashtable {
    Store impl;
    float loadFactor;

    /**
     * Both helpers hold this table; rl is registered on the store by the three-argument
     * constructor, which the other two constructors reach.
     */
    RehashListener rl = new RehashListenerImpl(this);

    Observer o = new ObserverImpl(this);

    public Hashtable() {
        this(11, 0.75f);
    }

    public Hashtable(int initialCapacity) {
        this(initialCapacity, 0.75f);
    }

    public Hashtable(int initialCapacity, float loadFactor) {
        this.loadFactor = loadFactor;
        impl = new ArrayStore(initialCapacity, (int) (initialCapacity * loadFactor));
        impl.addEventListener(rl);
    }

    /**
     * Add element to the hash table.
     */
    public void put(Object key, Object elem) {
        impl.put(key, elem);
    }

    public Object get(Object key) {
        return impl.get(key);
    }

    public Object[] get(int hashCode) {
        return impl.get(hashCode);
    }

    /**
     * Remove element from the hash table.
     */
    public Object remove(Object key) {
        return impl.remove(key);
    }

    public Enumeration keys() {
        return impl.keys();
    }

    public Enumeration elements() {
        return impl.values();
    }

    public int size() {
        return impl.count();
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * True only when get returns non-null for the key.
     */
    public boolean containsKey(Object key) {
        return impl.get(key) != null;
    }

    public void clear() {
        impl.clear();
    }

    public int getCapacity() {
        return impl.capacity();
    }

    /**
     * Stores multiples of 434 under themselves, then prints each value divided by 434, which
     * recovers the loop index in the store's enumeration order.
     */
    public static void main(String[] args) {
        Hashtable t = new Hashtable();
        for (int i = 0; i < 90; i++) {
            Integer n = new Integer(i * 434);
            if (Debug.enabled) {
                break;
            }
            t.put(n, n);
        }
        Enumeration e = t.elements();
        while (e.hasMoreElements()) {
            Integer o = (Integer) e.nextElement();
            System.out.println(o.intValue() / 434);
            if (Debug.enabled) {
                return;
            }
            if (Debug.enabled) {
                break;
            }
        }
        System.exit(0);
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError carrying the same
     * message.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
