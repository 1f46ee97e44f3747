/*
 * Models a tree of parser states: each node holds a CharTree of tokens and one child tree per
 * registered VKey, stored under that VKey. Registering adds the key's token with its attachment,
 * then links the tree the key creates; removing drops both the token and the child.
 */
package com.cytania.reader.parser;

import com.cytania.java.util.Hashtable;

public class ParserTree {
    ParserTree parent;
    Hashtable children = new Hashtable();
    VKey endKey;
    CharTree charTree;

    public ParserTree() {
        charTree = new CharTree();
    }

    public ParserTree(CharTree tree) {
        charTree = tree;
    }

    public ParserTree(CharTree tree, VKey endKey) {
        charTree = tree;
        this.endKey = endKey;
    }

    public ParserTree getChild(VKey key) {
        return ((ParserTree) children.get(key));
    }

    public CharTree getCharTree() {
        return charTree;
    }

    public CharNode register(VKey key) {
        return register(key, null);
    }

    public CharNode register(VKey key, Object value) {
        CharNode e = charTree.addToken(key);
        e.attachment = value;
        // If the key creates no tree, addChild does nothing, so the token stays registered with no
        // child.
        addChild(key.createParserTree(), key);
        return e;
    }

    public void addChild(ParserTree tree, VKey key) {
        if (tree != null) {
            children.put(key, tree);
            // Detaches the tree from its previous parent, which also removes that key's token from
            // the previous parent's CharTree.
            if (tree.parent != null) {
                tree.parent.removeChild(key);
            }
            tree.parent = this;
        }
    }

    public ParserTree removeChild(VKey key) {
        charTree.remove(key);
        return (ParserTree) children.remove(key);
    }
}
