/*
 * Decodes JPEG-compressed strips or tiles one block at a time. Each block is read from the input,
 * prefixed with the shared JPEG tables by jpegStream, and decoded by a JpegReader into a
 * Collector. Its ARGB pixels are then copied into a full-image buffer. Once all blocks are done,
 * the rows inside the region of interest are handed on through setPixels.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.ImageInfo;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.uio.RandomAccessInput;

import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Loads JPEG compressed strips and tiles: each one, behind the shared JPEG tables, is a JPEG
 * stream of its own that the JPEG reader decodes.
 */
class JPEGLoader extends GenericLoader {
    final byte[] tables;

    JPEGLoader(ImageInfo ii, RandomAccessInput in, ImageFileDirectory ifd, int byteOrder, byte[] tables,
               ActionListener l) throws IOException {
        super(ii, in, ifd, byteOrder, l);
        this.tables = tables;
    }

    protected void loadImage() throws IOException {
        // Ceiling division: a width of 1000 with 256-pixel blocks gives 4 blocks across, the last
        // one only partly inside the image.
        int across = (width + blockWidth - 1) / blockWidth;
        int down = (height + blockHeight - 1) / blockHeight;
        int[] image = new int[width * height];
        for (int by = 0; by < down; by++) {
            for (int bx = 0; bx < across; bx++) {
                int index = by * across + bx;
                long offset = offsets[index] & 0xffffffffL;
                // Without byte counts, a block is taken to run to the end of the input.
                int count = byteCounts != null ? byteCounts[index] : (int) (in.length() - offset);
                byte[] data = new byte[count];
                in.seek(offset);
                in.readFully(data);
                Collector c = new Collector();
                ImageProducer p = new JpegReader(jpegStream(data)).getProducer(0);
                if (p == null) {
                    throw new IOException("JPEG data not decoded");
                }
                // The collector is read directly afterwards, so the producer must deliver all
                // pixels during this call.
                p.startProduction(c);
                int x0 = bx * blockWidth, y0 = by * blockHeight;
                for (int y = 0; y < c.h && y0 + y < height; y++) {
                    // Edge blocks are clipped to the image. With a width of 1000, x0 of 768 and a
                    // block width of 256, only 232 pixels per row are copied.
                    System.arraycopy(c.argb, y * c.w, image, (y0 + y) * width + x0, Math.min(c.w, width - x0));
                }
            }
        }
        // The region of interest is clipped to the image, and each row starts at r.x inside the
        // buffer.
        Rectangle r = roi != null ? roi.intersection(new Rectangle(0, 0, width, height)) : new Rectangle(0, 0, width, height);
        for (int y = r.y; y < r.y + r.height; y++) {
            setPixels(0, y, r.width, 1, ColorModel.getRGBdefault(), image, y * width + r.x, width);
        }
    }

    /** the tables (without their end marker) followed by the strip (without its start marker) */
    byte[] jpegStream(byte[] data) {
        if (tables == null || tables.length < 4) {
            return data;
        }
        // The last 2 bytes of the tables, their end marker, are dropped. A leading start marker on
        // the block is dropped too. For example, 200 bytes of tables and a 5000-byte block
        // starting with FF D8 give 198 + 4998 = 5196 bytes.
        int t = tables.length - 2;
        int skip = data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8 ? 2 : 0;
        byte[] s = new byte[t + data.length - skip];
        System.arraycopy(tables, 0, s, 0, t);
        System.arraycopy(data, skip, s, t, data.length - skip);
        return s;
    }

    /** collects the ARGB pixels of one decoded strip or tile */
    static class Collector implements ImageConsumer {
        int w, h;
        int[] argb = new int[0];

        /**
         * The buffer is sized here, so setDimensions must come before any setPixels; before it,
         * the buffer is empty.
         */
        public void setDimensions(int width, int height) {
            w = width;
            h = height;
            argb = new int[w * h];
        }

        public void setProperties(Hashtable props) {
        }

        public void setColorModel(ColorModel model) {
        }

        public void setHints(int hints) {
        }

        /**
         * Byte pixels are indexes that the colour model maps to ARGB; int pixels go through getRGB
         * of their model.
         */
        public void setPixels(int x, int y, int pw, int ph, ColorModel m, byte[] p, int off, int scan) {
            for (int j = 0; j < ph; j++)
                for (int i = 0; i < pw; i++)
                    argb[(y + j) * w + x + i] = m.getRGB(p[off + j * scan + i] & 0xff);
        }

        public void setPixels(int x, int y, int pw, int ph, ColorModel m, int[] p, int off, int scan) {
            for (int j = 0; j < ph; j++)
                for (int i = 0; i < pw; i++)
                    argb[(y + j) * w + x + i] = m.getRGB(p[off + j * scan + i]);
        }

        public void imageComplete(int status) {
        }
    }
}
