/*
 * Returns every node below the root in depth-first pre-order, using a stack of child enumerations;
 * the root itself is never returned.
 */
package com.cytania.reader.eps.parser;

import com.cytania.java.util.Stack;

import java.util.Enumeration;

/**
 * Depth-first enumeration.
 */
class CharTreeEnumeration implements Enumeration {

    protected Stack stack = new Stack();

    public CharTreeEnumeration(CharNode rootNode) {
        stack.push(rootNode.children());
    }

    public boolean hasMoreElements() {
        return (!stack.isEmpty() && ((Enumeration)stack.peek()).hasMoreElements());
    }

    public Object nextElement() {
        Enumeration enumer;
        CharNode node;

        enumer = (Enumeration)stack.peek();

        node = (CharNode)enumer.nextElement();
        Enumeration children = node.children();

        // An exhausted enumeration is popped before the node's children are pushed, so
        // hasMoreElements only has to check the top of the stack.
        if(!enumer.hasMoreElements()) {
            stack.pop();
        }
        if(children.hasMoreElements()) {
            stack.push(children);
        }

        return node;
    }
}
