/*
 * Sends registration and dispatch straight to target, so posts made here reach target's listeners
 * and its parent chain, while the proxy itself holds no listeners.
 */
package com.cytania.java.event;

/**
 * Forwards listeners and events to another source.
 */
public class ProxyEventSource extends EventSource {
	protected final EventSource target;

	public ProxyEventSource(EventSource target) {
		this.target = target;
	}

	public void addEventListener(EventListener l) {
		target.addEventListener(l);
	}

	public void removeEventListener(EventListener l) {
		target.removeEventListener(l);
	}

	protected boolean dispatch(Event e, boolean result) {
		return target.dispatch(e, result);
	}
}
