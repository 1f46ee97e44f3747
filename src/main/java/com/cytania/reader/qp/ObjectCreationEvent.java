/*
 * An event that carries the object a stack has just created, fixed at construction and handed to
 * listeners through getCreatedObject.
 */
package com.cytania.reader.qp;

import com.cytania.java.event.EventSource;
import com.cytania.java.event.VEvent;

/**
 * Posted by an object stack when it has created an object.
 */
public class ObjectCreationEvent extends VEvent {
    final Object createdObject;

    public ObjectCreationEvent(EventSource source, Object createdObject) {
        super(source);
        this.createdObject = createdObject;
    }

    public Object getCreatedObject() {
        return createdObject;
    }
}
