/*
 * Sends each event from a collector-style source to one of two hooks. The constructors pass
 * CollectorEvent.class, with an optional priority, to the base listener, and call picks which hook
 * runs.
 */
package com.cytania.reader.pro.filter;

import com.cytania.java.event.Event;
import com.cytania.java.event.EventListener;

public abstract class CollectorEventListener extends EventListener {

    public CollectorEventListener() {
        super(CollectorEvent.class);
    }

    public CollectorEventListener(int priority) {
        super(CollectorEvent.class, priority);
    }

    /**
     * Casts without a check, so an event that is not a CollectorEvent throws ClassCastException.
     * The finished flag sends the event to collected rather than collecting.
     */
    protected void call(Event event) {
        CollectorEvent ce = (CollectorEvent) event;
        if (ce.finished) {
            collected(ce);
        } else {
            collecting(ce);
        }
    }

    protected abstract void collecting(CollectorEvent scanLineEvent);

    protected abstract void collected(CollectorEvent scanLineEvent);
}
