/*
 * Carries one progress report: source and sid go to VEvent, while the percent value and the text
 * stay fixed once the event is built.
 */
package com.cytania.reader;

import com.cytania.java.event.EventSource;
import com.cytania.java.event.VEvent;

/**
 * Progress of a read or a processing step: how far it got (in percent) and a text.
 */
public class ProgressEvent extends VEvent {

    public final int progress;

    public final String text;

    public ProgressEvent(EventSource source, int sid, int progress, String text) {
        super(source, sid);
        this.progress = progress;
        this.text = text;
    }
}
