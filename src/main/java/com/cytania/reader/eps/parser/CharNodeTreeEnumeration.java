/*
 * Walks every descendant of a root node depth-first, in preorder, using a stack of child
 * enumerations. nextElement draws from the enumeration on top of the stack, pops it once it is
 * exhausted, and then pushes the returned node's children if it has any. The only empty
 * enumeration that can sit on the stack is the root's own, pushed at construction.
 */
package com.cytania.reader.eps.parser;

import com.cytania.java.util.Stack;

import java.util.Enumeration;

/**
 * Depth-first Enumeration over all descendant nodes of given root node.
 */
class CharNodeTreeEnumeration implements Enumeration
{
	protected Stack stack = new Stack();

	/**
	 * Creates new CharNodeTreeEnumeration
	 * @param root root node
	 */
	public CharNodeTreeEnumeration(CharNode root)
	{
		Enumeration rootEnum = root.children();
		stack.push(rootEnum);
	}

	public boolean hasMoreElements()
	{
		// Only the top enumeration needs checking, since exhausted levels are popped at once in
		// nextElement.
		if (stack.isEmpty()) return false;
		Enumeration e = (Enumeration) stack.peek();
		return e.hasMoreElements();
	}

	public Object nextElement()
	{
		Enumeration current = (Enumeration) stack.peek();
		CharNode node = (CharNode) current.nextElement();
		Enumeration children = node.children();
		// Popping before pushing lets the parent level resume once the children are done. For
		// example, root children A and B, with A having child C, yield A, C, B.
		if (!current.hasMoreElements())
		{
			stack.pop();
		}
		if (children.hasMoreElements())
		{
			stack.push(children);
		}
		return node;
	}
}
