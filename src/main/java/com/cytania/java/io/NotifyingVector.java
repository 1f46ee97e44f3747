/*
 * Wraps a Vector so that a single ActionListener is called before nearly every read or write,
 * which is then forwarded to the delegate Vector. Each notification passes the same ActionEvent,
 * whose source is this wrapper, so a listener such as ChildrenLoader can cast the source back and
 * reach delegate. Because the listener runs first, it can prepare the delegate before the
 * forwarded call sees it. Methods not overridden here act on the Vector's own storage rather than
 * on delegate.
 */
package com.cytania.java.io;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * A Vector that lets a single ActionListener know about
 * most accesses to its contents before delegating them
 * to another Vector.
 */
class NotifyingVector extends Vector {
    /**
     * Holds the real elements; package-visible so the listener can read it through the event
     * source.
     */
    Vector delegate;
    ActionListener listener;
    /**
     * Built once and reused for every notification, so the listener sees the same object each
     * time.
     */
    ActionEvent event;

    public NotifyingVector(Vector _delegate, ActionListener _listener) {
        // Static commandName is set at class load, so it is ready before any instance builds its
        // event.
        event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, NotifyingVector.commandName);
        delegate = _delegate;
        listener = _listener;
    }

    public Object get(int index) {
        // The listener runs before the bounds check in delegate, so it fires even when the index
        // is out of range and an exception follows.
        listener.actionPerformed(event);
        return delegate.get(index);
    }

    public void copyInto(Object anArray[]) {
        listener.actionPerformed(event);
        // The array must hold at least delegate's size elements; the listener has already run
        // either way.
        delegate.copyInto(anArray);
    }

    public void trimToSize() {
        listener.actionPerformed(event);
        delegate.trimToSize();
    }

    public void ensureCapacity(int minCapacity) {
        listener.actionPerformed(event);
        delegate.ensureCapacity(minCapacity);
    }

    public int capacity() {
        listener.actionPerformed(event);
        return delegate.capacity();
    }

    public int size() {
        // Each size or isEmpty query triggers another notification, so a loop that calls size on
        // every step notifies on every step.
        listener.actionPerformed(event);
        return delegate.size();
    }

    public void setSize(int newSize) {
        listener.actionPerformed(event);
        delegate.setSize(newSize);
    }

    public boolean isEmpty() {
        listener.actionPerformed(event);
        return delegate.isEmpty();
    }

    public Enumeration elements() {
        // Only creating the enumeration notifies; stepping through it later reads delegate without
        // calling the listener.
        listener.actionPerformed(event);
        return delegate.elements();
    }

    public boolean contains(Object elem) {
        listener.actionPerformed(event);
        return delegate.contains(elem);
    }

    public int indexOf(Object elem) {
        listener.actionPerformed(event);
        return delegate.indexOf(elem);
    }

    public int indexOf(Object elem, int index) {
        listener.actionPerformed(event);
        return delegate.indexOf(elem, index);
    }

    public int lastIndexOf(Object elem) {
        listener.actionPerformed(event);
        return delegate.lastIndexOf(elem);
    }

    public int lastIndexOf(Object elem, int index) {
        listener.actionPerformed(event);
        return delegate.lastIndexOf(elem, index);
    }

    public Object elementAt(int index) {
        listener.actionPerformed(event);
        return delegate.elementAt(index);
    }

    public Object firstElement() {
        listener.actionPerformed(event);
        return delegate.firstElement();
    }

    public Object lastElement() {
        listener.actionPerformed(event);
        return delegate.lastElement();
    }

    public void removeElementAt(int index) {
        // Shifts later elements of delegate down by one; the listener cannot tell which index
        // changed because the event never carries arguments.
        listener.actionPerformed(event);
        delegate.removeElementAt(index);
    }

    public void setElementAt(Object obj, int index) {
        listener.actionPerformed(event);
        delegate.setElementAt(obj, index);
    }

    public void insertElementAt(Object obj, int index) {
        listener.actionPerformed(event);
        delegate.insertElementAt(obj, index);
    }

    public void addElement(Object obj) {
        listener.actionPerformed(event);
        delegate.addElement(obj);
    }

    public boolean removeElement(Object obj) {
        listener.actionPerformed(event);
        return delegate.removeElement(obj);
    }

    public Object[] toArray() {
        listener.actionPerformed(event);
        return delegate.toArray();
    }

    public Object[] toArray(Object a[]) {
        listener.actionPerformed(event);
        return delegate.toArray(a);
    }

    public Object set(int index, Object element) {
        listener.actionPerformed(event);
        return delegate.set(index, element);
    }

    public boolean add(Object o) {
        listener.actionPerformed(event);
        return delegate.add(o);
    }

    public boolean remove(Object o) {
        listener.actionPerformed(event);
        return delegate.remove(o);
    }

    public void add(int index, Object element) {
        listener.actionPerformed(event);
        delegate.add(index, element);
    }

    public Object remove(int index) {
        listener.actionPerformed(event);
        return delegate.remove(index);
    }

    public synchronized void removeAllElements() {
        // Unlike the other mutators, this forwards without notifying the listener.
        delegate.removeAllElements();
    }

    public void clear() {
        // Also forwards without notifying.
        delegate.clear();
    }

    /**
     * These synchronized overrides lock this wrapper, while delegate's own methods lock delegate.
     */
    public synchronized boolean containsAll(Collection c) {
        listener.actionPerformed(event);
        return delegate.containsAll(c);
    }

    public synchronized boolean addAll(Collection c) {
        listener.actionPerformed(event);
        return delegate.addAll(c);
    }

    public synchronized boolean removeAll(Collection c) {
        listener.actionPerformed(event);
        return delegate.removeAll(c);
    }

    public synchronized boolean retainAll(Collection c) {
        listener.actionPerformed(event);
        return delegate.retainAll(c);
    }

    public synchronized boolean addAll(int index, Collection c) {
        listener.actionPerformed(event);
        return delegate.addAll(index, c);
    }

    public synchronized List subList(int fromIndex, int toIndex) {
        // The sublist is a view of delegate, so changes made through it bypass the listener.
        listener.actionPerformed(event);
        return delegate.subList(fromIndex, toIndex);
    }

    public Iterator iterator() {
        // As with elements, later iteration steps go straight to delegate.
        listener.actionPerformed(event);
        return delegate.iterator();
    }

    public ListIterator listIterator() {
        listener.actionPerformed(event);
        return delegate.listIterator();
    }

    public ListIterator listIterator(int index) {
        listener.actionPerformed(event);
        return delegate.listIterator(index);
    }

    /**
     * Text of the action command carried by every event.
     */
    private static String commandName = decode("");

    // XOR-decodes an obfuscated string literal
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The XOR key cycles with period five over character positions, and the result is
            // interned.
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
