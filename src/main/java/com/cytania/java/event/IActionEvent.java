/*
 * An action event with a command string and optional sub-id; actionCommand is its own field, not
 * the command EventListener filters on.
 */
package com.cytania.java.event;

public class IActionEvent extends VEvent {

	/**
	 * Command string given by the source, kept as passed (callers compare interned constants with ==).
	 */
	public final String actionCommand;

	public IActionEvent(EventSource source, String actionCommand) {
		super(source);
		this.actionCommand = actionCommand;
	}

	public IActionEvent(EventSource source, String actionCommand, int sid) {
		super(source, sid);
		this.actionCommand = actionCommand;
	}

	public String getCommand() {
		return actionCommand;
	}
}
