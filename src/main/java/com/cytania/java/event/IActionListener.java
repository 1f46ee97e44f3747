/*
 * Takes IActionEvents, optionally of one sub-id, and hands each to actionPerformed; the cast holds
 * because accepts checks the class first.
 */
package com.cytania.java.event;

public abstract class IActionListener extends VEventListener {

	public IActionListener() {
		super(IActionEvent.class);
	}

	public IActionListener(int subId) {
		super(IActionEvent.class, subId);
	}

	protected void call(VEvent e) {
		actionPerformed((IActionEvent) e);
	}

	public abstract void actionPerformed(IActionEvent e);
}
