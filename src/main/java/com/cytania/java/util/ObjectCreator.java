/*
 * Builds an object lazily on a background thread and lets callers block until a result is
 * available. startWork launches at most one worker thread per instance, which runs create(),
 * records its result in success and marks the instance loaded; if it throws, the error is logged
 * and errored is set instead. getObject returns get(info) at once when work has finished, and
 * otherwise starts the work and waits on this monitor until get(info) yields non-null or loading
 * ends. The flags are volatile because the worker thread sets them.
 */
package com.cytania.java.util;

import com.cytania.java.event.EventSource;
import com.cytania.java.event.ProxyEventSource;
import com.cytania.java.event.UpdateEvent;
import com.cytania.java.event.UpdateListener;

public abstract class ObjectCreator {

    protected volatile boolean loaded;
    protected volatile boolean errored;
    protected volatile boolean success;

    private volatile boolean loading;

    protected ProxyEventSource eventSource = new ProxyEventSource(
	    new EventSource());


    /**
     * Runs on the worker thread; loaded is set before wakeUp so that waiters woken by it see the
     * finished state.
     */
    void runIt() throws Throwable {
	success = create();
	loading = false;
	loaded = true;
	wakeUp();
    }

    protected abstract boolean create() throws Throwable;


    protected abstract Object get(Object info);

    protected synchronized void wakeUp() {
	notifyAll();
    }

    /**
     * The guard keeps a second call from starting another thread, and nothing is restarted after
     * loading has finished or failed.
     */
    protected synchronized void startWork() {
	if (loading || loaded || errored) {
	    return;
	}
	loading = true;

	new Thread() {

	    @Override
	    public void run() {
		try {
		    runIt();
		} catch (Throwable ex) {
		    Debug.error(ex);
		    errored = true;
		    wakeUp();
		}
	    }
	}.start();
    }

    public synchronized Object getObject(final Object info) {
	if (loaded || errored) {
	    return get(info);
	}
	if (!loading) {
	    startWork();
	}
	Object iobj = get(info);
	if (iobj != null)
	    return iobj;

	// When notified, the listener removes itself and wakes the waiters so they call get(info)
	// again.
	eventSource.addEventListener(new UpdateListener(info) {

	    @Override
	    protected void update(UpdateEvent e) {
		eventSource.removeEventListener(this);
		wakeUp();
	    }
	});

	// wait until the object is available or loading has finished
	while (true) {
	    try {
		// wait releases the monitor, which lets the worker's synchronized wakeUp run; an interrupt
		// is swallowed and the loop simply checks again.
		wait();
	    } catch (InterruptedException e) {
	    }
	    iobj = get(info);
	    if (loaded || errored) {
		if (iobj == null) {
		    iobj = get(info);
		}
		break;
	    }
	    if (iobj != null)
		break;
	}
	return iobj;
    }
    public boolean isSuccess() {
	return success;
    }
}
