/*
 * Adapts the generic stream parser by giving it a parameter handler built with empty character
 * arrays and by catching the CONTINUE token.
 */
package com.cytania.reader.eps;

import com.cytania.reader.parser.CharHandler;
import com.cytania.reader.parser.Entry;
import com.cytania.reader.parser.KeyNode;
import com.cytania.reader.parser.ParameterHandler;
import com.cytania.reader.parser.StreamParser;

public class EPSParser extends StreamParser {

    public EPSParser(KeyNode root) {
        super(root);
    }

    @Override
    protected CharHandler createParameterHandler() {
        // All three character arrays are empty, so this subclass passes the handler no characters.
        return new ParameterHandler(this, new char[]{}, new char[]{}, new char[]{});
    }

    @Override
    public Entry putToken(Object token, long position) {
        // Compared by identity, so only the CONTINUE constant itself matches; peek returns the
        // current dictionary entry, and the token never reaches the superclass.
        if (token == EPSConstants.CONTINUE) {
            return dictionary.peek();
        }
        return super.putToken(token, position);
    }
}
