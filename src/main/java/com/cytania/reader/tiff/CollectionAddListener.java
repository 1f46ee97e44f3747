/*
 * Parser listener that appends the builder currently held in the shared one-slot array to a vector
 * on each token. NewCollectionListener fills that slot with a fresh builder.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Vector;
import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

class CollectionAddListener extends ParserListener {
    private final IFDBuilder[] current;
    private final Vector v;

    CollectionAddListener(Object key, IFDBuilder[] current, Vector v) throws ClassNotFoundException {
        super(key);
        this.current = current;
        this.v = v;
    }

    public boolean gotToken(ParserEvent pe) {
        // An empty slot, where no builder has been started yet, adds nothing, but the listener
        // still returns true.
        if (current[0] != null) {
            v.add(current[0]);
        }
        return true;
    }
}
