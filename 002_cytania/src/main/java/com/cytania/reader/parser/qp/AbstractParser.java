package com.cytania.reader.parser.qp;

import com.cytania.java.event.EventSource;
import com.cytania.reader.pdf.ParseAction;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

abstract class AbstractParser extends EventSource {
    /**
     * Set when the parser has been prepared.
     */
    protected boolean ready;

    /**
     * Use flag to stop parsing.
     */
    protected boolean finished;

    /** Number of chars read in the current parse run */
    long count;
    protected ParserInput input;
    public abstract void add(String pattern);
    public abstract void add(String pattern, ParseAction action);
    /**
     * Parses a string.
     *
     * @param input The string to parse
     * @throws IOException
     */
    public void parse(String input) throws IOException {
        // prepare runs first so patterns added since the last run take effect.
        prepare();
        parse(new StringInput(input));
    }

    /**
     * Parses an incoming stream.
     *
     * @param is The stream to parse.
     * @throws IOException
     */
    public void parse(InputStream is) throws IOException {
        prepare();
        parse(new StreamInput(is));
    }

    /**
     * Parses an incoming Reader.
     *
     * @param r The reader to parse.
     * @throws IOException
     */
    public void parse(Reader r) throws IOException {
        prepare();
        parse(new ReaderInput(r));
    }

    /**
     * Prepares the Parser.
     */
    public abstract void prepare();

    /**
     * Implements the char parsing action.
     *
     * @param c the char to process
     */
    protected abstract void processChar(char c);

    /**
     * Returns the count of chars parsed till now.
     */
    public long getCount() {
        return count;
    }

    /**
     * Returns true when parsing has been stopped.
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * Set finished flag, indicating that parsing should be stopped.
     */
    public void setFinished(boolean flag) {
        finished = flag;
    }

    /**
     * Looping over the input chars and dispatch them to <code>processChar</code>.
     *
     * @param input
     * @throws IOException
     */
    protected void parse(ParserInput input) throws IOException {
        // Count and finished are reset for every run.
        count = 0;
        finished = false;
        this.input = input;
        // The null check comes before the first read.
        if (input == null) throw new NullPointerException();
        int c = input.nextChar();
        // The final read that returns -1 is counted too, so "ab" ends with a count of 3.
        count++;
        // finished is tested before each char, so setFinished(true) from an action stops after the
        // current char.
        while (c >= 0 && (!finished)) {
            processChar((char) c);
            c = input.nextChar();
            count++;
        }
    }

}
