package com.cytania.reader.pro.filter;

import com.cytania.java.event.EventSource;
import com.cytania.java.event.VEvent;

/**
 * Collects objects for the positions start (inclusive) to end (exclusive) and posts a finished
 * event once every slot is filled.
 */
public abstract class Collector extends EventSource {
    int start;
    int end;
    int remaining;
    protected Object[] rows;

    public Collector(int start, int end) {
        this(null, start, end);
    }

    public Collector(EventSource threadSync, int start, int end) {
        super(threadSync);
        this.start = start;
        this.end = end;
        reset();
    }

    /**
     * remaining is the number of accepted positions, e.g. start 2, end 5 gives 3; each
     * newly filled slot subtracts one.
     */
    protected void reset() {
        int len = end - start;
        rows = new Object[len];
        for (int i = 0; i < len; i++) {
            remaining += 1;
        }
    }

    /**
     * normally called if all objects collected
     */
    protected abstract Object compute();

    /**
     * stores object for given position (row) if the position lies in the accepted range
     * @param position
     * @param obj
     */
    public final void add(int position, Object obj) {
        // Positions outside the range are dropped without an event.
        if(position >= end || position < start)return;
        int index = position - start;
        post(new CollectorEvent(this, obj, position, false));
        // A repeated position still posts a collecting event but is neither stored nor counted
        // again.
        if (rows[index] == null) {
            rows[index] = obj;
            remaining -= 1;
            if (remaining <= 0) {
                post(createEvent(compute()));
                reset();
            }
        }
    }

    protected abstract VEvent createEvent(Object finished);

    public Object[] getRows() {
        return rows;
    }
}
