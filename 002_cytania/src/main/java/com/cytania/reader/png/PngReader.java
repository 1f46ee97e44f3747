package com.cytania.reader.png;

import com.cytania.java.event.VEvent;
import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Debug;
import com.cytania.reader.ImageReader;
import com.cytania.reader.png.chunks.png.IHDRchunk;
import com.cytania.reader.png.chunks.png.iTXtchunk;
import com.cytania.reader.png.chunks.png.tXMPchunk;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;
import com.cytania.uio.io.IOutils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Reader for PNG images.
 */
public class PngReader extends ImageReader {

    public static final String XMP_KEYWORD = "".intern();

    public final Chunks chunks;

    protected PngReader(Chunks chunks) {
        super(chunks.getImageInfo(0));
        this.chunks = chunks;
    }

    IRectangle bounds;
    int sampleSize = 1;

    /**
     * Skips the first b.x samples of srcData and copies the next b.width samples.
     */
    static byte[] copyBits(int bitDepth, byte[] srcData, IRectangle b) {
        byte[] destData = new byte[(b.width * bitDepth + 7) / 8];
        BitInputStream bIn = new BitInputStream(new ByteArrayInputStream(srcData));
        BitOutputStream bOut = new BitOutputStream(new ByteArrayOutputStream2(destData));
        bIn.setBitsToRead(bitDepth);
        bOut.setBitsToWrite(bitDepth);
        try {
            for (int i = 0; i < b.x; i++) {
                bIn.read(bitDepth);
            }
            for (int i = 0; i < b.width; i++) {
                bOut.write(bIn.read(bitDepth), bitDepth);
            }
            bOut.flush();
        } catch (IOException e) {
            Debug.print(e);
        }
        return destData;
    }

    void fireEvent(VEvent ev) {
        post(ev);
    }

    public int getWidth() {
        IHDRchunk ihdr = (IHDRchunk) chunks.get("", 0);
        if (ihdr == null) {
            return -1;
        } else {
            return ihdr.width;
        }
    }

    public int getHeight() {
        IHDRchunk ihdr = (IHDRchunk) chunks.get("", 0);
        if (ihdr == null) {
            return -1;
        } else {
            return ihdr.height;
        }
    }

    public String getXMP() throws IOException {
        tXMPchunk xmp = (tXMPchunk) chunks.get("", 0);
        if (xmp != null) {
            return xmp.getXMP();
        } else {
            int num = chunks.getCount("");
            for (int i = 0; i < num; i++) {
                iTXtchunk c = (iTXtchunk) chunks.get("", i);
                String keyword = c.keyword;
                if (XMP_KEYWORD.equals(keyword)) {
                    return c.text;
                }
            }
            return "";
        }
    }

    @Override
    public int getEndian() {
        return 19789;
    }

    @Override
    protected ImageDecoder createDecoder(IRectangle b) throws IOException {
        return new PngDecoder(this, b.x, b.y, b.width, b.height);
    }

    @Override
    public void close() {
        IOutils.closeStream(ro);
    }
}
