/*
 * Encodes a bilevel image line by line into CCITT T.4 fax codes, reading one pixel per bit through
 * the inherited bit reader into a byte per pixel. For each line, encodeLine picks either the
 * inherited run-length coding or two-dimensional coding, which compares currentLine with
 * referenceLine, the previous line swapped in by prepareLine. The two-dimensional path moves a0Pos
 * along the line, finds the changing elements a1, a2, b1 and b2 in shared fields, and writes pass,
 * vertical or horizontal codes until a0Pos reaches the width. Each step also reads the static
 * IFD_Entry.controlFlag, and the behaviour described here is for when that flag is zero.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.reader.tiff.type.T4Options;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * CCITT T.4 Encoder (a.k.a G3 encoder)
 */
public class IFaxEncoderT4 extends IFaxEncoder {
    /**
     * Count of lines already encoded; it chooses 1D or 2D coding and, on reaching height, triggers
     * the trailing EOL.
     */
    int lineIndex;

    /**
     * K factor: interval of one-dimensionally coded lines
     */
    final int kFactor;

    /**
     * Starts as a width-sized array; each prepareLine call replaces it with the line that was
     * current before.
     */
    byte[] referenceLine;

    int bitCount;

    /**
     * Position of a0; -1 stands for the imaginary white pixel before the first one, and coding of
     * a line ends once it reaches width.
     */
    int a0Pos;
    int a1;
    int a2;
    int b1;
    int b2;

    /**
     * Colour at a0 on the current line and at the same index on the reference line; at a0Pos -1
     * both are white.
     */
    int currentColor;
    int referenceColor;

    String[][] codeTables = {FaxCodeTables.white, FaxCodeTables.black};

    T4Options options;
    boolean uncompressedMode;
    boolean fillBitsEnabled;

    private static final String errorPrefix = unmask("");

    /**
     * XORs each char with a key chosen by its index modulo 5 and interns the result; applying it
     * twice gives back the input, since XOR with the same key cancels.
     */
    private static String unmask(String s) {
        char[] chars = s.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    public IFaxEncoderT4(byte[] data, int imageWidth, int imageLength, int kFactor, boolean morase, T4Options options) {
        this(new ByteArrayInputStream(data), imageWidth, imageLength, kFactor, morase, options);
    }

    public IFaxEncoderT4(InputStream in, int imageWidth, int imageLength, int kFactor, boolean morase, T4Options options) {
        super(in, imageWidth, imageLength, morase);
        referenceLine = new byte[imageWidth];
        alignAfterRLE_Line = false;
        this.kFactor = kFactor;
        this.options = options;
        // Only the local parameter is replaced, so the two mode flags below come from
        // T4Options.get(0) while the options field keeps the null.
        if (options == null) {
            options = T4Options.get(0);
        }
        uncompressedMode = T4Options.useUncompressedMode(options);
        fillBitsEnabled = T4Options.useFillbits(options);
    }

    @Override
    protected void encodeLine() throws IOException {
        bitCount = 0;
        /*
         * 1D coding
         */
        if (lineIndex == 0 || lineIndex % kFactor == 0 || !uncompressedMode) {
            // writeEOL receives 1 ahead of a run-length line and 0 ahead of a two-dimensional one.
            writeEOL(1);
            encodeLineRLE();

            if (IFD_Entry.controlFlag != 0) {
                writeEOL(0);
                prepareLine();
                encodeLine2D();
            }
        }

        /*
         * 2D coding
         */
        else {
            writeEOL(0);
            prepareLine();
            encodeLine2D();
        }

        lineIndex++;

        // After the last line's codes, one further writeEOL(0) closes the data.
        if (lineIndex >= height) {
            writeEOL(0);
        }
    }

    /**
     * Read one line of image into currentLine
     *
     * @throws IOException if failed to read data from input stream
     */
    protected void prepareLine() throws IOException {
        int control = IFD_Entry.controlFlag;
        // The just-coded line must become the reference before the new array is filled, because
        // findB1 and findB2 read referenceLine.
        referenceLine = currentLine;
        currentLine = new byte[width];
        int k = 0;
        // with the control flag set, the first element is handled before any bounds check
        boolean checkBounds = control == 0;
        while (true) {
            if (checkBounds && k >= width) {
                if (control == 0) {
                    return;
                }
            } else {
                currentLine[k] = (byte) bitReader.read(1);
            }
            k++;
            checkBounds = true;
        }
    }

    protected void encodeLine2D() throws IOException {
        int control = IFD_Entry.controlFlag;
        // a0 starts on the imaginary white pixel before the line.
        a0Pos = -1;

        if (control != 0) {
            codeChangingElement();
        }
        while (!isEndOfLine()) {
            codeChangingElement();
        }
    }

    /**
     * Returns true if we already reached end of line
     *
     * @return true if we already reached end of line
     */
    protected boolean isEndOfLine() {
        if (a0Pos >= width) {
            return true;
        }

        return false;
    }

    private void codeChangingElement() throws IOException {
        int control = IFD_Entry.controlFlag;
        if (a0Pos == -1) {
            currentColor = whiteColor;
            referenceColor = whiteColor;

            if (control != 0) {
                currentColor = currentLine[a0Pos];
                referenceColor = referenceLine[a0Pos];
            }

        } else {
            currentColor = currentLine[a0Pos];
            referenceColor = referenceLine[a0Pos];
        }

        findA1();
        findB1();
        findB2();

        // Pass mode applies when b2 lies left of a1; a0 moves under b2 and the colour at a0 is
        // reread on the next call.
        if (b2 < a1) {
            writePassMode();
            a0Pos = b2;
            if (control == 0) {
                return;
            }
        }

        // Vertical mode applies when a1 is within 3 of b1; e.g. a1 10 and b1 8 give offset 2 and
        // a0 moves to a1.
        if (Math.abs(b1 - a1) < 4) {
            writeVerticalMode();
            a0Pos = a1;
            if (control == 0) {
                return;
            }
        }

        // Otherwise horizontal mode writes the runs a0..a1 and a1..a2, and a0 jumps to a2.
        findA2();
        writeHorizontalMode();

        findA2();
        a0Pos = a2;
    }

    /**
     * write horizontal mode
     *
     * @throws IOException if failed to write on output stream
     */
    private void writeHorizontalMode() throws IOException {
        // write takes a code value and its bit length, so (1, 3) is the T.4 horizontal-mode prefix
        // 001.
        write(1, 3);

        if (currentColor == whiteColor) {
            int n1 = a1 - a0Pos;
            // With a0 at -1 the first run starts at pixel 0, hence the decrement; e.g. a0Pos -1
            // and a1 5 give 6 - 1 = 5 white pixels.
            if (a0Pos == -1) {
                n1--;
            }
            int n2 = a2 - a1;

            super.writeWhite(n1);
            super.writeBlack(n2);

            if (IFD_Entry.controlFlag == 0) {
                return;
            }
        }

        // A black a0 writes its black run first, then the white run from a1 to a2.
        int n1 = a2 - a1;
        int n2 = a1 - a0Pos;
        if (a0Pos == -1) {
            n2--;
        }

        super.writeBlack(n2);
        super.writeWhite(n1);
    }

    /**
     * write code for vertical mode
     *
     * @throws IOException is failed to write to output stream
     */
    private void writeVerticalMode() throws IOException {
        int control = IFD_Entry.controlFlag;
        // Offset a1 - b1 picks the code: 0 gives 1, +1..+3 give 011, 000011, 0000011, and -1..-3
        // give 010, 000010, 0000010; any other offset is only logged.
        int flag = a1 - b1;

        // with the control flag set, every case falls through to the next one
        switch (flag) {
            case 0:
                write(1, 1);
                if (control == 0) {
                    return;
                }
            case 1:
                write(3, 3);
                if (control == 0) {
                    return;
                }
            case 2:
                write(3, 6);
                if (control == 0) {
                    return;
                }
            case 3:
                write(3, 7);
                if (control == 0) {
                    return;
                }
            case -1:
                write(2, 3);
                if (control == 0) {
                    return;
                }
            case -2:
                write(2, 6);
                if (control == 0) {
                    return;
                }
            case -3:
                write(2, 7);
                if (control == 0) {
                    return;
                }
            default:
                Debug.error(errorPrefix + flag);
        }
    }

    private void writePassMode() throws IOException {
        // Pass-mode code 0001.
        write(1, 4);
    }

    /**
     * Finds b2: the next element on the reference line after b1 that has the current color
     */
    private void findB2() {
        int control = IFD_Entry.controlFlag;
        // Scans from b1 + 1 for the first reference pixel of the current colour; b1 can be width,
        // so the start may be width + 1, which the clamp below lowers to width.
        b2 = b1 + 1;
        boolean checkBounds = control == 0;
        while (true) {
            if (checkBounds && b2 >= width) {
                if (control == 0) {
                    break;
                }
            } else if (referenceLine[b2] == currentColor && control == 0) {
                break;
            }
            b2++;
            checkBounds = true;
        }
        if (b2 > width) {
            b2 = width;
        }
    }

    /**
     * Finds b1: the first changing element on the reference line after a0
     * whose color is opposite to the current color
     */
    private void findB1() {
        int control = IFD_Entry.controlFlag;
        // The first scan stops at the first reference pixel whose colour differs from the
        // reference colour at a0.
        b1 = a0Pos + 1;
        boolean checkBounds = control == 0;
        while (true) {
            if (checkBounds && b1 >= width) {
                if (control == 0) {
                    break;
                }
            } else if (referenceLine[b1] != referenceColor && control == 0) {
                break;
            }
            b1++;
            checkBounds = true;
        }

        // When a0's current and reference colours differ, that first change is back to the current
        // colour, so the run of the current colour is skipped to reach the change to the opposite
        // colour.
        if (currentColor != referenceColor) {
            b1++;
            while (b1 < width && referenceLine[b1] == currentColor) {
                b1++;
            }
        }

        if (b1 > width) {
            b1 = width;
        }
    }

    /**
     * Finds a2: the first element after a1 that has the current color again
     */
    private void findA2() {
        int control = IFD_Entry.controlFlag;
        // Returns at the first pixel after a1 that has a0's colour again, or at width when the
        // line ends first.
        a2 = a1 + 1;
        boolean checkBounds = control == 0;
        while (true) {
            if (checkBounds && a2 >= width) {
                if (control == 0) {
                    if (a2 > width) {
                        a2 = width;
                    }
                    return;
                }
                if (a2 == width) {
                    return;
                }
            } else if (currentLine[a2] == currentColor) {
                return;
            }
            a2++;
            checkBounds = true;
        }
    }

    /**
     * Finds a1: the first element after a0 whose color differs from the current color
     */
    private void findA1() {
        int control = IFD_Entry.controlFlag;
        // Returns at the first pixel after a0 whose colour differs from currentColor, or at width
        // when none does.
        a1 = a0Pos + 1;
        boolean checkBounds = control == 0;
        while (true) {
            if (checkBounds && a1 >= width) {
                if (control == 0) {
                    if (a1 > width) {
                        a1 = width;
                    }
                    return;
                }
                if (a1 != width) {
                    return;
                }
            } else if (currentLine[a1] != currentColor) {
                return;
            }
            a1++;
            checkBounds = true;
        }
    }

}
