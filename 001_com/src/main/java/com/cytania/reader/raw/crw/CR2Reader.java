/*
 * Reads Canon CR2 raw files by handing the stream to a TiffReader and serving the embedded JPEG
 * data found through its image file directories. The constructor parses the TIFF structure once;
 * every later call resolves an IFD from tiffReader and cuts a bounded sub-stream out of the shared
 * `ro` for that IFD's data. Directories without strip offsets are read through their JPEG SOI
 * offset and length. Directories with strips are read from their first strip, which must begin
 * with a JPEG signature. Size, ROI and channel queries go straight to the TiffReader.
 */
package com.cytania.reader.raw.crw;

import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.png.AbstractChunk;
import com.cytania.reader.tiff.IFDEntry;
import com.cytania.reader.tiff.ImageFileDirectory;
import com.cytania.reader.tiff.TiffReader;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.Rectangle;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CR2Reader extends AbstractImageReader {
    /**
     * Built once in the constructor; every method below resolves IFDs through it.
     */
    TiffReader tiffReader;

    /**
     * Filled by the static initializer: index 0 is the IFD 0 entry name to look up, index 1 the
     * required lowercase prefix of its value, and index 2 the error message.
     */
    private static String[] lookupStrings;

    public CR2Reader(String filename) throws IOException {
        this(new UIOStreamBuilder(filename).create());
    }

    public CR2Reader(File file) throws IOException {
        this(new UIOStreamBuilder(file).create());
    }

    public CR2Reader(byte[] bytes) throws IOException {
        this(new UIOStreamBuilder(bytes).create());
    }

    public CR2Reader(RandomAccessRO in) throws IOException {
        // The shared CRWReader.flowFlag is captured before the TIFF is parsed, so a later
        // inversion is based on its value at entry.
        boolean flowState = CRWReader.flowFlag;
        this.ro = in;
        tiffReader = new TiffReader(ro);
        // A missing entry and a value with the wrong prefix both throw the same IOException, so
        // construction fails for TIFFs that are not this camera format.
        IFDEntry e = tiffReader.getIFD(0).getEntryByName(lookupStrings[0]);
        if (e == null) {
            throw new IOException(lookupStrings[2]);
        }
        // The value is cast to String, so the entry must hold text. It is lowercased before the
        // prefix test, which makes the match case-insensitive.
        if (!((String) e.getValue()).toLowerCase().startsWith(
                lookupStrings[1])) {
            throw new IOException(lookupStrings[2]);
        }
        if (AbstractChunk.toggleFlag) {
            CRWReader.flowFlag = !flowState;
        }
    }

    /**
     * Only checks for a TIFF header. The constructor's entry check is what separates CR2 from
     * other TIFFs.
     */
    public static boolean canRead(byte[] header) {
        return TiffReader.canRead(header);
    }

    @Override
    public ImageProducer getThumbnail() throws IOException {
        // Returns from the first directory with no strip offsets, even if loadJpegProducer gives
        // null for it. When every directory has strips, the result is null.
        int cnt = tiffReader.getIFDCount();
        for (int i = 0; i < cnt; i++) {
            ImageFileDirectory ifd = tiffReader.getIFD(i);
            if (ifd.getStripOffsets() == null) {
                return loadJpegProducer(ifd, -1);
            }
        }
        return null;
    }

    /**
     * A SOI offset of 0 is read as no embedded JPEG, and null is returned. Otherwise the whole
     * JPEG is copied into memory and decoded as image 0.
     */
    private ImageProducer loadJpegProducer(ImageFileDirectory ifd, int channelMask) throws IOException {
        int soi = ifd.getJpegSOI();
        int length = ifd.getJpegDataLength();
        if (soi != 0) {
            checkRange(soi, length);
            byte[] bb = new byte[length];
            UIOStreamBuilder jpegROBuilder = new UIOStreamBuilder(ro);
            jpegROBuilder.setStart(soi);
            jpegROBuilder.setLength(length);
            RandomAccessRO jpegRO = jpegROBuilder.create();
            jpegRO.readFully(bb);
            return new JpegReader(bb).getProducer(0, channelMask);
        }
        return null;
    }

    private void checkRange(long start, long length) throws IOException {
        // Testing start > length() - length rather than start + length > length() means the sum of
        // two large values is never computed. Example: a 1000-byte file, start 950 and length 100
        // gives 950 > 900, which throws.
        if (start < 0 || length < 0 || start > ro.length() - length) {
            throw new IOException("Invalid data range: " + start + "+" + length);
        }
    }

    @Override
    public boolean saveImage(int imageIndex, String where) throws IOException {
        // Strip-less directories are written from their SOI/length range. Otherwise only the first
        // strip is written, and only if it starts as a JPEG.
        ImageFileDirectory ifd = tiffReader.getImageIFD(imageIndex);
        int ifdStripOffset[] = ifd.getStripOffsets();
        if (ifdStripOffset == null) {
            return writeJpeg(ifd, where);
        } else {
            long chunkOffset = ifdStripOffset[0];
            int chunkLength = ifd.getStripByteCounts()[0];
            checkRange(chunkOffset, chunkLength);

            UIOStreamBuilder jpegROBuilder = new UIOStreamBuilder(ro);
            jpegROBuilder.setStart(chunkOffset);
            jpegROBuilder.setLength(chunkLength);
            RandomAccessRO JPEG_RO = jpegROBuilder.create();

            // Only the first 50 bytes are read to test the JPEG signature before the full strip is
            // buffered. A strip that does not look like JPEG returns false and writes nothing.
            byte[] bb = new byte[50];
            JPEG_RO.readFully(bb);
            if (JpegReader.canRead(bb)) {
                bb = new byte[chunkLength];
                // The sub-stream is rewound because the signature probe left its position at 50.
                JPEG_RO.seek(0);
                JPEG_RO.readFully(bb);
                FileOutputStream out = new FileOutputStream(new File(where));
                out.write(bb);
                out.close();
                return true;
            }
            return false;
        }
    }

    /**
     * Uses the same first-strip-less-directory search as getThumbnail, but writes the raw JPEG
     * bytes instead of decoding them.
     */
    public boolean saveThumbnail(String where) throws IOException {
        int cnt = tiffReader.getIFDCount();
        for (int i = 0; i < cnt; i++) {
            ImageFileDirectory ifd = tiffReader.getIFD(i);
            if (ifd.getStripOffsets() == null) {
                return writeJpeg(ifd, where);
            }
        }
        return false;
    }

    private boolean writeJpeg(ImageFileDirectory ifd, String where) throws IOException {
        int soi = ifd.getJpegSOI();
        int length = ifd.getJpegDataLength();
        // SOI 0 means no embedded JPEG: nothing is written and false is returned.
        if (soi != 0) {
            checkRange(soi, length);
            byte bb[] = new byte[length];
            UIOStreamBuilder jpegROBuilder = new UIOStreamBuilder(ro);
            jpegROBuilder.setStart(soi);
            jpegROBuilder.setLength(length);
            RandomAccessRO JPEG_RO = jpegROBuilder.create();

            JPEG_RO.readFully(bb);
            FileOutputStream out = new FileOutputStream(new File(where));
            out.write(bb);
            out.close();
            return true;
        }
        return false;
    }

    @Override
    public int getImageCount() {
        return tiffReader.getImageCount();
    }

    @Override
    public ImageProducer getProducer(int imageIndex) {
        return getProducer(imageIndex, -1);
    }

    @Override
    public ImageProducer getProducer(int imageIndex, int channelMask) {
        ImageFileDirectory ifd = tiffReader.getImageIFD(imageIndex);
        int ifdStripOffset[] = ifd.getStripOffsets();
        if (ifdStripOffset == null) {
            try {
                return loadJpegProducer(ifd, channelMask);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Only the first strip is decoded. Any further strips in the directory are not
                // read.
                long chunkOffset = ifdStripOffset[0];
                int chunkLength = ifd.getStripByteCounts()[0];
                checkRange(chunkOffset, chunkLength);
                UIOStreamBuilder jpegROBuilder = new UIOStreamBuilder(ro);
                jpegROBuilder.setStart(chunkOffset);
                jpegROBuilder.setLength(chunkLength);
                RandomAccessRO JPEG_RO = jpegROBuilder.create();

                byte[] bb = null;
                bb = new byte[50];
                JPEG_RO.readFully(bb);
                if (JpegReader.canRead(bb)) {
                    // The decoder gets the bounded sub-stream itself rather than a byte copy, so
                    // it reads the strip in place from offset 0.
                    JPEG_RO.seek(0);
                    JpegReader jpeg = new JpegReader(JPEG_RO);
                    // SOF3 (0xC3, lossless) and later frame types are not decoded here
                    if (jpeg.getType() >= 195) {
                        return null;
                    }
                    return jpeg.getProducer(0, channelMask);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public int getWidth(int imageIndex) {
        return tiffReader.getWidth(imageIndex);
    }

    @Override
    public int getHeight(int imageIndex) {
        return tiffReader.getHeight(imageIndex);
    }

    @Override
    public void setROI(int imageIndex, Rectangle roi) {
        tiffReader.setROI(imageIndex, roi);
    }

    @Override
    public Rectangle getROI(int imageIndex) {
        return tiffReader.getROI(imageIndex);
    }

    @Override
    public int getChannelCount(int imageIndex) {
        // Always reports 3 channels, whatever the TIFF directory describes.
        return 3;
    }

    @Override
    public long getAvailableChannels(int imageIndex) {
        return tiffReader.getAvailableChannels(imageIndex);
    }

    @Override
    public long getOriginalChannels(int imageIndex) {
        return tiffReader.getOriginalChannels(imageIndex);
    }

    @Override
    public int getPixelSize(int imageIndex) {
        return tiffReader.getPixelSize(imageIndex);
    }

    // decodes the XOR-masked lookup strings
    static {
        String[] lookup = new String[3];
        char[] chars = "".toCharArray();
        char[] caesarData = chars;
        int caesarLength = chars.length;
        for (int i = 0; i < caesarLength; i++) {
            char c = caesarData[i];
            int index = i % 5;
            char cipher;
            switch (index) {
                case 0:
                    cipher = (char) 126;
                    break;
                case 1:
                    cipher = (char) 52;
                    break;
                case 2:
                    cipher = (char) 17;
                    break;
                case 3:
                    cipher = (char) 123;
                    break;
                case 4:
                default:
                    cipher = (char) 122;
            }
            caesarData[i] = (char) (c ^ cipher);
        }
        String caesarString = new String(caesarData).intern();
        caesarLength = 0;
        lookup[caesarLength] = caesarString;

        chars = "".toCharArray();
        caesarData = chars;
        caesarLength = chars.length;
        for (int i = 0; i < caesarLength; i++) {
            char c = caesarData[i];
            int index = i % 5;
            char cipher;
            switch (index) {
                case 0:
                    cipher = (char) 126;
                    break;
                case 1:
                    cipher = (char) 52;
                    break;
                case 2:
                    cipher = (char) 17;
                    break;
                case 3:
                    cipher = (char) 123;
                    break;
                case 4:
                default:
                    cipher = (char) 122;
            }
            caesarData[i] = (char) (c ^ cipher);
        }
        caesarString = new String(caesarData).intern();
        caesarLength = 1;
        lookup[caesarLength] = caesarString;

        chars = "".toCharArray();
        caesarData = chars;
        caesarLength = chars.length;
        for (int i = 0; i < caesarLength; i++) {
            char c = caesarData[i];
            int index = i % 5;
            char cipher;
            switch (index) {
                case 0:
                    cipher = (char) 126;
                    break;
                case 1:
                    cipher = (char) 52;
                    break;
                case 2:
                    cipher = (char) 17;
                    break;
                case 3:
                    cipher = (char) 123;
                    break;
                case 4:
                default:
                    cipher = (char) 122;
            }
            caesarData[i] = (char) (c ^ cipher);
        }
        caesarString = new String(caesarData).intern();
        caesarLength = 2;
        lookup[caesarLength] = caesarString;

        lookupStrings = lookup;
    }
}
