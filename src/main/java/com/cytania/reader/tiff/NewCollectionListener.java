/*
 * Parser listener that starts a fresh builder on each token by placing it in the one-slot array it
 * shares with CollectionAddListener.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

class NewCollectionListener extends ParserListener {
    private final IFDBuilder[] current;

    NewCollectionListener(Object key, IFDBuilder[] current) throws ClassNotFoundException {
        super(key);
        this.current = current;
    }

    public boolean gotToken(ParserEvent pe) {
        // Replaces any previous builder, so later entries go only to the new one.
        current[0] = new IFDBuilder();
        return true;
    }


}
