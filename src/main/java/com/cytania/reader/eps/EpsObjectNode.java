/*
 * One link of an EpsObjectList, holding an object and its successor.
 */
package com.cytania.reader.eps;

class EpsObjectNode {

    EpsObject object;
    EpsObjectNode next;

    public EpsObjectNode(EpsObject object) {
        super();
        this.object = object;
    }
}
