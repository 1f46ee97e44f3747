package com.cytania.reader.parser.qp;

import java.io.IOException;
import java.io.InputStream;

/**
 * Gives the parser an InputStream's bytes one by one as codes 0 to 255, undecoded; -1 ends.
 */
class StreamInput extends ParserInput {
    InputStream stream;

    public StreamInput(InputStream stream) {
        this.stream = stream;
    }

    public int nextChar() throws IOException {
        return stream.read();
    }

}
