/*
 * An event that carries a fixed command string with its source, optionally tagged with a sid
 * passed up to VEvent.
 */
package com.cytania.java.event;

public class ActionEvent extends VEvent {

	public final String command;

	public ActionEvent(EventSource source, String command) {
		super(source);
		this.command = command;
	}

	public ActionEvent(EventSource source, String command, int sid) {
		super(source, sid);
		this.command = command;
	}
}
