/*
 * Passes ObjectCreationEvent.class and its owner to the base listener, and forwards each event
 * delivered through call to objectCreated after casting it.
 */
package com.cytania.reader.qp;

import com.cytania.java.event.VEvent;
import com.cytania.java.event.VEventListener;

public abstract class ObjectCreationListener extends VEventListener {

    public ObjectCreationListener(Object owner) {
        super(ObjectCreationEvent.class, owner);
    }

    public abstract void objectCreated(ObjectCreationEvent event);

    @Override
    protected void call(VEvent e) {
        objectCreated((ObjectCreationEvent) e);
    }
}
