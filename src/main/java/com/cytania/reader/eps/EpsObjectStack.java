/*
 * Builds composite objects on a token stack. finishObject pops tokens back to the matching start
 * marker, hands them in their original order to the end marker's creator, pushes the result and
 * posts a creation event keyed by its name.
 */
package com.cytania.reader.eps;

import com.cytania.java.event.EventSource;
import com.cytania.java.util.Vector;
import com.cytania.reader.qp.ObjectCreationEvent;
import com.cytania.reader.qp.ObjectCreator_Stack;
import com.cytania.reader.qp.ObjectEndMarker;
import com.cytania.reader.qp.ObjectStack;
import com.cytania.reader.qp.ObjectStartMarker;

public class EpsObjectStack extends ObjectStack {

    public EpsObjectStack(EventSource source) {
        super(source);
    }

    public void finishObject(ObjectEndMarker end) {
        ObjectCreator_Stack creator = end.getObjectCreator();
        Vector tokens = new Vector();
        ObjectStartMarker start = end.getStartMarker();

        Object token;
        do {
            // The loop requires the start marker to be on the stack.
            token = stack.pop();
            if (token != start) {
                // Inserting at index 0 undoes the pop order, so pushes of start, a, b give the
                // list [a, b].
                tokens.insert(token, 0);
            }
        } while (token != start);
        EpsObject obj = (EpsObject) creator.createObject(tokens);
        stack.push(obj);
        post(new ObjectCreationEvent(this, obj), obj.name);
    }

    public void pushObject(ObjectStack.SObject obj) {
        stack.push(obj);
    }

    protected boolean isNumeric(String s) {
        return false;
    }

    public void push(String s) {
        stack.push(s);
    }

}
