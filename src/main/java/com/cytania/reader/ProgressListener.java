/*
 * Turns VEvent delivery into progress callbacks. The constructor registers for ProgressEvent, and
 * call casts each delivered event and passes it to the abstract imageProgress. imageComplete does
 * nothing unless a subclass overrides it.
 */
package com.cytania.reader;

import com.cytania.java.event.VEvent;
import com.cytania.java.event.VEventListener;

/**
 * Receives the ProgressEvents of the source it is added to. Readers that report through an
 * ActionListener (ProgressActionListener) call imageProgress(int) and imageComplete().
 */
public abstract class ProgressListener extends VEventListener {

    public ProgressListener() {
        super(ProgressEvent.class);
    }

    protected void call(VEvent e) {
        imageProgress((ProgressEvent) e);
    }

    public abstract void imageProgress(ProgressEvent event);

    /**
     * The wrapped event has a null source, sid 0 and null text, so implementations must not rely
     * on those fields.
     */
    public void imageProgress(int percent) {
        imageProgress(new ProgressEvent(null, 0, percent, null));
    }

    public void imageComplete() {
    }
}
