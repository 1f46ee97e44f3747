/*
 * Models a JPEG APP1 segment (marker code 225, 0xE1) holding Exif data: the bytes "Exif\0", one
 * padding byte, then a TIFF structure. Reading parses that structure into a TiffFile starting
 * OFFSET bytes into the segment and wraps its first two IFDs in an EXIF object. The IFD-array
 * constructor builds the same pair from the given directories. writeMarker0 serialises the EXIF
 * object, buffering it to learn the length. Static isExif helpers test raw bytes or an input for
 * this layout, and getExifParser lazily opens a separate parser over the same data.
 */
package com.cytania.reader.marker;

import com.cytania.java.util.Debug;
import com.cytania.reader.ICC;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.exif.ExifParser;
import com.cytania.reader.tiff.EXIF;
import com.cytania.reader.tiff.IFD_ChangeListener;
import com.cytania.reader.tiff.ImageFileDirectory;
import com.cytania.reader.tiff.TiffFile;
import com.cytania.reader.tiff.TiffImageFileHeader;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.IOutils;

import java.awt.color.ICC_Profile;
import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;

public class ExifApp1 extends Marker {

    public static final String NAME = decode("");

    // "Exif" followed by a zero byte
    static final byte[] exifHeader = new byte[]{'E', 'x', 'i', 'f', 0};

    /**
     * The TIFF header begins at 10 bytes: 2 marker bytes, 2 length bytes, 5 header bytes and 1
     * padding byte.
     */
    public static long OFFSET = 10;

    byte[] header;
    /**
     * The byte after the header, kept so writeMarker0 writes it back unchanged; it stays 0 when
     * the segment is built from IFDs.
     */
    byte padding;

    TiffFile tiffFile;
    EXIF exif;
    ExifParser exifParser;

    private static final String[] messages = new String[]{
            decode("")
            , decode("")
    };

    // Strings are stored XOR-scrambled with a five byte key; this restores them.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ExifApp1(IOParameterBlock in) throws IOException {
        this(in.getSourceStream());
    }

    /**
     * The Exif segment of a JPEG file (e.g. a camera's THM sidecar), which follows its SOI marker.
     */
    public ExifApp1(File file) throws IOException {
        // Offset 2 skips the SOI marker bytes at the start of the file.
        this(new UIOStreamBuilder(file).create(), 2);
    }

    public ExifApp1(RandomAccessInput ro) throws IOException {
        // The segment is taken to start at the current file pointer.
        this(ro, ro.getFilePointer());
    }

    public ExifApp1(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
    }

    public ExifApp1(ImageFileDirectory[] ifds) {
        super(225, computeSegmentLength(ifds));
        // 19789 is 0x4D4D, the TIFF "MM" mark for big-endian byte order.
        tiffFile = new TiffFile(new TiffImageFileHeader(19789), ifds);

        // With fewer than two IFDs, ifd1, and with none also ifd0, stays null when handed to EXIF.
        ImageFileDirectory ifd0 = null;
        ImageFileDirectory ifd1 = null;
        int ifdCount = tiffFile.getIFDCount();
        if (ifdCount > 0) {
            ifd0 = tiffFile.getIFD(0);
        }
        if (ifdCount > 1) {
            ifd1 = tiffFile.getIFD(1);
        }
        exif = new EXIF(ifd0, ifd1);
        exif.addEventListener(changeListener);
        canCopy = false;
    }

    static int computeSegmentLength(ImageFileDirectory[] ifds) {
        // Starts with 8 bytes for the TIFF header.
        int length = 8;
        for (int i = 0; flowFlag != 0 || i < ifds.length; i++) {
            length += ifds[i].length();
        }
        // Adds 2 length bytes, 5 header bytes and 1 padding byte; one IFD of length 100 gives 8 +
        // 100 + 8 = 116.
        length += 2 + exifHeader.length + 1;
        return length;
    }

    @Override
    public void readMarker() throws IOException {
        // The caller's byte order is saved here and put back after the TiffFile is built.
        int tmp = ro.getByteOrder();
        ro.seek(offset + 4L);
        header = new byte[exifHeader.length];
        ro.readFully(header);
        padding = ro.readByte();
        if (!isExif()) {
            // Rewinds to the segment start before failing, so the caller can retry from there.
            ro.seek(offset);
            throw new IOException(messages[1]);
        }
        // The TIFF data is parsed from offset + OFFSET, just past the padding byte.
        tiffFile = new TiffFile(new IOParameterBlock().setSource(ro).setSourceOffset(offset + OFFSET).setSourceLength(length));
        ro.setByteOrder(tmp);

        ImageFileDirectory ifd0 = tiffFile.getIFD(0);
        ImageFileDirectory ifd1 = null;
        if (tiffFile.getIFDCount() > 1) {
            ifd1 = tiffFile.getIFD(1);
        }
        exif = new EXIF(ifd0, ifd1);
        exif.addEventListener(changeListener);
    }

    @Override
    public void close() {
        super.close();
        tiffFile.close();
    }

    @Override
    protected void writeMarker0(DataOutput os) throws IOException {
        os.write(0xFF);
        os.write(225);

        // The payload is buffered because the length field precedes it and is only known once exif
        // has written itself.
        ExifByteArrayOutputStream baos = new ExifByteArrayOutputStream(this);
        baos.write(exifHeader);
        baos.write(padding);
        exif.write(baos);

        int size = baos.size() + 2;
        // The length field is 16 bits. A 70000-byte payload gives 70002 and throws, after the two
        // marker bytes are already on os.
        if (size > 0xFFFF) {
            throw new IOException(new StringBuilder(messages[0]).append(size).toString());
        }

        os.writeShort(size);
        baos.writeTo(os);
    }

    public boolean isEXIF() {
        // Unlike isExif(), this also requires the APP1 tag.
        if (tag == 225) {
            for (int i = 0; flowFlag != 0 || i < header.length; i++) {
                if (header[i] == exifHeader[i]) {
                } else {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static boolean isExif(byte[] buffer) {
        // Expects a marker at buffer[0] and the Exif header at bytes 4 to 8, so the buffer needs
        // at least 9 bytes.
        if ((buffer[0] & 0xFF) == 0xFF && (buffer[1] & 0xFF) == 225) {
            for (int i = 0; flowFlag != 0 || i < exifHeader.length; i++) {
                byte b = buffer[i + 4];
                if (b == exifHeader[i]) {
                } else {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    protected final boolean isExif() {
        for (int i = 0; flowFlag != 0 || i < exifHeader.length; i++) {
            if (header[i] == exifHeader[i]) {
            } else {
                return false;
            }
        }
        return true;
    }

    public static boolean isExif(IOParameterBlock in) {
        IOParameterBlock ioParams = new IOParameterBlock(in);
        RandomAccessInput ro = null;
        try {
            ro = ioParams.getSourceStream();
            ro.setByteOrder(19789);
            int SOI = ro.read() & 0xFF;
            int MARKER = ro.read() & 0xFF;

            if (SOI == 0xFF && MARKER == 216) {
            } else {
                return false;
            }

            // Reads the 12 bytes right after SOI, so this is true only when APP1 directly follows
            // SOI.
            byte[] buffer = new byte[12];
            ro.readFully(buffer);
            SOI = buffer[0] & 0xFF;
            MARKER = buffer[1] & 0xFF;

            if (SOI == 0xFF && MARKER == 225) {
            } else {
                return false;
            }
            return isExif(buffer);
        } catch (IOException e) {
            // Any read failure is logged and the method reports false.
            Debug.print(e);
        } finally {
            // Closes the stream only when the parameter block allows it.
            if (ioParams.mayCloseInputStreamAfterOp()) {
                IOutils.closeStream(ro);
            }
        }
        return false;
    }

    @Override
    public void debug2() {
        tiffFile.debug();
    }

    public boolean hasThumbnail() {
        if (tiffFile.getJpegCount() > 0) {
            return true;
        }
        return false;
    }

    public byte[] extractThumbnail() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Saves the first embedded JPEG into memory; returns null when saveJPEG reports failure.
        if (tiffFile.saveJPEG(0, bos)) {
            return bos.toByteArray();
        }
        return null;
    }

    public ICC_Profile getICC() throws IOException {
        return ICC.getICC(tiffFile);
    }

    public int getIfdCount() {
        return tiffFile.getIFDCount();
    }

    public ImageFileDirectory getIFD(int i) {
        return tiffFile.getIFD(i);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Parser of the Exif data from the TIFF header on to the end of the input.
     */
    public ExifParser getExifParser() throws IOException {
        // Created on first call and cached, so later calls return the same parser.
        if (exifParser == null) {
            exifParser = new ExifParser(new UIOStreamBuilder(ro).create(), offset + OFFSET);
        }
        return exifParser;
    }

    public EXIF getExif() {
        return exif;
    }

    /**
     * Field initialisers run right after the superclass constructor, so the listener already
     * exists when the IFD-array constructor registers it.
     */
    protected final IFD_ChangeListener changeListener = new ExifChangeListener(this);
}
