package com.cytania.reader.qp;

import com.cytania.java.event.EventSource;
import com.cytania.java.util.Debug;
import com.cytania.reader.pdf.ParseAction;
import com.cytania.uio.io.CountInputStream;
import com.cytania.uio.io.IOutils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @see QuickParser
 */
abstract class AbstractParser extends EventSource {
    private static final String endMessage;

    // the message is stored XOR-encoded
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        endMessage = (new String(chars)).intern();
    }

    protected CountInputStream input;
    protected boolean ready;
    protected boolean finished;
    Throwable error;

    /**
     * called for each char which is read from input stream without being processed
     *
     * @param ch char
     */
    protected abstract void skipChar(char ch);

    /**
     * processes one char which was read from input stream
     *
     * @param ch char
     */
    protected abstract void processChar(char ch);

    /**
     * adds an expression which should be searched in input stream.
     *
     * @param inp String
     */
    public abstract void add(String inp);

    /**
     * adds an expression which should be searched in input stream together with an action for it.
     *
     * @param inp    String
     * @param action ParseAction
     */
    public abstract void add(String inp, ParseAction action);

    /**
     * initializes parser.
     */
    public abstract void prepare();

    /**
     * prepares parser and parses given input
     *
     * @param inp String
     */
    public void parse(String inp) {
        parse(new ByteArrayInputStream(inp.getBytes()));
    }

    /**
     * prepares parser and parses given input
     *
     * @param inp InputStream
     */
    public void parse(InputStream inp) {
        parse(inp, 0L);
    }

    /**
     * prepares parser and parses given input
     *
     * @param input InputStream
     * @param count start position used for counting read bytes
     */
    public void parse(InputStream input, long count) {
        prepare();
        this.input = new CountInputStream(input, count);
        parseImpl();
    }

    /**
     * @return number of bytes which have been already read from input stream
     */
    public long getCount() {
        return input.getCount();
    }

    /**
     * reads input stream and passes each char to {@link #processChar(char)}
     * until input stream is read off or parsing has been finished.
     */
    protected void parseImpl() {
        try {
            finished = false;
            if (input == null) throw new NullPointerException();
            int i = input.read();
            if (i < 0) return;
            while (true) {
                processChar((char) (i & 0xff));
                i = input.read();
                if (i >= 0 && !finished) {
                } else {
                    break;
                }
            }
        } catch (Throwable e) {
            if (endMessage.equals(e.getMessage())) {
                return;
            }
            error = e;
            Debug.error(e);
        }
    }

    /**
     * skips "count" chars from input stream
     *
     * @param count int
     */
    public void skip(int count) {
        try {
            int i = 0;
            while (i < count) {
                this.skipChar((char) this.input.read());
                ++i;
            }
        } catch (IOException ex) {
            Debug.error(ex);
        }

    }

    /**
     * skips input stream until first occurrence of expression inp is found.
     *
     * @param inp String
     * @return position of expression; if expression has not been found -1 will be returned
     */
    public long skipTo(String inp) {
        byte[] carr = new byte[20];

        try {
            while (this.input.available() > 0) {
                int read = IOutils.readByteLine(carr, this.input);
                int len = Math.min(read, carr.length);
                String line = new String(carr, 0, len);
                int foundIndex = line.indexOf(inp);
                if (foundIndex >= 0) {
                    return this.getCount() - read + foundIndex;
                }
            }
            return -1L;
        } catch (IOException ex) {
            Debug.error(ex);
        }

        return -1L;
    }

    /**
     * skips input stream to the next line
     */
    public void skipLine() {
        try {
            int e = IOutils.skipToNextLine(this.input);
            int i = 0;

            while (i < e) {
                this.skipChar(' ');
                ++i;
            }
        } catch (IOException ex) {
            Debug.error(ex);
        }

    }

    /**
     * append chars to buffer till {@link CFilter#accept(int)} returns "true" or input stream is read off.
     *
     * @param buf          StringBuffer
     * @param f            CFilter
     * @param skipCharLast boolean if true the accepted char is appended, otherwise it is unread
     */
    public void appendTillDelimiter(StringBuffer buf, CFilter f, boolean skipCharLast) {
        try {
            do {
                if (this.input.available() <= 0)
                    return;

                int e = this.input.read();
                this.skipChar((char) e);
                if (!f.accept(e)) {
                    buf.append((char) e);
                    continue;
                }
                if (skipCharLast) {
                    buf.append((char) e);
                } else {
                    this.input.unread(e);
                }
                break;
            } while (true);
        } catch (IOException ex) {
            Debug.error(ex);
        }

    }

    /**
     * @return true if parser has finished reading input stream.
     */
    public boolean isFinished() {
        return this.finished;
    }

    /**
     * Sets to true if parsing should end after next step
     *
     * @param finished boolean
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * if parsing finished with errors this method returns thrown exception
     */
    public Throwable getError() {
        return error;
    }
}
