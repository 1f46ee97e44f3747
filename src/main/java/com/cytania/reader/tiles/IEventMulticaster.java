/*
 * Chains TileCreationListeners on top of AWTEventMulticaster so that one reference can pass a
 * tileCreated call on to many listeners. add and remove build and prune that chain.
 */
package com.cytania.reader.tiles;

import java.awt.AWTEventMulticaster;

/**
 * A multicaster for TileCreationListeners
 */
public class IEventMulticaster extends AWTEventMulticaster implements
        TileCreationListener {

    public IEventMulticaster(TileCreationListener a, TileCreationListener b) {
        super(a, b);
    }

    /**
     * forwards to listeners
     */
    public void tileCreated(TileCreationEvent e) {
        ((TileCreationListener) a).tileCreated(e);
        ((TileCreationListener) b).tileCreated(e);
    }

    /**
     * A null side returns the other argument unchanged, so a single listener is stored without a
     * wrapper. Only two non-null listeners get a new multicaster node.
     */
    public static TileCreationListener add(TileCreationListener a, TileCreationListener b) {
        if (a == null)
            return b;
        if (b == null)
            return a;
        return new IEventMulticaster(a, b);
    }

    public static TileCreationListener remove(TileCreationListener l, TileCreationListener oldl) {
        return (TileCreationListener) removeInternal(l, oldl);
    }

}
