/*
 * Enumerates every descendant of a CharNode, but not the node itself, in depth-first pre-order. It
 * keeps a stack of child enumerations with the current level on top.
 */
package com.cytania.reader.parser;

import com.cytania.java.util.Stack;

import java.util.Enumeration;

class TreeNodeEnumeration implements Enumeration {
    public TreeNodeEnumeration(CharNode realNode) {
        stack.push(realNode.children());
    }

    public boolean hasMoreElements() {
        if (!(stack.isEmpty()) && ((Enumeration) stack.peek()).hasMoreElements()) {
            return true;
        } else {
            return false;
        }
    }

    public Object nextElement() {
        Enumeration enumeration = (Enumeration) stack.peek();
        CharNode node = (CharNode) enumeration.nextElement();
        Enumeration childs = node.children();
        // An exhausted enumeration is popped before the children are pushed, so hasMoreElements
        // only needs to check the top. For root children A (with child B) and C, the order is A,
        // B, C.
        if (!(enumeration.hasMoreElements())) {
            stack.pop();
        }
        if (childs.hasMoreElements()) {
            stack.push(childs);
        }
        return node;
    }

    protected Stack stack = new Stack();
}
