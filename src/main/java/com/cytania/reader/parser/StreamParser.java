/*
 * Abstract base that feeds bytes from a random-access input, one char at a time, to whichever
 * CharHandler is active, and matches them against a char tree of registered VKeys. Matched keys go
 * into a Dictionary and are announced as ParserEvents. A ParserTreeHandler listening to those
 * events switches the active ParserTree and char tree when a key opens a nested level or its end
 * key closes it. Subclasses supply the parameter handler, which the default handler switches to
 * for keys that take parameters.
 */
package com.cytania.reader.parser;

import com.cytania.java.event.EventSource;
import com.cytania.java.util.Hashtable;
import com.cytania.java.util.Stack;
import com.cytania.java.util.Vector;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.chars.ICharSequence;
import com.cytania.reader.qp.ObjectStack;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

/** a stream parser */
public abstract class StreamParser extends EventSource {

    /** actual character tree */
    protected CharTree tree;
    /**
     * The node reached so far in the current token; handlers reset it to the tree's root after a
     * leaf or an end char.
     */
    protected CharNode current;

    /** last token - key read from stream */
    protected VKey lastToken;

    /** offset of the last processed character */
    protected long offset;

    Hashtable cache = new Hashtable();
    protected Dictionary dictionary;
    Vector items = new Vector();
    Stack dictionaryStack = new Stack();

    protected ParserTree parserTree;
    CharHandler defaultHandler;
    CharHandler parameterHandler;
    /**
     * Receives chars that match nothing even from the root; it may stay null, in which case those
     * chars are skipped.
     */
    public CharHandler unknownCharHandler;

    // char handler (actual) - responsible for processing
    protected CharHandler handler;

    ParserTreeHandler treeHandler;

    /** (token -> Key) */
    Hashtable keysByToken = new Hashtable();

    final static public int UNKNOWN = 0;
    final static public int KNOWN = 1;
    final static public int LEAF = 2;

    public StreamParser() {
        this(new ParserTree());
    }

    public StreamParser(KeyNode trigger) {
        this(new ParserTree());
        append(trigger);
    }

    protected void append(KeyNode node) {
        VKey[] keys = node.getChildren();
        for (int i = 0; i < keys.length; i++) {
            VKey k = keys[i];
            register(k);
        }
    }

    protected void append(VKey[] keys) {
        for (int i = 0; i < keys.length; i++) {
            VKey key = keys[i];
            // Keys with a parent are skipped here because registering their parent recurses into
            // its children.
            if (key.getParent() != null)
                continue; // all children will be registered automatically
            register(key);
        }
    }

    /** returns a VKey for given character squence */
    public VKey getKey(ICharSequence cs) {
        return (VKey) keysByToken.get(cs);
    }

    /**
     * Handlers are created only after the tree and dictionary are set, and createParameterHandler
     * runs during construction, before any subclass field initialisers have run.
     */
    StreamParser(ParserTree parserTree) {
        this.tree = parserTree.charTree;
        this.parserTree = parserTree;
        dictionary = new Dictionary();
        dictionaryStack.push(dictionary);
        defaultHandler = createDefaultHandler();
        this.handler = defaultHandler;
        this.parameterHandler = createParameterHandler();
        treeHandler = new ParserTreeHandler(this);
        addEventListener(treeHandler);
        current = tree.getRootNode();
        if (ParserListener.enabled) {
            ObjectStack.SObject.count++;
        }
    }

    /**
     * Register a parser token
     * 
     * @param token
     */
    public void register(VKey token) {
        register(token, null);
    }

    public CharHandler getDefaultCharHandler() {
        return defaultHandler;
    }

    public void register(VKey token, VKey parent) {
        register(token, parent, true);
    }

    public void register(VKey token, VKey parent, boolean b) {
        if (parent != null) {
            ParserTree n = parserTree.getChild(parent);
            CharNode cn = n.register(token);
            // Child keys go into the parent's own ParserTree, and keysByToken maps their char
            // sequence so getKey can find them at a leaf.
            keysByToken.put(cn.getToken(), token);
        } else {
            CharNode cn = parserTree.register(token);
            ICharSequence token2register = cn.getToken();
            // If the node yields no token, or token is null, the flagged form getToken(b) is used
            // instead.
            if (token2register == null || token == null) {
                token2register = cn.getToken(b);
            }
            keysByToken.put(token2register, token);
        }

        VKey[] keys = token.getChildren();
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                VKey l = keys[i];
                // A key listing itself as a child is skipped, which avoids endless recursion.
                if (keys[i] != token) {
                    register(l, token);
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

    public Entry get(Object token) {
        return get(token, 0);
    }

    public Entry get(Object token, int index) {
        // The index picks among several entries stored under the same token in the current
        // dictionary.
        return (Entry) dictionary.bag.get(token, index);
    }

    /** returns number of matching tokens in this level */
    public int getCount(Object token) {
        return dictionary.bag.getCount(token);
    }

    public boolean nextChar(char c, long offset) {
        return this.handler.nextChar(c, offset);
    }

    public Entry putToken(Object o, long filePointer) {
        return dictionary.addToken(o, filePointer);
    }

    public Entry putParam(ICharSequence[] params, long pointer) {
        return dictionary.addParameters(params, pointer);
    }

    public void parse(RandomAccessInput in) throws IOException {
        // Reads line by line into a 255-byte buffer; each byte maps to the char of the same value,
        // 0 to 255, and its file position becomes that char's offset. Reading stops at the end of
        // input or when a read returns no bytes.
        byte[] bytes = new byte[255];
        while (true) {
            long pos = in.getFilePointer();
            int number = 0;
            if (pos >= in.length() || (number = in.readByteLine(bytes)) <= 0) {
                break;
            }
            for (int i = 0; i < number; i++) {
                nextChar((char) (bytes[i] & 0xFF), pos + i);
            }
        }
    }

    /** parses input stream from parameter block */
    public void parse(IOParameterBlock iopb) throws IOException {
        RandomAccessInput in = iopb.getSourceStream();
        try {
            parse(in);
        } finally {
            // The source stream is closed even when parsing throws.
            IOutils.closeStream(in);
        }
    }
}
