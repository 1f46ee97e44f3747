package com.cytania.reader.parser;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.chars.ICharSequence;
import com.cytania.reader.chars.SimpleCharSequence;
import com.cytania.uio.Sys;

import java.util.Enumeration;

public class CharNode {
	CharNode parent;
	CharNodeVector children = new CharNodeVector();
	Hashtable childMap = new Hashtable(7);
	char[] chars;

	Object attachment;
	boolean terminal;

	static Character[] charCache = createCharCache();

	private static Character[] createCharCache() {
		Character[] result = new Character[256 + 1];

		for(char c = 0; c < result.length; c++) {
			result[c] = new Character(c);
		}
		return result;
	}

	/**
	 * creates new CharNode with given <code>character</code> and 
	 * parent. For root node parent is <code>null</code>.
	 */
	public CharNode(char character, CharNode parent) {
		chars = new char[] {character};
		this.parent = parent;
	}

	/**
	 * returns child at given <code>index</code>
	 */
	public CharNode getChildAt(int index) {
		return (CharNode)children.get(index);
	}

	/**
	 * returns child count of this node
	 */
	public int getChildCount() {
		return children.getCount();
	}

	/**
	 * returns parent Char node for this node
	 * if this node is Root returned value will be null
	 */
	public CharNode getParent() {
		return parent;
	}

	/**
	 * returns index of child Char node with given
	 * character
	 */
	public int getIndex(char child) {
		return children.indexOf(child);
	}

	public int nextChar(char child) {
		return children.indexOf(child);
	}

	/**
	 * Returns true if this node allows children. Always returns true
	 */
	public boolean getAllowsChildren() {
		return true;
	}

	/**
	 * returns <code>true</code> if this node is leaf (terminal node)
	 */
	public boolean isLeaf() {
		return (children.getCount() == 0 || terminal) ? true : false;
	}

	/**
	 * returns Enumeration of all children for this node
	 */
	public Enumeration children() {
		return children.elements();
	}

	public CharNode add(char character) {
		CharNode result = (CharNode)childMap.get(Character.valueOf(character));

		if(result == null) {
			result = new CharNode(character, this);
			children.add(result);

			childMap.put(Character.valueOf(character), result);
		}

		return result;
	}

	public CharNode remove(char childCharacter) {
		childMap.remove(Character.valueOf(childCharacter));
		return children.remove(childCharacter);
	}

	public void printNode() {
		if(isLeaf()) {
			char[] t = getChars();
			Sys.out.println(t);
		}
	}

    /**
     * returns all characters represented by this node
     */
    public char[] getChars() {
        boolean optimize = ParserListener.enabled;
        int lenght = getLength();
        char[] result = new char[--lenght];

        int pos;
        CharNode node = this;

        // walks up to the root, filling the result from the end
        for(pos = lenght; optimize || pos > 0; node = node.getParent()) {
            pos -= node.getONumber();
            node.getCharacters(result, pos);

            if(optimize) break;
        }
        return result;
    }

	public char getCharacter() {
		return chars[0];
	}

    public void getCharacters(char[] chars, int position) {
        chars[position] = this.chars[0];
    }

	public ICharSequence getToken() {
		return getToken(true);
	}

	public ICharSequence getToken(boolean leaf) {
		ICharSequence result;

		if(leaf && !isLeaf()) {
			result = null;

		} else {
			char[] t = getChars();
			result = new SimpleCharSequence(t);
		}

		return result;
	}

	/**
	 * returns characters of terminal node as String.
	 * For non terminal nodes empty String will be returned
	 */
	@Override
	public String toString() {
		return isLeaf() ? new String(getChars()) : "";
	}

	private int getLength() {
        boolean optimize = ParserListener.enabled;
		CharNode n = this;
		int result = 0;

		for(; optimize || n != null; result += n.getONumber(), n = n.getParent()) {
			if(optimize) break;
        }
		return result;
	}

    protected int getONumber() {
        return 1;
    }
}
