/*
 * Builds a tree of keys. Each VKey holds a KeyType, a KeyNode that wraps its child keys and an end
 * trigger, and a back link to its parent. That link is set when a parent VKey is built around it.
 */
package com.cytania.reader.parser;

import com.cytania.reader.chars.StringCharSequence;

/**
 * StringCharSequence which also holds its child keys and a reference to its parent VKey
 */
public class VKey extends StringCharSequence {
    KeyType type;
    public final KeyNode keyNode;
    VKey parent;

    public static final KeyType KEY_TYPE_COMMENT = new KeyType(decode(""));
    public static final KeyType KEY_TYPE_DICTIONARY = new KeyType(decode(""), true);
    public static final KeyType KEY_TYPE_NO_ARGS = new KeyType(decode(""), false, false);

    // XORs every char with a repeating 5-value key
    private static String decode(String s) {
        // Each char is XORed with the value picked by its index mod 5, so index 6 uses 75. The
        // result is interned so equal results share one String instance.
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 100;
                    break;
                case 1:
                    k = 75;
                    break;
                case 2:
                    k = 77;
                    break;
                case 3:
                    k = 47;
                    break;
                default:
                    k = 32;
                    break;
            }
            cs[i] = (char) (cs[i] ^ k);
        }
        return new String(cs).intern();
    }

    public VKey(String v, KeyType type) {
        // A leaf with no children and an end trigger of -1.
        this(v, type, new VKey[0], -1);
    }

    public VKey(String name, KeyType type, VKey v) {
        // Wraps exactly one child with an end trigger of 0.
        this(name, type, new VKey[]{v}, 0);
    }

    public VKey(String v, KeyType type, VKey[] children, int endTrigger) {
        super(v);
        this.type = type;

        keyNode = new KeyNode(children, endTrigger);

        // A null or empty array leaves no parent links to set. A child passed to a second VKey has
        // its parent overwritten by the later one.
        if (children != null && children.length > 0) {
            for (int i = 0; i < children.length; i++) {
                VKey key = children[i];
                key.parent = this;
            }
        }
    }

    public KeyType getType() {
        return type;
    }

    public VKey[] getChildren() {
        return keyNode.getChildren();
    }

    public VKey getParent() {
        return parent;
    }

    public ParserTree createParserTree() {
        return keyNode.createParserTree();
    }
}
