/*
 * Parses dash operand text of the form "[a b ...] phase" and sets the dash pattern and phase on
 * the content processor. getDescription returns a constant built in the static initializer.
 */
package com.cytania.reader.pdf;

class SetDashAction extends PDF_Action {
    private static final String description;

    // decodes the obfuscated string constant
    static {
        // Builds description by XORing each character with a key taken from a five-value cycle by
        // position modulo 5, then interning the result.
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
                            key = 48;
                            break;
                        case 1:
                            key = 80;
                            break;
                        case 2:
                            key = 93;
                            break;
                        case 3:
                            key = 67;
                            break;
                        default:
                            key = 13;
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

    public void action(String data, ContentProcessor contentProcessor) {
        boolean flowFlag = PdfObject.flowFlag;
        // The last ']' separates the array text from the phase. Without a ']', the pattern is
        // cleared and the phase is left unchanged.
        int idx = data.lastIndexOf(']');
        if (idx < 0) {
            contentProcessor.setDashPattern((float[]) null);
            return;
        }
        // Starts at 1 to skip the opening '['. For "[3 2] 0", pattern is "3 2" and phase is " 0";
        // parseDouble accepts the phase because it ignores surrounding whitespace.
        String pattern = data.substring(1, idx);
        String phase = data.substring(idx + 1);
        // Empty brackets, as in "[] 0", mean a solid line: the pattern is set to null and only the
        // phase is applied.
        if (pattern.trim().length() > 0) {
            // array
            String[] elements = pattern.split(" ");
            float[] result = new float[elements.length];
            int i = 0;
            boolean checkIndex = !flowFlag;
            while (true) {
                if (!checkIndex) {
                    result[i] = Float.parseFloat(elements[i]);
                    i++;
                    checkIndex = true;
                }
                if (checkIndex) {
                    if (i < result.length) {
                        checkIndex = false;
                        continue;
                    }
                    // With PdfObject.flowFlag false, the parsed pattern is set first and then the
                    // phase is parsed from the text after ']'. For example, "[3 2] 1" gives
                    // pattern {3, 2} and phase 1.
                    contentProcessor.setDashPattern(result);
                    checkIndex = flowFlag;
                    if (!checkIndex) {
                        if (flowFlag) {
                            break;
                        }
                    } else {
                        break;
                    }
                    contentProcessor.setDashPhase((float) Double.parseDouble(phase));
                    return;
                } else {
                    break;
                }
            }
        } else {
            // null - no array
            contentProcessor.setDashPattern((float[]) null);
            contentProcessor.setDashPhase((float) Double.parseDouble(phase));
        }
    }

    public String getDescription() {
        return description;
    }
}
