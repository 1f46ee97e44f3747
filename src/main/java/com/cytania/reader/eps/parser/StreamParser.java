/*
 * Byte-driven token parser: parse reads the input line by line and passes each byte, with its file
 * offset, to the active char handler. The default handler matches keys in the current char tree
 * and stores them in the dictionary. A key with parameters switches control to the parameter
 * handler, which hands it back at an end character. Each posted token reaches the global
 * listeners, among them the tree handler that moves between nested scopes, plus any listeners
 * keyed by that token; a false result stops parsing.
 */
package com.cytania.reader.eps.parser;

import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.eps.VKey;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.IOutils;
import com.cytania.java.util.Stack;
import com.cytania.util.Vector;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class StreamParser implements CharHandler {
  /**
   * Char tree of the active scope; the tree handler replaces it on scope changes, and the handlers
   * reset current to its root after each token.
   */
  protected CharTree tree;

  protected CharNode current;

  protected VKey lastToken;

  protected long offset;

  /**
   * Listener chain built by ParserEventMulticaster; it starts null.
   */
  ParserListener listeners;

  /**
   * Maps a token key to its own listener chain; a key's entry is dropped once its chain becomes
   * null.
   */
  Hashtable keyedListeners = new Hashtable();

  protected Dictionary dictionary;

  Vector pendingTokens = new Vector();

  Stack stack = new Stack();

  protected ParserTree parserTree;

  // default char handler is used to search for keys
  CharHandler defaultHandler;

  // parameter handler collects the parameters of a token that has them.
  CharHandler parameterHandler;

  // receives chars that match no token
  public CharHandler unknownCharHandler;

  // current char handler. It is changed when parameterHandler starts to accumulate parameters.
  protected CharHandler handler;

  ParserTreeHandler treeHandler;

  /**
   * Maps each registered token's character sequence to its key, so a matched leaf's token text
   * resolves back to the VKey.
   */
  Hashtable keys = new Hashtable();

  public static boolean verbose;

  public StreamParser() {
    this(new ParserTree());
  }

  public StreamParser(Enumeration enumeration) {
    this(new ParserTree());
    append(enumeration);
  }

  /**
   * Only keys without a parent are registered here; register then walks their sub-keys.
   */
  protected void append(Enumeration enumeration) {
    while (enumeration.hasMoreElements()) {
      Object o = enumeration.nextElement();
      if (((VKey) o).getParent() == null) {
        register((VKey) o);
      }
    }
  }

  protected void append(VKey[] keys) {
    for (int i = 0; i < keys.length; i++) {
      VKey key = keys[i];
      if (key.getParent() == null) {
        register(key);
      }
    }
  }

  public VKey getKey(ICharSequence seq) {
    return (VKey) keys.get(seq);
  }

  /**
   * The default handler is created before handler is set to it. The tree handler is added here, so
   * each parser follows nested scopes.
   */
  StreamParser(ParserTree pt) {
    boolean _b = StreamParser.verbose;
    tree = pt.charTree;
    parserTree = pt;
    dictionary = new Dictionary();
    stack.push(dictionary);
    defaultHandler = createDefaultHandler();
    handler = defaultHandler;
    parameterHandler = createParameterHandler();
    treeHandler = new ParserTreeHandler(this);
    addParserListener(treeHandler);
    current = tree.getRootNode();
    if (_b) {
      AbstractImageReader.counter++;
    }
  }

  public void register(VKey key) {
    register(key, null);
  }

  public void register(VKey key, VKey parent) {
    register(key, parent, true);
  }

  /**
   * A top-level key goes into the root scope. A child key goes into the scope its parent opened,
   * which must already exist because getChild would otherwise return null. A sub-key identical to
   * the key itself is skipped, which prevents endless recursion.
   */
  public void register(VKey key, VKey parent, boolean caseSensitive) {
    // top-level key
    if (parent == null) {
      CharNode childNode = parserTree.register(key);
      childNode.userObject = key.getUserObject();
      ICharSequence s = childNode.getToken();
      if (s == null || key == null) {
        s = childNode.getToken(caseSensitive);
      }
      keys.put(s, key);
    } else {
      // key belongs to the parser tree of its parent key
      CharNode childNode = parserTree.getChild(parent).register(key);
      childNode.userObject = key.getUserObject();
      ICharSequence seq = childNode.getToken();
      keys.put(seq, key);
    }

    VKey[] subKeys = key.getKeys();
    if (subKeys != null) {
      for (int i = 0; i < subKeys.length; i++) {
        VKey k = subKeys[i];
        if (k != key) {
          register(k, key);
        }
      }
    }
  }

  public CharTree getTree() {
    return tree;
  }

  protected CharHandler createDefaultHandler() {
    return new DefaultCharHandler(this);
  }

  protected abstract CharHandler createParameterHandler();

  public CharHandler getDefaultCharHandler() {
    return defaultHandler;
  }

  public void addParserListener(ParserListener l) {
    listeners = ParserEventMulticaster.add(listeners, l);
  }

  public void removeParserListener(ParserListener l) {
    listeners = ParserEventMulticaster.remove(listeners, l);
  }

  /**
   * Listeners added under a key get only events whose entry value equals that key.
   */
  public void addParserListener(Object key, ParserListener l) {
    ParserListener pl = (ParserListener) keyedListeners.get(key);
    pl = ParserEventMulticaster.add(pl, l);
    keyedListeners.put(key, pl);
  }

  public void removeParserListener(Object key, ParserListener l) {
    ParserListener pl = (ParserListener) keyedListeners.remove(key);
    pl = ParserEventMulticaster.remove(pl, l);
    if (pl != null) {
      keyedListeners.put(key, pl);
    }
  }

  /**
   * Global listeners run first, then the keyed ones. Results are ANDed, so one false makes the
   * result false, but both groups are still called.
   */
  public boolean postParserEvent(Object source, Entry e) {
    boolean _ret = true;
    if (listeners != null) {
      _ret &= listeners.gotToken(new ParserEvent(source, e));
    }
    ParserListener l = (ParserListener) keyedListeners.get(e.getValue());
    if (l != null) {
      _ret &= l.gotToken(new ParserEvent(source, e));
    }
    return _ret;
  }

  public Entry get(Object value) {
    return get(value, 0);
  }

  /**
   * @param value Value to search for.
   * @param index number of occurence.
   * @return matching Dictionary Entry
   */
  public Entry get(Object value, int index) {
    return (Entry) dictionary.tokenBag.get(value, index);
  }

  /**
   * @param value token key
   * @return number of occurences of this value token.
   */
  public int getCount(Object value) {
    return dictionary.tokenBag.getCount(value);
  }

  public boolean nextChar(char code, long offset) {
    return handler.nextChar(code, offset);
  }

  public Entry putToken(Object token, long offset) {
    return dictionary.pushToken(token, offset);
  }

  public Entry putParam(ICharSequence[] params, long offset) {
    return dictionary.addParameters(params, offset);
  }

  /**
   * Reads up to 255 bytes per readByteLine call. Each byte's offset is the line's start position
   * plus its index. Parsing stops at the end of input, on a read of zero or fewer bytes, or when a
   * handler returns false.
   */
  public void parse(RandomAccessInput input) throws IOException {
    boolean canceled = false;
    byte[] b = new byte[255];
    while (!canceled) {
      long offset = input.getFilePointer();
      if (offset < input.length()) {
        int len = input.readByteLine(b);
        if (len > 0) {
          for (int i = 0; i < len; i++) {
            // Masking with 0xff turns bytes into characters 0 to 255, inside the parameter
            // handler's 256-entry class table.
            if (!nextChar((char) (b[i] & 0xff), offset + i)) {
              canceled = true;
              break;
            }
          }
        } else {
          break;
        }
      } else {
        break;
      }
    }
  }

  public void parse(File file) throws IOException {
    RandomAccessInput in = new UIOStreamBuilder(file)
        .setBuffered(true)
        .setMaxBufferCount(5)
        .setBufferSize(255)
        .create();
    try {
      parse(in);
    } finally {
      // Runs even when parsing throws, so the stream is always closed.
      IOutils.closeStream(in);
    }
  }
}
