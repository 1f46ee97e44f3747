package com.cytania.reader.parser.qp;

import java.io.IOException;

/**
 * Yields a String's chars in order and then -1, the same end signal Reader.read uses.
 */
class StringInput extends ParserInput {
    String text;
    int position;
    
    public StringInput(String text) {
        this.text = text;
    }

    public int nextChar() throws IOException {
        if(position < text.length()){
            return text.charAt(position++);
        }
        return -1;
    }

}
