/*
 * Implements one content-stream action: its action method hands the string operand straight to
 * ContentProcessor.showText, and its description is a single fixed string built once when the
 * class loads.
 */
package com.cytania.reader.pdf;

class ShowTextAction extends PDF_Action {
    /**
     * Assigned exactly once, by the static initializer below, before any instance can exist, so
     * every instance reports the same interned value.
     */
    private static final String description;

    // decodes the obfuscated string constant
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        boolean decode = (length == 1);
        while (true) {
            if (decode) {
                char[] buffer = chars;
                int pos = index;
                do {
                    char ch = buffer[pos];
                    char key = '\0';
                    switch (index % 5) {
                        case 0:
                            key = 33;
                            break;
                        case 1:
                            key = 119;
                            break;
                        case 2:
                            key = 117;
                            break;
                        case 3:
                            key = 77;
                            break;
                        default:
                            key = 52;
                    }
                    buffer[pos] = (char) (ch ^ key);
                    index++;
                    pos = length;
                } while (length == 0);
                decode = false;
            }
            if (length > index) {
                decode = true;
            } else {
                description = (new String(chars)).intern();
                break;
            }
        }
    }

    /**
     * Does no parsing or checking of its own, so whatever string the caller passes, including
     * null, reaches showText unchanged.
     */
    public void action(String data, ContentProcessor contentProcessor) {
        contentProcessor.showText(data);
    }

    public String getDescription() {
        return description;
    }
}
