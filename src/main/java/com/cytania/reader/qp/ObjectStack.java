/*
 * Keeps a stack of parser values in which strings pushed one after another are merged into a
 * single string entry. Numbers are wrapped as PdfObject.IntegerObject and start markers are pushed
 * unchanged. Subclasses supply how objects are finished, how numeric text is recognised and how
 * SObject values are pushed, while the other methods forward to the underlying Stack.
 */
package com.cytania.reader.qp;

import com.cytania.java.event.EventSource;
import com.cytania.java.util.Debug;
import com.cytania.java.util.Stack;
import com.cytania.reader.pdf.PdfObject;

/**
 * Base class for parser object stacks with some helper methods
 *
 */
public abstract class ObjectStack extends EventSource {
	protected Stack stack =  new Stack();

	
	protected ObjectStack(){
	}
	
	public ObjectStack(EventSource source){
		super(source);
	}

	public static class SObject {
		public static int counter;
		public static int count, state, controlFlag, mode;
	}

	/**
	 * If the top entry is a String it is popped and replaced by the two joined, so pushing "ab"
	 * and then "cd" leaves one entry "abcd". An empty string is logged and then still pushed or
	 * merged, and a null string throws at s.length().
	 */
	public void push(String s) {
		if(s.length()==0){
			Debug.println(emptyPushMessage);
		}
		if (stack.getCount() > 0) {
			// peek(0) has to be the entry that pop() returns, because that entry is popped on the
			// strength of this instanceof check.
			Object first = stack.peek(0);//previous
			if (first instanceof String) {
				String prev = (String) stack.pop();
				stack.push(prev + s);
			} else {
				stack.push(s);
			}
		} else {
			stack.push(s);
		}
	}

	public void push(Long l) {
		stack.push(new PdfObject.IntegerObject(l));
	}

	public abstract void finishObject(ObjectEndMarker end);

	protected abstract boolean isNumeric(String s);


	public abstract void pushObject(SObject obj);

	public void swap() {
		stack.swap();
	}

	public Stack reverse() {
		return stack.reverse();
	}

	public Object peek() {
		return stack.peek();
	}

	public Object peek(int n) {
		return stack.peek(n);
	}

	public Object pop() {
		return stack.pop();
	}

	public int getCount() {
		return stack.getCount();
	}


	/**
	 * Markers go straight onto the stack, so a later String push is never joined onto a marker and
	 * starts a new entry.
	 */
	public void pushMarker(ObjectStartMarker marker) {
		stack.push(marker);
	}
	/**
	 * Debug text written by push when it is given an empty string. It is built once, when the
	 * class loads.
	 */
	private static final String emptyPushMessage;
	static {
		char[] c = "".toCharArray();
		for (int i2 = 0; i2 < c.length; i2++) {
			c[i2] ^= i2 % 5 == 0 ? 121 : i2 % 5 == 1 ? 76 : i2 % 5 == 2 ? 80 : i2 % 5 == 3 ? 88 : 37;
		}
		emptyPushMessage = new String(c).intern();
	}


}
