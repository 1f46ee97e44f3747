/*
 * Models nested token scopes. Each node owns a char tree of the keys valid in its scope and maps
 * those keys to the child scope each one opens. Registering a key adds it to the char tree and
 * links the scope the key creates.
 */
package com.cytania.reader.eps.parser;

import com.cytania.reader.eps.VKey;

import java.util.Hashtable;

public class ParserTree {
  ParserTree parent;

  Hashtable children = new Hashtable();

  VKey key;

  CharTree charTree;

  public ParserTree() {
    charTree = new CharTree();
  }

  public ParserTree(CharTree ct) {
    charTree = ct;
  }

  public ParserTree(CharTree ct, VKey key) {
    charTree = ct;
    this.key = key;
  }

  public ParserTree getChild(VKey key) {
    return (ParserTree) children.get(key);
  }

  public CharTree getCharTree() {
    return charTree;
  }

  public CharNode register(VKey key) {
    return register(key, null);
  }

  public CharNode register(VKey key, Object userObject) {
    CharNode node = charTree.addToken(key);
    node.userObject = userObject;
    addChild(key.createParserTree(), key);
    return node;
  }

  public void addChild(ParserTree pt, VKey key) {
    if (pt != null) {
      children.put(key, pt);
      // When the scope already has a parent, that parent's removeChild runs, which drops the key
      // from its char tree and its children.
      if (pt.parent != null) {
        pt.parent.removeChild(key);
      }
      pt.parent = this;
    }
  }

  public ParserTree removeChild(VKey key) {
    charTree.remove(key);
    return (ParserTree) children.remove(key);
  }
}
