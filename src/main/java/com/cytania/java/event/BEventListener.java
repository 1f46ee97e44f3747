/*
 * Narrows listener callbacks to BEvents and passes the boolean answer back through handle, which
 * EventSource.dispatch uses to clear its result.
 */
package com.cytania.java.event;

/**
 * Listener for BEvents; each call answers a boolean that EventSource.post(BEvent, boolean) returns.
 */
public abstract class BEventListener extends EventListener {

	public BEventListener(Class<? extends Event> eventClass) {
		super(eventClass);
	}

	public BEventListener(Class<? extends Event> eventClass, int subId) {
		super(eventClass, subId);
	}

	public BEventListener(Class<? extends Event> eventClass, Object command) {
		super(eventClass, command);
	}

	boolean handle(Event e) {
		return call((BEvent) e);
	}

	/**
	 * The answer is dropped on this path; eventClass must be BEvent or a subclass, or these casts
	 * throw ClassCastException.
	 */
	protected void call(Event e) {
		call((BEvent) e);
	}

	protected abstract boolean call(BEvent e);
}
