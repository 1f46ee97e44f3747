package com.cytania.reader.marker;

import com.cytania.reader.ArrayReader;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageFileWrapper;
import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.image.ColorModel;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

/**
 * APP0 Marker (JFIF)
 */
public class JFIFApp0 extends Marker {
    public static final String NAME = decode("");
    /**
     * application signature
     * The value of the APP0 identifier field shall be JFIF(0)
     */
    private static final byte[] signature = new byte[]{};

    /**
     * mode used for the header stream in writeMarker
     */
    private static final String STREAM_MODE = decode("");

    /**
     * error message if the marker is not an APP0 marker
     */
    private static final String NOT_APP0_MESSAGE = decode("");

    /**
     * error message if the marker has no JFIF signature
     */
    private static final String NOT_JFIF_MESSAGE = decode("");

    /**
     * header length for JFIF APP0 marker
     */
    protected static final int HEADER_LENGTH = 18;

    private byte[]identifier = new byte[5];

    /**
     * JFIF version
     */
    short version;
    /**
     * units for the X and Y densities.<br>
     * 0b00000000 No units, XDensity and YDensity specify the pixel aspect ratio
     * 0b00000001 Pixels per inch
     * 0b00000010 Pixels per centimeter
     */
    byte densityUnits;

    /**
     * Horizontal pixel density.
     */
    short xDensity;
    /**
     * Vertical pixel density.
     */
    short yDensity;

    /**
     * thumbnail horizontal pixel count. May be zero
     */
    byte thumbnailWidth;
    /**
     * thumbnail vertical pixel count. May be zero
     */
    byte thumbnailHeight;

    /**
     * RGB thumbnail data of thumbnaillWidth x thumbnailHeight pixels
     */
    protected byte[] thumbnailData;

    public JFIFApp0(RandomAccessInput in) throws IOException {
        super(in);
    }

    public JFIFApp0(RandomAccessInput in, long offset) throws IOException {
        super(in, offset);
    }

    /**
     * Constructor with values
     *
     * @param version
     * @param densityUnits
     * @param xDensity
     * @param yDensity
     * @param thumbnailWidth
     * @param thumbnailHeight
     * @param thumbnailData
     */
    public JFIFApp0(short version, byte densityUnits, short xDensity, short yDensity,
                    byte thumbnailWidth, byte thumbnailHeight, byte[] thumbnailData) {
        super(224, thumbnailData.length + HEADER_LENGTH - 2);
        this.version = version;
        this.densityUnits = densityUnits;
        this.xDensity = xDensity;
        this.yDensity = yDensity;
        this.thumbnailWidth = thumbnailWidth;
        this.thumbnailHeight = thumbnailHeight;
        this.thumbnailData = thumbnailData;
    }

    /**
     * check if this is APP0 marker
     *
     * @return true if it is app0
     */
    public boolean isApp0() {
        return getTag() == 224;
    }

    /**
     * check if this is JFIF APP0 header
     *
     * @return <code>true</code> if the APP0 has JFIF signature and <code>false</code> otherwise
     */
    public boolean isJFIF() {
        boolean result = true;
        for (int i = 0; i < identifier.length; i++) {
            if (identifier[i] != signature[i]) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * check if bytes contain a valid JFIF identifier
     * this method expects JFIF at position 4
     *
     * @param b
     * @return true if JFIF
     */
    public static boolean isJFIF(byte[] b) {
        return isJFIF(b, 0);
    }

    /**
     * check if bytes contain a valid JFIF identifier
     *
     * @param b
     * @param offset start offset
     * @return true if JFIF
     */
    public static boolean isJFIF(byte[] b, int offset) {
        return b[offset + 4] == 'J' && b[offset + 5] == 'F' && b[offset + 6] == 'I' && b[offset + 7] ==
                'F' && b[offset + 8] == 0;
    }

    /**
     * check if input contains a valid JFIF identifier
     * moves file pointer to original position after reading.
     *
     * @param in
     * @return true if JFIF
     */
    public static boolean isJFIF(RandomAccessInput in) throws IOException {
        final long pointer = in.getFilePointer();
        byte[] b = new byte[10];
        in.readFully(b);
        in.seek(pointer);
        return isJFIF(b);
    }

    public int getDensityUnits() {
        return densityUnits;
    }

    public int getXDensity() {
        return xDensity;
    }

    public int getYDensity() {
        return yDensity;
    }

    public boolean hasThumbnail() {
        return getThumbnailWidth() > 0 && getThumbnailHeight() > 0;
    }

    public int getThumbnailWidth() {
        return thumbnailWidth & 0xFF;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight & 0xFF;
    }

    public byte[] getThumbnailData() {
        return thumbnailData;
    }

    /**
     * set thumbnail bitmap and size
     *
     * @param newData
     * @param width
     * @param height
     */
    public void setThumbnail(byte[] newData, int width, int height) {
        this.thumbnailWidth = (byte) width;
        this.thumbnailHeight = (byte) height;
        this.length = HEADER_LENGTH - 2 + newData.length;
        this.thumbnailData = newData;
    }

    /**
     * set thumbnail as int Array (RGB)
     *
     * @param argb
     * @param width
     * @param height
     */
    public void setThumbnail(int[] argb, int width, int height) {
        this.thumbnailWidth = (byte) width;
        this.thumbnailHeight = (byte) height;
        this.length = HEADER_LENGTH - 2 + argb.length * 3;
        this.thumbnailData = new byte[argb.length * 3];
        for (int i = 0; i < argb.length; i++) {
            for (int j = 0; j < 3; j++) {
                this.thumbnailData[i * 3 + j] = (byte) (argb[i] >> ((2 - j) << 3) & 0xFF);
            }
        }
    }

    public ImageProducer getThumbnail() {
        int width = getThumbnailWidth();
        int height = getThumbnailHeight();
        int[] pix = new int[width * height];
        for (int i = 0; i < pix.length; i++) {
            pix[i] = 0xFF;
            for (int j = 0; j < 3; j++) {
                pix[i] = (pix[i] << 8) | (thumbnailData[i * 3 + j] & 0xFF);
            }
        }
        return new MemoryImageSource(width, height, ColorModel.getRGBdefault(), pix, 0, width);
    }

    public ImageFile getImageReader() {
        return new ImageFileWrapper(new ArrayReader(getThumbnailWidth(), getThumbnailHeight(), thumbnailData, false, 3));
    }

    @Override
    public void readMarker() throws IOException {
        ro.seek(getOffset() + 4L);
        ro.readFully(identifier);
        if (!isApp0()) {
            throw new IllegalArgumentException(NOT_APP0_MESSAGE);
        }
        if (!isJFIF()) {
            throw new IllegalArgumentException(NOT_JFIF_MESSAGE);
        }
        version = ro.readShort();
        densityUnits = ro.readByte();
        xDensity = ro.readShort();
        yDensity = ro.readShort();
        thumbnailWidth = ro.readByte();
        thumbnailHeight = ro.readByte();
        int thumbnailSize = getThumbnailWidth() * getThumbnailHeight() * 3;
        if (thumbnailSize > getLength() - (HEADER_LENGTH - 2)) {
            throw new IOException("Thumbnail size exceeds APP0 segment length");
        }
        thumbnailData = new byte[thumbnailSize];
        ro.readFully(thumbnailData);
        ro.seek(getOffset() + getLength() + 2L);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected void writeMarker0(DataOutput dout) throws IOException {
        dout.write(0xFF);
        dout.write(224);
        dout.writeShort(getLength());
        dout.write(identifier);
        dout.writeShort(version);
        dout.write(densityUnits);
        dout.writeShort(xDensity);
        dout.writeShort(yDensity);
        dout.write(thumbnailWidth);
        dout.write(thumbnailHeight);
        dout.write(thumbnailData);
    }

    @Override
    public void writeMarker(OutputStream out) throws IOException {
        byte[] header = new byte[HEADER_LENGTH];
        RandomAccessIO rout = (RandomAccessIO) new UIOStreamBuilder(header)
                .setMode(STREAM_MODE)
                .create();
        rout.write(0xFF);
        rout.write(224);
        rout.writeShort(getLength());
        rout.write(identifier);
        rout.writeShort(version);
        rout.write(densityUnits);
        rout.writeShort(xDensity);
        rout.writeShort(yDensity);
        rout.close();
        out.write(header, 0, HEADER_LENGTH - 2);
        out.write(thumbnailWidth);
        out.write(thumbnailHeight);
        out.write(thumbnailData);
    }

    /**
     * decodes a masked string constant (XOR with a 5 char key)
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
