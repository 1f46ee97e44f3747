/*
 * A singly linked list of EpsObjects whose head node is the list itself. tail allows constant-time
 * appends, and count starts at 1 for the head.
 */
package com.cytania.reader.eps;

class EpsObjectList extends EpsObjectNode {

    EpsObjectNode tail;

    int count = 1;

    public EpsObjectList(EpsObject object) {
        super(object);
        this.tail = this;
    }

    public void add(EpsObject object) {
        EpsObjectNode node = new EpsObjectNode(object);
        tail.next = node;
        tail = node;
        count++;
    }
}
