package com.cytania.reader.parser.qp;

import java.io.IOException;
import java.io.Reader;

/**
 * Gives the parser a Reader's chars one by one; read returns -1 at end.
 */
class ReaderInput extends ParserInput {
    Reader reader;

    public ReaderInput(Reader reader) {
        this.reader = reader;
    }

    public int nextChar() throws IOException {
        return reader.read();
    }

}
