/*
 * An event subtype that hands its source, plus an optional int sid or command object, to Event.
 */
package com.cytania.java.event;

public class BEvent extends Event {
	public BEvent(EventSource source) {
		super(source);
	}
	
	public BEvent(EventSource source, int sid) {
		super(source, sid);
	}

	public BEvent(EventSource source, Object command) {
		super(source, command);
	}
}
