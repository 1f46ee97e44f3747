package com.cytania.reader.tiff;

import com.cytania.java.event.EventSource;
import com.cytania.java.event.VEvent;

/**
 * Event that is passed to an IFD_ChangeListener.
 * @see IFD_ChangeListener
 */
public class IFD_ChangeEvent extends VEvent {

    public IFD_ChangeEvent(EventSource source) {
        super(source);
    }
}
