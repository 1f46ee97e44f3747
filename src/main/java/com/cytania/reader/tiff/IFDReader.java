/*
 * Adapts one directory to ImageReader: the constructors hand the directory's image info to the
 * superclass and note make and model data, and createDecoder picks a decoder by the Compression
 * field. Compression 7, and compression 6 with strips or tiles, go to TiffDecoderJ with JPEG
 * tables. Compression 6 with neither decodes the embedded JPEG interchange stream through JpegFile
 * and JpegReader, and every other value uses TiffDecoder. A failure to build a decoder yields
 * null, logged on the table paths and silent on the embedded-stream path.
 */
package com.cytania.reader.tiff;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageReader;
import com.cytania.reader.jpeg.JpegFile;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * ImageReader implementation for ImageFileDirectory
 */
public class IFDReader extends ImageReader {

    public final ImageFileDirectory ifd;
    protected boolean isKodak;
    protected int rawProcessType = 0;
    /**
     * Set only by the constructor that gets a TiffFile; the other leaves both null.
     */
    String model, make;

    public IFDReader(ImageFileDirectory ifd) {
        super(ifd.getImageInfo());
        this.ifd = ifd;
        String make = ifd.get.make();
        // The make is upper-cased before the substring test; a missing make gives false.
        isKodak = make != null && make.toUpperCase().indexOf(makeFilter) >= 0;
    }

    public IFDReader(ImageFileDirectory ifd, TiffFile tf) {
        super(ifd.getImageInfo());
        this.ifd = ifd;

        this.isKodak = tf.makeMatched;
        // make and model are read from the first IFD
        ImageFileDirectory ifd0 = tf.getIFD(0);
        model = ifd0.get.model();
        make = ifd0.get.make();

        // Taken over from the TiffFile as it stands.
        rawProcessType = tf.rawProcessType;
    }

    @Override
    public int getEndian() {
        return ifd.endian;
    }

    @Override
    protected ImageDecoder createDecoder(IRectangle region) {
        // An absent Compression field reads as 1 and takes the default branch.
        int compType = ifd.get.compression().value;
        switch (compType) {
            case 6:
                return createJpegDecoderType6(region);
            case 7:
                return createJpegDecoderType7(region);
            default:
                return new TiffDecoder(this, region.x, region.y, region.width, region.height);
        }
    }

    protected ImageDecoder createJpegDecoderType7(IRectangle region) {
        try {
            byte[] jpegTables = ifd.get.jpegTables();
            // The tables are null when JPEGTables is absent. Any Throwable is logged and turned
            // into null.
            return new TiffDecoderJ(this, region.x, region.y, region.width, region.height, jpegTables);
        } catch (Throwable ex) {
            Debug.error(ex);
            return null;
        }
    }

    protected ImageDecoder createJpegDecoderType6(IRectangle region) {
        int[] stripOffsets = ifd.get.stripOffsets();
        int[] tileOffsets = ifd.get.tileOffsets();

        // check for strips or tiles
        boolean noStripsAndTiles = (stripOffsets == null) && (tileOffsets == null);

        // The embedded-stream path is taken only when neither strip nor tile offsets exist.
        if (noStripsAndTiles) {
            long jpegOffset = ifd.get.jpegSOI();
            int jpegDataLength = ifd.get.jpegDataLength();

            // Offset and length must both be positive; otherwise there is nothing to decode and
            // null is returned.
            if (jpegOffset > 0 && jpegDataLength > 0) {
                // only one entry with jpeg_soi and jpeg_data_length, no tile or strip:
                // decode the embedded JPEG stream with the JPEG reader

                try {


                    byte[] bytes = null;
                    // 513 = JPEGInterchangeFormat
                    IFD_Entry stripOffsetsEntry = ifd.get.entryByTag(513);
                    IFD_Entry_Blob entryBlob = stripOffsetsEntry.get.blob(0);
                    // Reads jpegDataLength bytes from the start of the first blob of the
                    // JPEGInterchangeFormat entry.
                    bytes = entryBlob.get(0L, jpegDataLength);


                    IOParameterBlock pb = new IOParameterBlock().setSource(bytes);

                    // Only the first image of the embedded stream is used, and its own decoder
                    // serves the requested region.
                    ImageReader ir = new JpegFile(pb).getImageReader(0);

                    return (((JpegReader) ir).createDecoder(region));
                } catch (IOException e) {
                    // Unlike the other paths, this failure is not logged.
                    return null;
                }
            } else {
                return null;
            }
        }

        try {
            // use the JPEG tables, or the JPEG interchange data if there are none
            byte[] tables = ifd.get.jpegTables();
            // Without JPEGTables, jpegDataLength bytes of the interchange data stand in as tables;
            // if that entry is absent the array stays zero-filled, and an absent length gives an
            // empty array.
            if (tables == null) {
                int tablesLength = ifd.get.jpegDataLength();
                // Checked before allocation, where a negative size would throw
                // NegativeArraySizeException instead.
                if (tablesLength < 0) {
                    throw new IOException("Invalid JPEG data length: " + tablesLength);
                }
                tables = new byte[tablesLength];
                IFD_Entry stripOffsetsEntry = ifd.get.entryByTag(513);
                if (stripOffsetsEntry != null) {
                    IFD_Entry_Blob entryBlob = stripOffsetsEntry.get.blob(0);
                    entryBlob.get(0L, tables);
                }
            }

            TiffDecoderJ jpegDecoder = new TiffDecoderJ(this, region.x, region.y, region.width, region.height, tables);
            return jpegDecoder;
        } catch (IOException ex) {
            Debug.error(ex);
            return null;
        }
    }

    @Override
    public RandomAccessInput getInput() {
        return ro;
    }

    @Override
    public void close() {
//        nothing to close here
    }

    /**
     * Substring looked for in the upper-cased make field.
     */
    private final static String makeFilter = decode("");

    /**
     * Restores a stored string by XOR-ing each char with a repeating 5-value key.
     */
    private static String decode(String s) {
        // Each char is XOR-ed with a key picked by its index mod 5, so applying decode twice gives
        // back the input.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the canonical instance of the result.
        return new String(chars).intern();
    }
}
