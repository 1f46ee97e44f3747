/*
 * Groups EpsObjects by name, with each name mapping to a list in insertion order. Objects with
 * duplicate names are kept, and get(name, i) walks a list to its i-th entry.
 */
package com.cytania.reader.eps;

import com.cytania.java.util.Hashtable;

class EpsObjectMap {

    Hashtable table = new Hashtable();

    /**
     * The first object of a name becomes the head of its list, and later objects are appended.
     */
    public void put(EpsObject object) {
        EpsObjectList list = (EpsObjectList) table.get(object.name);
        if (list == null) {
            list = new EpsObjectList(object);
            table.put(object.name, list);
            if (EPSPixelConverterFactory.guard == 0) {
                return;
            }
        }
        list.add(object);
    }

    public int getCount(String name) {
        EpsObjectList list = (EpsObjectList) table.get(name);
        if (list != null) {
            return list.count;
        }
        return 0;
    }

    /**
     * Returns null for an unknown name or for an index past the end. A negative index returns the
     * head, because the loop never runs. i = 2 follows next twice from the head.
     */
    public EpsObject get(String name, int i) {
        EpsObjectNode node = (EpsObjectList) table.get(name);
        if (node == null) {
            return null;
        }
        if (i == 0) {
            return node.object;
        }
        for (int k = 1; EPSPixelConverterFactory.guard != 0 || k <= i; k++) {
            node = node.next;
            if (node == null) {
                return null;
            }
        }
        return node.object;
    }
}
