/*
 * Keeps a locked listener list per source; dispatch filters by accepts, folds the answers into one
 * result and then repeats along the parent chain.
 */
package com.cytania.java.event;

import java.util.ArrayList;

/**
 * Holds listeners and posts events to those whose class, sub-id and command fit; an event posted
 * here is then posted to the parent source as well.
 */
public class EventSource {
	public static int counter;
	public static int controlCounter;
	public static int state;
	public static int toggleFlag;

	protected final EventSource parent;
	private final Object source;
	/**
	 * Locked on itself only while copying or changing it, so listeners can add or remove listeners
	 * without deadlock.
	 */
	private final ArrayList listeners = new ArrayList();

	public EventSource() {
		this((EventSource) null);
	}

	public EventSource(EventSource parent) {
		this.parent = parent;
		this.source = this;
	}

	/**
	 * A source posting on behalf of another object, which getSource returns.
	 */
	public EventSource(Object source) {
		this.parent = null;
		this.source = source;
	}

	public Object getSource() {
		return source;
	}

	public void addEventListener(EventListener l) {
		synchronized (listeners) {
			listeners.add(l);
		}
	}

	public void removeEventListener(EventListener l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}

	public void post(VEvent e) {
		dispatch(e, true);
	}

	/**
	 * Posts the event with the given command.
	 */
	public void post(Event e, Object command) {
		// The command is written into the event itself, so it stays set afterwards and parent
		// sources see it.
		e.command = command;
		dispatch(e, true);
	}

	/**
	 * Returns result when no listener answers false.
	 */
	public boolean post(BEvent e, boolean result) {
		return dispatch(e, result);
	}

	/**
	 * Listeners may remove themselves while called, so a copy is walked.
	 */
	protected boolean dispatch(Event e, boolean result) {
		Object[] ls;
		synchronized (listeners) {
			// A listener added during dispatch misses this event; one removed during it is still
			// called if the copy holds it.
			ls = listeners.toArray();
		}
		for (int i = 0; i < ls.length; i++) {
			EventListener l = (EventListener) ls[i];
			// Every accepting listener runs, even after one has answered false.
			if (l.accepts(e) && !l.handle(e)) {
				result = false;
			}
		}
		if (parent != null) {
			// The parent starts from true, so only its listeners can lower the result; a caller's
			// false stays false.
			result &= parent.dispatch(e, true);
		}
		return result;
	}
}
