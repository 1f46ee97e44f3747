/*
 * Records tokens in read order on a stack and also in a bag keyed by value. The newest entry can
 * then be extended with parameter lists, and entries can be counted or fetched by token.
 */
package com.cytania.reader.parser;

import com.cytania.java.util.HashBag;
import com.cytania.java.util.Stack;
import com.cytania.reader.chars.ICharSequence;

public class Dictionary {
	Stack stack = new Stack();
	HashBag bag = new HashBag();

	/**
	 * Puts a token with its offset into the dictionary.
	 */
	Entry addToken(Object o, long filePointer) {
		Entry e = new Entry();
		e.value = o;
		e.offset = filePointer;
		stack.push(e);

		bag.put(o, e);
		return e;
	}

	/**
	 * adds keys with their Arguments to last Entry in Dictionary
	 */
	Entry addParameters(ICharSequence[] keys, long filePointer) {
		Entry e = (Entry) stack.peek();
		e.paramEndOffset = filePointer;
		Arguments sf = Arguments.create((ICharSequence) e.value);
		sf.set(keys);
		// Each call appends one more Arguments set; the shared empty array is replaced rather than
		// written to.
		if (e.arguments == Entry.EMPTY_ARGUMENTS) {
			e.arguments = new Arguments[] { sf };
		} else {
			Arguments[] na = new Arguments[e.arguments.length + 1];
			System.arraycopy(e.arguments, 0, na, 0, e.arguments.length);
			na[na.length - 1] = sf;
			e.arguments = na;
		}
		return e;
	}

	public Entry peek() {
		return (Entry) stack.peek();
	}

}
