/*
 * Decodes predicted rows from a wrapped stream by overriding the decodeRow hook of
 * PngType0FilterInputStream. Predictor 2 hands each currentRow to a HorizontalPredictor built in
 * the constructor. Any other predictor first reads one byte from the stream per row, then picks a
 * row decoder by the predictor value. Values outside 10 to 15 are reported through Debug.error.
 */
package com.cytania.reader.pdf;

import com.cytania.java.util.Debug;
import com.cytania.reader.png.PngType0FilterInputStream;
import com.cytania.reader.tiff.HorizontalPredictor;

import java.io.IOException;
import java.io.InputStream;

public class PredictionFilter extends PngType0FilterInputStream {

    int predictor;

    int colors;

    HorizontalPredictor horizontalPredictor;

    public PredictionFilter(InputStream wrappedStream, int predictor,
                            int columns, int rows, int colors) throws IOException {
        // The last argument rounds up: with 10 columns, 1 row and 3 colors, (30 + 7) / 8 gives 4.
        super(wrappedStream, (columns * rows), (columns * rows * colors + 7) / 8);
        this.predictor = predictor;
        this.colors = colors;

        // The helper exists only for predictor 2, and decodeRow dereferences it only on that same
        // value.
        if (predictor == 2) {
            horizontalPredictor = HorizontalPredictor.getPredictor(columns, rows);
        }
    }

    protected void decodeRow() throws IOException {

        if (predictor == 2) {
            horizontalPredictor.filter(currentRow, colors, 1);
            return;
        }

        // This byte is consumed on every non-2 row, whatever the predictor, but only case 15
        // passes it on.
        int type = in.read();

        switch (predictor) {
            case 10:
                break;
            case 11: {
                decodeSubRow();
                break;
            }
            case 12: {
                decodeUpRow();
                break;
            }
            case 13: {
                decodeAverageRow();
                break;
            }
            case 14: {
                decodePaethRow();
                break;
            }
            case 15: {
                decodeRowImpl(type);
            }
            // falls through to the error report
            default:
                Debug.error(errorPrefix + predictor);
        }
    }

    private static final String errorPrefix = decode("");

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

}
