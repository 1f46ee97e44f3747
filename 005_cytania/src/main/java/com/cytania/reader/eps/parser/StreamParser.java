/*
 * Base for a line-fed char parser. parse reads input a line at a time into a 255-byte buffer and
 * passes each byte to the subclass's nextChar together with its absolute file offset. It stops at
 * end of file, on an empty read, or when nextChar returns false. Matched tokens go into a Dict,
 * which indexes entries by key in a bag that allows repeats and also stacks them, so parameters
 * can be attached to the newest entry. Listeners may be registered globally or per key, and
 * postParserEvent notifies both.
 */
package com.cytania.reader.eps.parser;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.IOutils;
import com.cytania.java.util.HashBag;
import com.cytania.java.util.Stack;
import com.cytania.util.Vector;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

public abstract class StreamParser {

    /**
     * Token tree that the char handlers walk.
     */
    protected CharTree tree;

    /**
     * Global listener chain built by ParserEventMulticaster; null while none is registered.
     */
    ParserListener listener;
    /**
     * Per-key listener chains, keyed by the entry value they react to.
     */
    Hashtable listenersByKey = new Hashtable();

    /**
     * Current dictionary; the constructor also pushes it onto dictStack.
     */
    protected Dict dict;
    Vector pending = new Vector();
    Stack dictStack = new Stack();

    /**
     * Shared zero-length array; addParamEntry compares it by identity to detect an entry that has
     * no arguments yet.
     */
    static final Arguments[] EMPTY_ARGUMENTS = new Arguments[0];

    /**
     * Counts constructions made while AbstractChunk.enabled is set; parse and the char handlers
     * test it for zero to choose their control path.
     */
    public static int instanceCount = 0;

    public static interface CharHandler {
        public boolean nextChar(char c, long offset);
    }

    public StreamParser(CharTree tree) {
        this.tree = tree;
        dict = new Dict();
        dictStack.push(dict);
        if(AbstractChunk.enabled) {
            instanceCount++;
        }
    }

    public CharTree getTree() {
        return tree;
    }

    protected abstract CharHandler createDefaultHandler();

    public abstract CharHandler getDefaultCharHandler();

    /**
     * Adds the given ParserListener to the listener list.
     */
    public void addParserListener(ParserListener listenerToAdd) {
        listener = ParserEventMulticaster.add(listener, listenerToAdd);
    }

    public void removeParserListener(ParserListener listenerToRemove) {
        listener = ParserEventMulticaster.remove(listener, listenerToRemove);
    }

    /**
     * Adds the given ParserListener to the listener list of the given key.
     */
    public void addParserListener(Object key, ParserListener listenerToAdd) {
        ParserListener listener1 = (ParserListener)listenersByKey.get(key);
        ParserListener listener2 = ParserEventMulticaster.add(listener1, listenerToAdd);
        listenersByKey.put(key, listener2);
    }

    public void removeParserListener(Object key, ParserListener listenerToRemove) {
        // The key's chain is taken out and put back only if listeners remain, so an emptied key
        // leaves no mapping.
        ParserListener listener1 = (ParserListener)listenersByKey.remove(key);
        ParserListener listener2 = ParserEventMulticaster.remove(listener1, listenerToRemove);
        if(listener2 != null) {
            listenersByKey.put(key, listener2);
        }
    }

    public boolean postParserEvent(Object source, Entry entry) {
        boolean b = true;
        if(listener != null) {
            // Every listener runs even after one returns false, because &= does not short-circuit.
            b &= listener.gotToken(new ParserEvent(source, entry));
        }
        // Per-key listeners are found by the entry's value, the key it was stored under.
        ParserListener keyListener = (ParserListener)listenersByKey.get(entry.getValue());
        if(keyListener != null) {
            b &= keyListener.gotToken(new ParserEvent(source, entry));
        }
        return b;
    }

    /**
     * Hook called by TokenCharHandler for dict-opening tokens; it does nothing here.
     */
    public void openDict() {
    }

    /**
     * Hook called by TokenCharHandler for dict-closing tokens; it does nothing here.
     */
    public void closeDict() {
    }

    public Entry get(Object key) {
        return get(key, 0);
    }

    /**
     * ind picks one of the entries stored under key in the HashBag; get(key) uses index 0.
     */
    public Entry get(Object key, int ind) {
        return (Entry)dict.entries.get(key, ind);
    }

    public int getCount(Object key) {
        return dict.entries.getCount(key);
    }

    public abstract boolean nextChar(char c, long offset);

    /**
     * Does the same as putValue: both add a new entry to the current dict.
     */
    public Entry putToken(Object token, long offset) {
        return dict.addEntry(token, offset);
    }

    /**
     * Attaches sequences to the newest entry instead of creating one, so the dict must already
     * hold an entry.
     */
    public Entry putParam(ICharSequence[] sequences, long endOffset) {
        return dict.addParamEntry(sequences, endOffset);
    }

    public Entry putValue(Object value, long offset) {
        return dict.addEntry(value, offset);
    }

    public void parse(RandomAccessRO ra) throws IOException {
        int dims;
        byte[] buffer = new byte[255];
        boolean cntn;
        cntn = false;

        do {
            if(cntn) {
                break;
            }
            // The line's first byte is at offset, so buffer[i] is at offset + i.
            long offset = ra.getFilePointer();
            if(offset >= ra.length()) {
                break;
            }
            // dims is the number of bytes readByteLine placed in buffer; zero or less ends the
            // parse.
            dims = ra.readByteLine(buffer);
            if(dims <= 0) {
                break;
            }
            for(int i = 0; i < dims; i++) {
                // The cast sign-extends, so byte 0x80 becomes char 0xFF80, not 0x0080.
                if(!nextChar((char)buffer[i], offset + i)) {
                    cntn = true;
                    if(instanceCount == 0) {
                        break;
                    }
                }
            }
        } while(instanceCount == 0);
    }

    public void parse(File file) throws IOException {
        RandomAccessRO ra = new UIOStreamBuilder(file).setBuffered(true).setMaxBufferCount(5).setBufferStrategy(3)
            .setBufferSize(255).create();
        // The stream is closed in finally even when parsing throws.
        try {
            parse(ra);
        } finally {
            IOutils.closeStream(ra);
        }
    }

    /**
     * entries maps each key to all of its entries, while stack keeps entries in insertion order so
     * addParamEntry can find the newest.
     */
    public static class Dict {
        Stack stack = new Stack();
        HashBag entries = new HashBag();

        Entry addEntry(Object key, long offset) {
            Entry entry = new Entry();
            stack.push(entry);
            entry.value = key;
            entry.offset = offset;
            entries.put(key, entry);
            return entry;
        }

        Entry addParamEntry(ICharSequence[] params, long endOffset) {
            Entry entry = (Entry)stack.peek();
            entry.paramEndOffset = endOffset;
            Arguments arguments = Arguments.create((ICharSequence)entry.value);
            arguments.setValues(params);
            // The first argument set replaces EMPTY_ARGUMENTS; later sets grow the array by one,
            // so an entry holding two gets a three-element copy with the new set last.
            if((instanceCount != 0) || (entry.arguments == StreamParser.EMPTY_ARGUMENTS)) {
                entry.arguments = new Arguments[]{arguments};
            } else {
                Arguments[] _arguments = new Arguments[entry.arguments.length + 1];
                System.arraycopy(entry.arguments, 0, _arguments, 0, entry.arguments.length);
                _arguments[_arguments.length - 1] = arguments;
                entry.arguments = _arguments;
            }
            return entry;
        }
    }

}
