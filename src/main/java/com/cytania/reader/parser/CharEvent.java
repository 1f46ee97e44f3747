/*
 * Carries one character and an int type from an event source, both fixed at construction.
 */
package com.cytania.reader.parser;

import com.cytania.java.event.EventSource;
import com.cytania.java.event.VEvent;

public class CharEvent extends VEvent {

    public final char character;
    public final int type;

    public CharEvent(EventSource source, char character, int type) {
        super(source);

        this.character = character;
        this.type = type;
    }
}
