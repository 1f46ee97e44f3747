/*
 * Holds the filter an EventSource applies before delivery, then delivers through handle, which
 * subclasses narrow to typed call methods.
 */
package com.cytania.java.event;

/**
 * Receives the events of one class (and its subclasses) posted to an EventSource it is added to.
 * Built with a sub-id it takes only events of that sub-id, built with a command only events
 * whose command equals it.
 */
public abstract class EventListener {
	final Class eventClass;
	final int subId;
	/**
	 * False only for the sub-id constructor, which is therefore the only way to filter on sid;
	 * with this flag true, every sid matches.
	 */
	final boolean anySubId;
	final Object command;

	public EventListener(Class<? extends Event> eventClass) {
		this.eventClass = eventClass;
		this.subId = 0;
		this.anySubId = true;
		this.command = null;
	}

	public EventListener(Class<? extends Event> eventClass, int subId) {
		this.eventClass = eventClass;
		this.subId = subId;
		this.anySubId = false;
		this.command = null;
	}

	public EventListener(Class<? extends Event> eventClass, Object command) {
		this.eventClass = eventClass;
		this.subId = 0;
		this.anySubId = true;
		this.command = command;
	}

	boolean accepts(Event e) {
		// Example: a listener for IActionEvent with sub-id 3 accepts an IActionEvent of sid 3
		// whatever its command and rejects one of sid 0; a command listener rejects events whose
		// command is null.
		return eventClass.isInstance(e) && (anySubId || e.sid == subId)
				&& (command == null || command.equals(e.command));
	}

	/**
	 * Delivers the event; the result is the listener's answer (true unless a BEventListener says no).
	 */
	boolean handle(Event e) {
		call(e);
		return true;
	}

	protected abstract void call(Event e);
}
