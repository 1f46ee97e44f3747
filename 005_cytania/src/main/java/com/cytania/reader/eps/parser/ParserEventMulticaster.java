/*
 * Chains ParserListener instances into a binary tree of AWTEventMulticaster nodes, so one
 * reference can pass an event to all of them. add and remove return the new head of the chain,
 * which is null when the chain is empty.
 */
package com.cytania.reader.eps.parser;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

public class ParserEventMulticaster extends AWTEventMulticaster
		implements ParserListener {

	public ParserEventMulticaster(EventListener l1, EventListener l2) {
		super(l1, l2);
	}

	public boolean gotToken(ParserEvent evt) {
		// The non-short-circuit & calls both sides even when the first returns false, so every
		// listener sees the token and the result is true only if all of them return true.
		return ((ParserListener) a).gotToken(evt)
				& ((ParserListener) b).gotToken(evt);
	}

	public static ParserListener add(ParserListener a, ParserListener b) {
		return (ParserListener) addInternal(a, b);
	}

	public static ParserListener remove(ParserListener l, ParserListener oldBCode) {
		return (ParserListener) removeInternal(l, oldBCode);
	}

	protected static EventListener addInternal(EventListener a, EventListener b) {
		if (a == null) return b;
		if (b == null) return a;
		return new ParserEventMulticaster(a, b);
	}

	protected static EventListener removeInternal(EventListener l, EventListener oldBCode) {
		if ((l == oldBCode) || (l == null)) {
			return null;
		} else if (l instanceof AWTEventMulticaster) {
			ParserEventMulticaster m = (ParserEventMulticaster) l;
			if (oldBCode == m.a) return m.b;
			if (oldBCode == m.b) return m.a;
			EventListener a2 = removeInternal(m.a, oldBCode);
			EventListener b2 = removeInternal(m.b, oldBCode);
			if (a2 == m.a && b2 == m.b) return m;
			return addInternal(a2, b2);
		} else
			return l;        // it's not here
	}

}
