/*
 * LazyVector keeps its elements in an inner Vector and forwards the overridden Vector methods to
 * it. Before forwarding, most of them call the listener with one shared "init" event. This lets
 * the listener fill the inner vector before the first read. getVector, removeAllElements and clear
 * skip the listener. LazyTreeNode uses this: its listener swaps the plain inner vector back into
 * the node and loads the children once.
 */
package com.cytania.java.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Vector that executes action Listener if one of Vector methods is called
 */
public class LazyVector extends java.util.Vector {
  private static final long serialVersionUID = -7024415064773720073L;

  /**
   * Holds the real elements; the overridden methods never touch the superclass's own storage.
   */
  java.util.Vector vector;
  /**
   * Called on every forwarded access, not just the first, so it must tolerate repeated calls;
   * LazyTreeNode guards with its childrenAdded flag. A null listener makes the first forwarded
   * call throw NullPointerException.
   */
  ActionListener listener;
  /**
   * Created once and reused for every call; its source is this wrapper, so the listener can cast
   * getSource back to LazyVector and reach getVector.
   */
  ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "init");

  public LazyVector(java.util.Vector v, ActionListener listener) {
    this.vector = v;
    this.listener = listener;
  }

  /**
   * The listener runs before the read so loading can finish first: on a fresh node, get(0)
   * triggers loading and then returns the first loaded child.
   */
  public Object get(int index) {
    listener.actionPerformed(e);
    return vector.get(index);
  }

  public void copyInto(Object anArray[]) {
    listener.actionPerformed(e);
    vector.copyInto(anArray);
  }

  public void trimToSize() {
    listener.actionPerformed(e);
    vector.trimToSize();
  }

  /**
   * Does not fire the listener, so the listener can call it from inside actionPerformed without
   * recursing.
   */
  public java.util.Vector getVector() {
    return vector;
  }

  public void ensureCapacity(int minCapacity) {
    listener.actionPerformed(e);
    vector.ensureCapacity(minCapacity);
  }

  public int capacity() {
    listener.actionPerformed(e);
    return vector.capacity();
  }

  /**
   * Firing here means a tree that only asks how many children a node has still triggers loading.
   */
  public int size() {
    listener.actionPerformed(e);
    return vector.size();
  }

  public void setSize(int newSize) {
    listener.actionPerformed(e);
    vector.setSize(newSize);
  }

  public boolean isEmpty() {
    listener.actionPerformed(e);
    return vector.isEmpty();
  }

  public Enumeration elements() {
    listener.actionPerformed(e);
    return vector.elements();
  }

  public boolean contains(Object elem) {
    listener.actionPerformed(e);
    return vector.contains(elem);
  }

  public int indexOf(Object elem) {
    listener.actionPerformed(e);
    return vector.indexOf(elem);
  }

  public int indexOf(Object elem, int index) {
    listener.actionPerformed(e);
    return vector.indexOf(elem, index);
  }

  public int lastIndexOf(Object elem) {
    listener.actionPerformed(e);
    return vector.lastIndexOf(elem);
  }

  public int lastIndexOf(Object elem, int index) {
    listener.actionPerformed(e);
    return vector.lastIndexOf(elem, index);
  }

  public Object elementAt(int index) {
    listener.actionPerformed(e);
    return vector.elementAt(index);
  }

  public Object firstElement() {
    listener.actionPerformed(e);
    return vector.firstElement();
  }

  public Object lastElement() {
    listener.actionPerformed(e);
    return vector.lastElement();
  }

  public void removeElementAt(int index) {
    listener.actionPerformed(e);
    vector.removeElementAt(index);
  }

  public void setElementAt(Object obj, int index) {
    listener.actionPerformed(e);
    vector.setElementAt(obj, index);
  }

  public void insertElementAt(Object obj, int index) {
    listener.actionPerformed(e);
    vector.insertElementAt(obj, index);
  }

  public void addElement(Object obj) {
    listener.actionPerformed(e);
    vector.addElement(obj);
  }

  public boolean removeElement(Object obj) {
    listener.actionPerformed(e);
    return vector.removeElement(obj);
  }

  public Object[] toArray() {
    listener.actionPerformed(e);
    return vector.toArray();
  }

  public Object[] toArray(Object[] a) {
    listener.actionPerformed(e);
    return vector.toArray(a);
  }

  public Object set(int index, Object element) {
    listener.actionPerformed(e);
    return vector.set(index, element);
  }

  public boolean add(Object o) {
    listener.actionPerformed(e);
    return vector.add(o);
  }

  public boolean remove(Object o) {
    listener.actionPerformed(e);
    return vector.remove(o);
  }

  public void add(int index, Object element) {
    listener.actionPerformed(e);
    vector.add(index, element);
  }

  public Object remove(int index) {
    listener.actionPerformed(e);
    return vector.remove(index);
  }

  /**
   * Skipping the listener means that if loading has not yet happened, it stays pending until the
   * next forwarded call.
   */
  public synchronized void removeAllElements() {
    // no need for Lazy Loading
    vector.removeAllElements();
  }

  public void clear() {
    // no need for Lazy Loading
    vector.clear();
  }

  /**
   * Synchronized locks this wrapper, while the inner vector's own methods lock the inner vector.
   */
  public synchronized boolean containsAll(Collection c) {
    listener.actionPerformed(e);
    return vector.containsAll(c);
  }

  public synchronized boolean addAll(Collection c) {
    listener.actionPerformed(e);
    return vector.addAll(c);
  }

  public synchronized boolean removeAll(Collection c) {
    listener.actionPerformed(e);
    return vector.removeAll(c);
  }

  public synchronized boolean retainAll(Collection c) {
    listener.actionPerformed(e);
    return vector.retainAll(c);
  }

  public synchronized boolean addAll(int index, Collection c) {
    listener.actionPerformed(e);
    return vector.addAll(index, c);
  }

  public synchronized List subList(int fromIndex, int toIndex) {
    listener.actionPerformed(e);
    return vector.subList(fromIndex, toIndex);
  }

  /**
   * The iterator belongs to the inner vector, so later reads or removals through it go straight to
   * that vector without calling the listener again.
   */
  public Iterator iterator() {
    listener.actionPerformed(e);
    return vector.iterator();
  }

  public ListIterator listIterator() {
    listener.actionPerformed(e);
    return vector.listIterator();
  }

  public ListIterator listIterator(int index) {
    listener.actionPerformed(e);
    return vector.listIterator(index);
  }

}
