/*
 * Decodes the JPEG data carried in a JNG stream. The constructor takes the reader's JDAT chunks,
 * wraps them as a buffered random-access input and opens that as a JPEG file. Tile loading, tile
 * height and cleanup are then handed to a JpegDecoder built on that file's first image reader,
 * while row-based decoding is not offered.
 */
package com.cytania.reader.png;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.jpeg.JpegDecoder;
import com.cytania.reader.jpeg.JpegFile;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.png.chunks.jng.JDATchunk;
import com.cytania.reader.pro.decoder.DecoderTile;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.bio.BufferedRandomAccessIO;
import com.cytania.uio.bio.IOController;

import java.io.IOException;

/**
 * A decoder for JNG files
 */
public class JngDecoder extends ImageDecoder {

    /**
     * Parsed from the JDAT byte stream in the constructor; its image reader 0 feeds jpegDecoder.
     */
    JpegFile jpegFile;
    /**
     * Receives every loadTile and clean call and supplies the tile height.
     */
    JpegDecoder jpegDecoder;

    public JngDecoder(JNGReader reader, int width, int height, int tileWidth,
                      int tileHeight) throws IOException {
        super(reader, width, height, tileWidth, tileHeight);
        // JDAT chunks come from the reader's chunk map under strings[1]; the cast needs that entry
        // to hold a JDATchunk array.
        JDATchunk[] chunks = (JDATchunk[]) reader.chunks.get(strings[1]);
        JdatContent source = new JdatContent(
                chunks);

        // Reading starts at position 0 of the JDAT content, and the IOController gets 256 * 1024 =
        // 262144 together with that content.
        RandomAccessInput in = new BufferedRandomAccessIO(new IOController(
                256 * 1024, source), 0);
        jpegFile = new JpegFile(new IOParameterBlock(in));
        // Uses image reader 0 and passes on the size and tile size given to this constructor.
        jpegDecoder = new JpegDecoder((JpegReader) jpegFile.getImageReader(0),
                width, height, tileWidth, tileHeight);
    }

    @Override
    public int getTileWidth() {
        // Reports the full image width rather than the tileWidth argument, while the height comes
        // from the JPEG decoder.
        return width;
    }

    @Override
    public int getTileHeight() {
        return jpegDecoder.getTileHeight();
    }

    @Override
    protected DecoderTile loadTile(int xTile, int yTile, int subsampling,
                                   int tileNum) throws IOException {
        return jpegDecoder.loadTile(xTile, yTile, subsampling, tileNum);
    }

    @Override
    public void clean() {
        jpegDecoder.clean();
    }

    @Override
    protected byte[] getRow(int row) throws IOException {
        // Row access always fails with a RuntimeException; pixels are only served through
        // loadTile.
        throw new RuntimeException(
                strings[0]);
    }

    /**
     * Both entries are built once at class load; strings[0] is the getRow message and strings[1]
     * the chunk-map key for JDAT data.
     */
    private static final String[] strings = {
            decode(""),
            decode("")
    };

    // each char is XORed with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key index cycles 0 to 4, so chars 0 and 5 share a key; XOR is its own inverse,
            // so decoding twice returns the input.
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the shared String instance for equal content.
        return new String(chars).intern();
    }
}
