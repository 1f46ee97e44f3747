/*
 * Carries only its source; UpdateListener casts to it before calling update.
 */
package com.cytania.java.event;

public class UpdateEvent extends VEvent {

	public UpdateEvent(EventSource source) {
		super(source);
	}
}
