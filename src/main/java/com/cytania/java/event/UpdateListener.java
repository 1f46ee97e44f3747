/*
 * Listener base registered for UpdateEvent: constructors hand that event class to VEventListener,
 * and call casts each event before passing it to update.
 */
package com.cytania.java.event;

public abstract class UpdateListener extends VEventListener {

	static Class eventClass;

	public UpdateListener() {
		super(loadEventClass());
	}

	public UpdateListener(Object command) {
		super(loadEventClass(), command);
	}

	/**
	 * Resolves UpdateEvent once and caches it statically; a lookup failure becomes
	 * NoClassDefFoundError.
	 */
	static private Class loadEventClass() {
		Class c = eventClass;
		if (c == null) {
			try {
				c = Class.forName("com.cytania.java.event.UpdateEvent");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			eventClass = c;
		}
		return c;
	}

	protected abstract void update(UpdateEvent e);

	protected void call(VEvent e) {
		update((UpdateEvent)e);
	}
}
