/*
 * Listener bound to CharEvent through the superclass constructor, whose call method ignores every
 * event.
 */
package com.cytania.reader.parser;

import com.cytania.java.event.VEvent;
import com.cytania.java.event.VEventListener;

public class CharListener extends VEventListener {

    public CharListener() {
        super(CharEvent.class);
    }

    @Override
    protected void call(VEvent e) {
        // nothing
    }
}
