package com.cytania.java.event;

public abstract class ActionListener extends VEventListener {

	static Class eventClass;

	public ActionListener() throws ClassNotFoundException {
		super(loadEventClass());
	}

	public ActionListener(int subId) throws ClassNotFoundException {
		super(loadEventClass(), subId);
	}

	/**
	 * Resolves ActionEvent once and caches it in the static field. A missing class becomes
	 * NoClassDefFoundError, so the declared ClassNotFoundException never escapes.
	 */
	static private Class loadEventClass() throws ClassNotFoundException {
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
