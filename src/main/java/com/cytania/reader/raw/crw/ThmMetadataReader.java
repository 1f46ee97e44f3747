/*
 * Reads Exif metadata from a file through the inherited ExifApp1 parsing and treats any bytes
 * after the Exif segment as an embedded JPEG thumbnail. hasThumbnail checks whether the input runs
 * past the segment, and readThumbnail copies that tail with a JPEG start marker written in front,
 * which getThumbnailSource decodes and extractThumbnail returns raw.
 */
package com.cytania.reader.raw.crw;

import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.marker.ExifApp1;
import com.cytania.uio.RandomAccessRO;

import java.awt.image.ImageProducer;
import java.io.File;
import java.io.IOException;

public class ThmMetadataReader extends ExifApp1 {

    public ThmMetadataReader(File f) throws IOException {
        super(f);
    }

    public boolean hasThumbnail() {
        try {
            // True only when bytes remain beyond the segment length plus two, so a file ending
            // right after the segment yields false.
            return getExifParser().getIn().length() > super.getLength() + 2;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public ImageProducer getThumbnailSource() throws IOException {
        JpegReader jr = new JpegReader(readThumbnail());
        // Builds the image producer for the first image of the decoded thumbnail stream.
        return jr.getProducer(0);
    }

    public byte[] extractThumbnail() {
        try {
            return readThumbnail();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null tells callers the read failed, after the stack trace is printed.
        return null;
    }

    private byte[] readThumbnail() throws IOException {
        RandomAccessRO in = getExifParser().getIn();
        // the input starts OFFSET bytes behind the marker; the segment ends 2 + length bytes behind it,
        // so reading starts 2 bytes before its end, where the SOI goes
        long end = super.getLength() - OFFSET;
        // Sized to hold every byte from end up to the end of the input.
        byte[] imageData = new byte[(int) (in.length() - end)];
        in.seek(end);
        in.readFully(imageData);
        // Writing 0xFF 0xD8 over the first two copied bytes makes the array begin with the JPEG
        // start-of-image marker that JpegReader expects.
        imageData[0] = (byte) 0xFF;
        imageData[1] = (byte) 0xD8;
        return imageData;
    }

    public String getName() {
        return name;
    }

    private static String name;

    static {
        char[] ch = "".toCharArray();
        for (int i = 0, n = ch.length; i < n; i++) {
            ch[i] ^= (i % 5) == 0 ? 'L' : ((i % 5) == 1 ? '2' : ((i % 5) == 2 ? 'x' : ((i % 5) == 3 ? 'w' : '}')));
        }
        name = new String(ch).intern();
    }

}
