/*
 * Adapts the generic event listener to IFD change events by forwarding each delivered event to
 * ifdChanged.
 */
package com.cytania.reader.tiff;

import com.cytania.java.event.VEvent;
import com.cytania.java.event.VEventListener;

public abstract class IFD_ChangeListener extends VEventListener {

    public IFD_ChangeListener() {
        super(IFD_ChangeEvent.class);
    }

    public abstract void ifdChanged(IFD_ChangeEvent e);

    @Override
    protected void call(VEvent e) {
        // An event that is not an IFD_ChangeEvent throws ClassCastException here, before
        // ifdChanged runs.
        ifdChanged((IFD_ChangeEvent) e);
    }
}
