/*
 * Combines two arrays of integer samples into float results, element by element: each sample is
 * looked up in the inherited normalized table and the pair is passed to blend. The constructor
 * copies a constant built once in the static initializer into the inherited name field.
 */
package com.cytania.reader.pdf;

class BlendFunction extends Compositor {
    private static final String label;

    BlendFunction() {
        name = label;
    }

    /**
     * The loop runs up to src.length, so dst and out must be at least that long and every sample
     * must be a valid index into normalized. Example: src[0] = 255 and dst[0] = 0 give out[0] =
     * blend(normalized[0], normalized[255]).
     */
    void compose(int[] src, int[] dst, float[] out) {
        boolean flowFlag = PdfObject.flowFlag;
        int i = 0;
        boolean checkIndex = !flowFlag;
        while (true) {
            if (!checkIndex) {
                float tmp = normalized[src[i]];
                // The destination value is passed first and the source value second, so keep this
                // order if blend is not symmetric.
                out[i] = blend(normalized[dst[i]], tmp);
                i++;
                checkIndex = true;
            }
            if (checkIndex) {
                if (i < src.length) {
                    checkIndex = false;
                    continue;
                }
                return;
            }
            return;
        }
    }

    // decodes the obfuscated string constant
    static {
        // Builds label by XORing each character with a key picked from a fixed cycle of five
        // values by position modulo 5, then interns the result.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        boolean decode = (length <= 1);
        while (true) {
            if (decode) {
                char[] buffer = chars;
                int pos = index;
                do {
                    char ch = buffer[pos];
                    char key = '\0';
                    switch (index % 5) {
                        case 0:
                            key = 2;
                            break;
                        case 1:
                            key = 51;
                            break;
                        case 2:
                            key = 124;
                            break;
                        case 3:
                            key = 20;
                            break;
                        default:
                            key = 104;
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
                label = (new String(chars)).intern();
                break;
            }
        }
    }
}
