package com.cytania.reader.parser;

import com.cytania.java.event.EventSource;

/**
 * processes one character
 */
public abstract class CharHandler extends EventSource {

    protected StreamParser parser;

    public CharHandler(StreamParser parser) {
        super(parser);
        this.parser = parser;
    }

    protected CharHandler() {
    }

    /**
     * process one character<br>
     * if one exact token found - post event
     */
    abstract public boolean nextChar(char ch, long offset);
}
