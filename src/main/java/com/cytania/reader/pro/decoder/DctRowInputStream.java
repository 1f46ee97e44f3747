/*
 * Streams a DCTImage as decoded bytes by running the inverse DCT over a one-row region on each
 * decode call and writing the returned byte arrays to the output buffer. The row counter is the
 * only state that advances between calls.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.jpeg.JpegDecoderUtils;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.uio.io.DecoderInputStream;

import java.io.IOException;

class DctRowInputStream extends DecoderInputStream {
    DCTImage image;
    int currentRow;
    final int imageHeight;
    final int imageWidth;

    public DctRowInputStream(DCTImage image) {
        // No source stream is given because the bytes come from the image itself.
        super(null);
        this.image = image;
        imageHeight = image.getImageHeight();
        imageWidth = image.getImageWidth();

    }

    @Override
    public void close() throws IOException {
        
    }

    @Override
    protected boolean decode() throws IOException {
        if (currentRow < imageHeight -1) {
            // The post-increment builds the region for the current row and moves the counter on
            // for the next call.
            IRectangle roi = new IRectangle(0, currentRow++, imageWidth, 1);
            byte[][] bb = JpegDecoderUtils.decodeIDCTs(image, image.decodeHelper, roi);
            for (byte[] b : bb) {
                out.write(b);
            }
            return false;
        }
        return true;
    }
}
