/*
 * Base listener that subscribes only to ParserEvent and forwards each event to gotToken, whose
 * boolean result becomes the result of call.
 */
package com.cytania.reader.parser;

import com.cytania.java.event.BEvent;
import com.cytania.java.event.BEventListener;

public abstract class ParserListener extends BEventListener {
	/**
	 * When set, each StreamParser construction increments ObjectStack.SObject.count.
	 */
	static public boolean enabled;
	
	public ParserListener() {
		super(ParserEvent.class);
	}

	public ParserListener(int priority) {
		super(ParserEvent.class, priority);
	}

	public ParserListener(Object componentToListen) {
		super(ParserEvent.class, componentToListen);
	}

	protected boolean call(BEvent event) {
		return gotToken((ParserEvent) event);
	}

	abstract public boolean gotToken(ParserEvent ke);
}
