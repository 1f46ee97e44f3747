/*
 * Narrows callbacks to VEvents; handle is inherited and always answers true, so these listeners
 * never make a BEvent post return false.
 */
package com.cytania.java.event;

/**
 * Listener for VEvents; answers nothing.
 */
public abstract class VEventListener extends EventListener {

	public VEventListener(Class<? extends Event> eventClass) {
		super(eventClass);
	}

	public VEventListener(Class<? extends Event> eventClass, int subId) {
		super(eventClass, subId);
	}

	public VEventListener(Class<? extends Event> eventClass, Object command) {
		super(eventClass, command);
	}

	protected void call(Event e) {
		call((VEvent) e);
	}

	protected abstract void call(VEvent e);
}
