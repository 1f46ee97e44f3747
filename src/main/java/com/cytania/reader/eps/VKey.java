/*
 * A parser key that is its own text plus a KeyType. All the structural accessors return null, so
 * code that walks key trees must treat a VKey as a leaf.
 */
package com.cytania.reader.eps;

import com.cytania.reader.eps.parser.ParserTree;
import com.cytania.reader.eps.parser.StringCharSequence;

/**
 * A key of the EPS stream parser (eps.parser): its text and type. The keys made here open no scope of
 * their own: they have no parent, no sub-keys and no user object.
 */
public class VKey extends StringCharSequence {
    /** comments (%%Name: parameters) */
    public static final KeyType KEY_TYPE_COMMENT = new KeyType(false, true);

    /**
     * Fixed at construction; for example, KEY_TYPE_COMMENT.
     */
    final KeyType type;

    public VKey(String name, KeyType type) {
        super(name);
        this.type = type;
    }

    public KeyType getType() {
        return type;
    }

    public VKey getParent() {
        return null;
    }

    public VKey[] getKeys() {
        return null;
    }

    public Object getUserObject() {
        return null;
    }

    /**
     * The scope the key opens, null for none.
     */
    public ParserTree createParserTree() {
        return null;
    }
}
