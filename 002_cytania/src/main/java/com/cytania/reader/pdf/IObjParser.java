/*
 * Configures an ObjectParser for PDF object syntax by registering four handlers under keys from
 * lookupKeys: a dictionary handler, an array handler, and actions that open and close streams,
 * each bound to this parser. createObjectStack supplies a PdfObjectStack, and pdfObjectStack casts
 * the inherited objStack to it. prepare runs the base preparation, then calls setActive(-1) and
 * deactivate(0x80).
 */
package com.cytania.reader.pdf;

import com.cytania.reader.qp.ObjectStack;

public class IObjParser extends ObjectParser {

    /**
     * Filled once by the static initializer and read only by index in the constructor.
     */
    private static final String lookupKeys[];


    static {
        String keys[] = new String[4];
        keys[0] = decode("");
        keys[1] = decode("");
        keys[2] = decode("");
        keys[3] = decode("");
        lookupKeys = keys;
    }

    // Lookup keys are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded) {
        char chars[] = encoded.toCharArray();
        // The XOR key depends on position modulo 5, so the pattern repeats every five characters.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded keys share one String instance.
        return (new String(chars)).intern();
    }


    public IObjParser() {
        add(lookupKeys[3], new DictionaryHandler(this));
        add(lookupKeys[2], new ArrayHandler(this));
        add(lookupKeys[1], new StreamOpenAction(this));
        add(lookupKeys[0], new StreamCloseAction(this));
    }

    @Override
    protected ObjectStack createObjectStack() {
        return new PdfObjectStack();
    }

    /**
     * The cast throws ClassCastException during construction if objStack is non-null and not a
     * PdfObjectStack.
     */
    PdfObjectStack pdfObjectStack = (PdfObjectStack) objStack;


    @Override
    public void prepare() {
        super.prepare();
        setActive(-1);
        deactivate(0x80);
    }
}
