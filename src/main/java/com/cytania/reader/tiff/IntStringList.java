package com.cytania.reader.tiff;

import com.cytania.java.util.Vector;

class IntStringList {
    IntStringList addEntry(int key, String value) {
        k.add(new Integer(key));
        v.add(value);
        return this;
    }

    private Vector k = new Vector();
    private Vector v = new Vector();
}
