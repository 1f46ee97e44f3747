package com.cytania.java.event;

public abstract class ActionListener extends VEventListener {

	static Class eventClass;

	public ActionListener() {
		super(loadEventClass());
	}

	public ActionListener(int subId) {
		super(loadEventClass(), subId);
	}

	/**
	 * Resolves ActionEvent once and caches it in the static field. A missing class becomes
	 * NoClassDefFoundError.
	 */
	static private Class loadEventClass() {
		Class c = eventClass;
		if (c == null) {
			try {
				c = Class.forName("com.cytania.java.event.ActionEvent");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			eventClass = c;
		}
		return c;
	}

	protected void call(VEvent e) {
		actionPerformed((ActionEvent)e);
	}

	public abstract void actionPerformed(ActionEvent e);
}
