package com.cytania.reader.tiff;

import java.io.IOException;
import java.io.InputStream;

/**
 * CCITT T.6 encoder: every line is coded two-dimensionally
 */
public class IFaxEncoderT6 extends IFaxEncoderT4 {

    public IFaxEncoderT6(byte[] data, int imageWidth, int imageLength, boolean morase) {
        super(data, imageWidth, imageLength, 0, morase, null);
    }

    public IFaxEncoderT6(InputStream in, int imageWidth, int imageLength, boolean morase) {
        super(in, imageWidth, imageLength, 0, morase, null);
    }

    /**
     * Read next line from image and write it to output stream
     *
     * @throws IOException if failed to read line to or write to output stream
     */
    @Override
    protected void encodeLine() throws IOException {
        bitCount = 0;
        prepareLine();
        encodeLine2D();
        lineIndex++;
    }

    /**
     * Encodes lines until the output buffer holds data or no lines are left
     */
    @Override
    protected void encodeLine0() throws IOException {
        int control = IFD_Entry.controlFlag;
        boolean checkBuffer = control == 0;
        while (true) {
            if (checkBuffer && bout.size() != 0) {
                return;
            }
            encodeLine();
            if (remainingLines-- == 0) {
                if (control == 0) {
                    return;
                }
                remainingLines--;
            }
            checkBuffer = true;
        }
    }
}
