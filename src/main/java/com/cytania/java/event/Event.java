/*
 * Carries the posting source together with the sub-id and command that EventListener.accepts
 * compares when deciding delivery.
 */
package com.cytania.java.event;

/**
 * Base of all events: the source that posts it, an optional sub-id and an optional command.
 * Listeners registered with a sub-id or a command only receive events carrying the same one.
 */
public class Event {
	public final EventSource source;
	/**
	 * Defaults to 0, so an event built without a sub-id still reaches listeners registered for
	 * sub-id 0.
	 */
	protected int sid;
	protected Object command;

	public Event(EventSource source) {
		this.source = source;
	}

	public Event(EventSource source, int sid) {
		this.source = source;
		this.sid = sid;
	}

	public Event(EventSource source, Object command) {
		this.source = source;
		this.command = command;
	}

	public EventSource getSource() {
		return source;
	}
}
