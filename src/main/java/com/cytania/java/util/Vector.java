/*
 * Growable array-backed list that also works as a stack, with add as push and pop and peek reading
 * the top at the end. Live elements are elements[0..size), and every slot from size upward is kept
 * null, because removals clear the slots they vacate. Both iterator classes read and change the
 * backing array and size of their Vector directly. Lookups match with equals and skip null, so
 * null is never found.
 */
package com.cytania.java.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * An implementation of Vector and Stack.
 * Added operations: contains(), indexOf()
 */
@SuppressWarnings("unchecked")
public class Vector implements List {
    /**
     * Backing store; its length is the capacity and is always at least size.
     */
    Object elements[];
    int size;
    /**
     * Capacity used again by clear().
     */
    int startSize;

    public Vector() {
	this(3);
    }

    public Vector(int size) {
	this.startSize = size;
	elements = new Object[size];
    }

    /**
     * Capacity equals the array length and startSize stays 0, so after clear() the next add grows
     * through checkSize to max(1 + 10, 0) = 11 slots.
     */
    public Vector(Object[] array) {
	elements = new Object[array.length];
	for (int i = 0; i < array.length; i++) {
	    elements[i] = array[i];
	}
	size = array.length;
    }

    public boolean add(Object item) {
	checkSize(size + 1);
	elements[size++] = item;
	return true;
    }

    /**
     * pos must be within 0..size; elements[pos..size) shift right by one, e.g. inserting at 1 into
     * [a,b,c] gives [a,x,b,c].
     */
    public void insert(Object item, int pos) {
	checkSize(size + 1);
	System.arraycopy(elements, pos, elements, pos + 1, size - pos);
	elements[pos] = item;
	size++;
    }

    public Object pop() {
	if (size > 0) {
	    size--;
	    Object obj = elements[size];
	    elements[size] = null;
	    return obj;
	}
	throw new EmptyStackException();
    }

    public Object peek() {
	if (size > 0) {
	    Object obj = elements[size - 1];
	    return obj;
	}
	throw new EmptyStackException();
    }

    /**
     * A null argument returns -1 even when null is stored, and null slots are skipped rather than
     * compared.
     */
    public int indexOf(Object o) {
	if (o == null)
	    return -1;

	for (int i = 0; i < size; i++) {
	    if (elements[i] == null)
		continue;
	    if (elements[i].equals(o))
		return i;
	}
	return -1;
    }

    public boolean contains(Object o) {
	if (indexOf(o) >= 0)
	    return true;
	return false;
    }

    /**
     * Only the first equal element is removed.
     */
    public boolean remove(Object o) {
	int index = indexOf(o);
	if (index >= 0)
	    remove(index);
	if (index >= 0)
	    return true;
	return false;
    }

    public Object remove(int index) {
	if (index < 0 || index >= size)
	    throw new IndexOutOfBoundsException("" + index);
	Object obj = elements[index];
	// Number of elements after index that shift left, e.g. size 5 and index 1 gives 3.
	int length = size - index - 1;
	if (length > 0) {
	    System.arraycopy(elements, index + 1, elements, index, length);
	}
	// The vacated last slot is cleared so that slots past size stay null.
	elements[size - 1] = null;
	size--;
	return obj;
    }

    /**
     * Removes count elements starting at from; e.g. with size 8, from 2 and count 3, elements 5..7
     * move to 2..4, size becomes 5 and slots 5..7 are nulled.
     */
    public void remove(int from, int count) {
	if (from < 0 || from + count > size)
	    throw new IndexOutOfBoundsException("" + from);
	int length = size - (from + count);
	if (length > 0) {
	    System.arraycopy(elements, from + count, elements, from, length);
	}
	size -= count;
	for (int i = 0; i < count; i++) {
	    elements[size + i] = null;
	}
    }

    public Object elementAt(int index) {
	if (index < 0 || index >= size)
	    throw new IndexOutOfBoundsException("" + index);
	Object obj = elements[index];
	return obj;
    }

    public Object setElementAt(int index, Object o) {
	if (index < 0 || index >= size)
	    throw new IndexOutOfBoundsException("" + index);
	Object tmp = elements[index];
	elements[index] = o;
	return tmp;
    }

    public int getCount() {
	return size;
    }

    public int size() {
	return size;
    }

    public boolean isEmpty() {
	if (size == 0)
	    return true;
	return false;
    }

    /**
     * Grows to max(minSize + 10, twice the capacity), e.g. a full array of 3 needing 4 grows to
     * max(14, 6) = 14, and only the live elements are copied.
     */
    private void checkSize(int minSize) {
	if (minSize > elements.length) {
	    Object oldData[] = elements;
	    elements = new Object[Math.max(minSize + 10, elements.length * 2)];
	    System.arraycopy(oldData, 0, elements, 0, size);
	}
    }

    /**
     * The enumeration reads the current count on each call, so it sees elements added while it is
     * in use.
     */
    public Enumeration elements() {
	return new Enumeration() {
	    int pos;

	    public boolean hasMoreElements() {
		if (pos < getCount()) {
		    return true;
		}
		return false;
	    }

	    public Object nextElement() {
		if (hasMoreElements()) {
		    return elements[pos++];
		}
		throw new IndexOutOfBoundsException();
	    }
	};
    }

    /**
     * Scans the whole backing array, but slots past size hold null, which isInstance rejects, so
     * only live elements are counted.
     */
    public int getCount(Class c) {
	int count = 0;
	int size = elements.length;
	for (int i = 0; i < size; i++) {
	    if (c.isInstance(elements[i])) {
		count++;
	    }
	}
	return count;
    }

    /**
     * Replaces the array instead of nulling slots, which also shrinks the capacity back to
     * startSize.
     */
    public void clear() {
	elements = new Object[startSize];
	size = 0;
    }

    /**
     * Copies at most array.length elements into the given array and never allocates a larger one;
     * slots past size are left as they were.
     */
    public Object[] toArray(Object[] array) {
	System.arraycopy(elements, 0, array, 0, Math.min(size, array.length));
	return array;
    }

    public void add(int pos, Object obj) {
	insert(obj, pos);
    }

    public boolean addAll(Collection c) {
	checkSize(size + c.size());
	Iterator iter = c.iterator();
	while (iter.hasNext()) {
	    elements[size++] = iter.next();
	}
	return true;
    }

    /**
     * Shifts the tail right by csize to open a gap at pos and then fills it in iteration order.
     */
    public boolean addAll(int pos, Collection c) {
	int csize = c.size();
	checkSize(size + csize);
	System.arraycopy(elements, pos, elements, pos + csize, size - pos);
	Iterator iter = c.iterator();
	while (iter.hasNext()) {
	    elements[pos++] = iter.next();
	}
	size += csize;
	return true;
    }

    public boolean containsAll(Collection c) {
	Iterator iter = c.iterator();
	while (iter.hasNext()) {
	    if (contains(iter.next()) == false)
		return false;
	}
	return true;
    }

    public Object get(int index) {
	return elementAt(index);
    }

    public Iterator iterator() {
	return new MyIterator(this);
    }

    /**
     * remove is allowed once per next(), and it steps index back so that the element which shifts
     * into the removed slot is returned next.
     */
    private static class MyIterator implements Iterator {
	private final Vector v;
	int index;
	boolean removable;

	private MyIterator(Vector v) {
	    this.v = v;
	}

	/**
	 * Checks if there is more elements in the list.
	 */
	public boolean hasNext() {
	    if (index < v.size) {
		return true;
	    }
	    return false;
	}

	/**
	 * Returns next object in the list.
	 */
	public Object next() {
	    removable = true;
	    return v.elements[index++];
	}

	public void remove() {
	    if (removable) {
		removable = false;
		v.remove(--index);
	    } else {
		throw new IllegalStateException();
	    }
	}
    }

    /**
     * next and prev are cursor indices with prev always equal to next - 1; lastPos is the index of
     * the element last returned by next or previous, and it is -1 after add or remove.
     */
    private static class MyListIterator implements ListIterator {
	private final Vector v;
	int prev;
	int next;
	int lastPos;
	Object obj;

	private MyListIterator(Vector v) {
	    this(v, 0);
	}

	private MyListIterator(Vector v, int index) {
	    this.v = v;
	    this.next = index;
	    this.prev = index - 1;
	    this.lastPos = -1;
	}

	/**
	 * Inserts before the element that next() would return and moves the cursor past the new
	 * element.
	 */
	public void add(Object o) {
	    v.insert(o, next);
	    next++;
	    prev++;
	    lastPos = -1;
	}

	public boolean hasNext() {
	    if (next < v.size)
		return true;
	    return false;
	}

	public boolean hasPrevious() {
	    if (prev >= 0)
		return true;
	    return false;
	}

	void increment() {
	    lastPos = next;
	    next++;
	    prev++;
	}

	void decrement() {
	    lastPos = prev;
	    next--;
	    prev--;
	}

	public Object next() {
	    if (next < v.size) {
		obj = v.elements[next];
		increment();
		return obj;
	    }
	    throw new NoSuchElementException();
	}

	public int nextIndex() {
	    return next;
	}

	public Object previous() {
	    if (prev >= 0) {
		obj = v.elements[prev];
		this.decrement();
		return obj;
	    }
	    throw new NoSuchElementException();
	}

	public int previousIndex() {
	    return prev;
	}

	/**
	 * After next() the removed element lies before the cursor, so the cursor steps back; after
	 * previous() lastPos equals next and the cursor stays where it is.
	 */
	public void remove() {
	    v.remove(lastPos);
	    if (lastPos < next) {
		next--;
		prev--;
	    }
	    lastPos = -1;
	}

	/**
	 * Writes at lastPos only when the element last returned was non-null.
	 */
	public void set(Object o) {
	    if (obj != null) {
		v.elements[lastPos] = o;
		this.obj = o;
	    }
	}
    }

    public int lastIndexOf(Object o) {
	if (o == null)
	    return -1;

	for (int i = size - 1; i >= 0; i--) {
	    if (elements[i] == null)
		continue;
	    if (elements[i].equals(o))
		return i;
	}
	return -1;
    }

    public ListIterator listIterator() {
	return new MyListIterator(this);
    }

    public ListIterator listIterator(int index) {
	return new MyListIterator(this, index);
    }

    /**
     * Rescans after each removal, so every occurrence of each element of c is removed, not just
     * the first.
     */
    public boolean removeAll(Collection c) {
	Iterator iter = c.iterator();
	boolean res = false;
	while (iter.hasNext()) {
	    Object next = iter.next();
	    int index = indexOf(next);
	    while (index >= 0) {
		remove(index);
		res = true;
		index = indexOf(next);
	    }
	}
	return res;
    }

    /**
     * Removes through its own iterator so that the index stays correct as elements shift.
     */
    public boolean retainAll(Collection c) {
	Iterator iter = iterator();
	boolean res = false;
	while (iter.hasNext()) {
	    if (c.contains(iter.next()) == false) {
		iter.remove();
		res = true;
	    }
	}
	return res;
    }

    /**
     * Unlike setElementAt, an out-of-range position returns null and changes nothing.
     */
    public Object set(int pos, Object obj) {
	Object res = null;
	if (pos < 0 || pos >= size) {
	    return res;
	}
	res = elements[pos];
	elements[pos] = obj;
	return res;
    }

    public java.util.List subList(int fromIndex, int toIndex) {
	throw new UnsupportedOperationException();
    }

    /**
     * Sorts only the live range [0, size), leaving the null slots untouched.
     */
    public void sort(Comparator cmp) {
	Arrays.sort(elements, 0, size, cmp);
    }

    public Object[] toArray() {
	Object[] arr = new Object[size];
	toArray(arr);
	return arr;
    }
}
