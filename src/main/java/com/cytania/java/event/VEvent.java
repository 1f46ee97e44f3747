/*
 * Base for ActionEvent and UpdateEvent that forwards its source, an int sid or a command object to
 * Event.
 */
package com.cytania.java.event;

public class VEvent extends Event {
	public VEvent(EventSource source) {
		super(source);
	}

	public VEvent(EventSource source, int sid) {
		super(source, sid);
	}

	public VEvent(EventSource source, Object command) {
		super(source, command);
	}
}
