/*
 * Carries a parsed Entry to listeners; the event's string is the entry's value as text, and the
 * entry stays retrievable.
 */
package com.cytania.reader.parser;

import com.cytania.java.event.BEvent;
import com.cytania.java.event.EventSource;

public class ParserEvent extends BEvent {
    Entry entry;

    public ParserEvent(EventSource source, Entry entry) {
        super(source, String.valueOf(entry.getValue()));
        this.entry = entry;
    }

    public Entry getEntry() {
        return entry;
    }
}
