/*
 * Ties an Observer to one Hashtable, keeping the table reference and nothing else.
 */
package com.cytania.java.util;

class ObserverImpl implements Observer {
    final Hashtable table;

    ObserverImpl(Hashtable table) {
        this.table = table;
    }
}
