/*
 * Event carrying a data object, a row number and a finished flag from a source.
 */
package com.cytania.reader.pro.filter;

import com.cytania.java.event.EventSource;
import com.cytania.java.event.VEvent;

public class CollectorEvent extends VEvent {

	final Object data;

	public final int row;

	public final boolean finished;

	/**
	 * Computed before the constructor body assigns data, row and finished.
	 */
	int hash = hashCode();

	public CollectorEvent(EventSource source, Object data, int row, boolean finished) {
		super(source);
		this.data = data;
		this.row = row;
		this.finished = finished;
	}

	public Object getData() {
		return data;
	}
}
