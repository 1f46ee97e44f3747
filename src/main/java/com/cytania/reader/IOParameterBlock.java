package com.cytania.reader;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.ByteArray2DInputStream;
import com.cytania.uio.io.IOutils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;

/**
 * <code>IOParameterBlock</code> provides an easy way to specify and maintain
 * source and destination of a reader/writer object.
 */
public class IOParameterBlock
{
    private Object source;
    private Long sourceOffset;
    private Long sourceLength;
    private Boolean sourceIsEditable;
    private File cacheFile;
    private Object destination;
    protected RandomAccessInput rai;
    protected RandomAccessOutput rao;
    private Integer sourceByteOrder;
    private Integer destinationByteOrder;

    public IOParameterBlock() {
    }

    /**
     * Creates parameter block from existing one
     * @param pb - parameter block
     */
    public IOParameterBlock(IOParameterBlock pb) {
        this.source = pb.source;
        this.sourceOffset = pb.sourceOffset;
        this.sourceLength = pb.sourceLength;
        this.sourceIsEditable = pb.sourceIsEditable;
        this.cacheFile = pb.cacheFile;
        this.destination = pb.destination;
        this.rai = pb.rai;
        this.rao = pb.rao;
    }

    /**
     * Constructor
     * @param source - double array
     */
    public IOParameterBlock(double[] source) {
        this.source = source;
    }

    /**
     * Constructor
     * @param source - float array
     */
    public IOParameterBlock(float[] source) {
        this.source = source;
    }

    /**
     * Constructor
     * @param source - long array
     */
    public IOParameterBlock(long[] source) {
        this.source = source;
    }

    /**
     * Constructor
     * @param source - int array
     */
    public IOParameterBlock(int[] source) {
        this.source = source;
    }

    /**
     * Constructor
     * @param source - short array
     */
    public IOParameterBlock(short[] source) {
        this.source = source;
    }

    /**
     * Constructor
     * @param source - byte array
     */
    public IOParameterBlock(byte[] source) {
        this.source = source;
    }

    /**
     * Constructor
     * @param source - 2-dimensional byte array
     */
    public IOParameterBlock(byte[][] source) {
        this.source = source;
    }

    /**
     * Constructor
     * @param source - input file
     */
    public IOParameterBlock(File source) {
        this.source = source;
    }

    /**
     * Constructor
     * @param source - source file path
     */
    public IOParameterBlock(String source) {
        this.source = source;
    }

    /**
     * Constructor
     * @param source - source url
     */
    public IOParameterBlock(URL source) {
        this.source = source;
    }

    /**
     * Constructor
     * @param source - source input stream
     */
    public IOParameterBlock(InputStream source) {
        this.source = source;
    }

    /**
     * Constructor
     * @param source - source random access file
     */
    public IOParameterBlock(RandomAccessFile source) {
        this.source = source;
    }

    /**
     * Constructor
     * @param source - source
     */
    public IOParameterBlock(RandomAccessInput source) {
        this.source = source;
    }

    /**
     * Sets source
     * @param source - double array
     * @return parameter block instance
     */
    public IOParameterBlock setSource(double[] source) {
        this.source = source;
        return this;
    }

    /**
     * Sets source
     * @param source - float array
     * @return parameter block instance
     */
    public IOParameterBlock setSource(float[] source) {
        this.source = source;
        return this;
    }

    /**
     * Sets source
     * @param source - long array
     * @return parameter block instance
     */
    public IOParameterBlock setSource(long[] source) {
        this.source = source;
        return this;
    }

    /**
     * Sets source
     * @param source - int array
     * @return parameter block instance
     */
    public IOParameterBlock setSource(int[] source) {
        this.source = source;
        return this;
    }

    /**
     * Sets source
     * @param source - short array
     * @return parameter block instance
     */
    public IOParameterBlock setSource(short[] source) {
        this.source = source;
        return this;
    }

    /**
     * Sets source
     * @param source - byte array
     * @return parameter block instance
     */
    public IOParameterBlock setSource(byte[] source) {
        this.source = source;
        return this;
    }

    /**
     * Sets source
     * @param source - byte array
     * @return parameter block instance
     */
    public IOParameterBlock setSource(byte[][] source) {
        this.source = source;
        return this;
    }

    /**
     * Sets source
     * @param source - source file
     * @return parameter block instance
     */
    public IOParameterBlock setSource(File source) {
        this.source = source;
        return this;
    }

    /**
     * Sets source
     * @param source - source file path
     * @return parameter block instance
     */
    public IOParameterBlock setSource(String source) {
        this.source = source;
        return this;
    }

    /**
     * Sets source
     * @param source - source url
     * @return parameter block instance
     */
    public IOParameterBlock setSource(URL source) {
        this.source = source;
        return this;
    }

    /**
     * Sets source
     * @param source - input stream
     * @return parameter block instance
     */
    public IOParameterBlock setSource(InputStream source) {
        this.source = source;
        return this;
    }

    /**
     * Sets source
     * @param source - random access file
     * @return parameter block instance
     */
    public IOParameterBlock setSource(RandomAccessFile source) {
        this.source = source;
        return this;
    }

    /**
     * Sets source
     * @param source - random access input
     * @return parameter block instance
     */
    public IOParameterBlock setSource(RandomAccessInput source) {
        this.source = source;
        return this;
    }

    /**
     * Returns source byte order (19789, "MM", big endian, if not set)
     * @return byte order
     */
    public int getSourceByteOrder() {
        if (sourceByteOrder == null) {
            return 19789;
        }
        return sourceByteOrder;
    }

    /**
     * Returns destination byte order (19789, "MM", big endian, if not set)
     * @return byte order
     */
    public int getDestinationByteOrder() {
        if (destinationByteOrder == null) {
            return 19789;
        }
        return destinationByteOrder;
    }

    /**
     * Sets source byte order
     * @param byteOrder - byte order
     * @return parameter block instance
     */
    public IOParameterBlock setSourceByteOrder(int byteOrder) {
        switch (byteOrder) {
            case 18761: // "II", little endian
            case 19789: // "MM", big endian
                sourceByteOrder = new Integer(byteOrder);
                if (ImageFile.skipChecks) {
                    break;
                }
                return this;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Sets destination byte order
     * @param byteOrder - byte order
     * @return parameter block instance
     */
    public IOParameterBlock setDestinationByteOrder(int byteOrder) {
        switch (byteOrder) {
            case 18761: // "II", little endian
            case 19789: // "MM", big endian
                destinationByteOrder = new Integer(byteOrder);
                if (ImageFile.skipChecks) {
                    break;
                }
                return this;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Sets destination
     * @param destination - output file
     * @return parameter block instance
     */
    public IOParameterBlock setDestination(File destination) {
        this.destination = destination;
        return this;
    }

    /**
     * Sets destination
     * @param destination - output file path
     * @return parameter block instance
     */
    public IOParameterBlock setDestination(String destination) {
        this.destination = destination;
        return this;
    }

    /**
     * Sets destination
     * @param destination - output stream
     * @return parameter block instance
     */
    public IOParameterBlock setDestination(OutputStream destination) {
        this.destination = destination;
        return this;
    }

    /**
     * Sets destination
     * @param destination - random access file
     * @return parameter block instance
     */
    public IOParameterBlock setDestination(RandomAccessFile destination) {
        this.destination = destination;
        return this;
    }

    /**
     * Sets destination
     * @param destination - random access output
     * @return parameter block instance
     */
    public IOParameterBlock setDestination(RandomAccessOutput destination) {
        this.destination = destination;
        return this;
    }

    /**
     * Sets offset of source data
     * @param offset - offset of the source data
     * @return parameter block instance
     */
    public IOParameterBlock setSourceOffset(long offset) {
        this.sourceOffset = new Long(offset);
        return this;
    }

    /**
     * Sets temporary file to be used for data caching
     * @param file - temporary file
     * @return parameter block instance
     */
    public IOParameterBlock setCacheFile(File file) {
        this.cacheFile = file;
        return this;
    }

    /**
     * Sets length of the source data
     * @param length - length of the source data
     * @return parameter block instance
     */
    public IOParameterBlock setSourceLength(long length) {
        this.sourceLength = new Long(length);
        return this;
    }

    /**
     * Sets whether source is editable or not
     * @param editable - whether source is editable or not
     * @return parameter block instance
     */
    public IOParameterBlock setSourceIsEditable(boolean editable) {
        sourceIsEditable = new Boolean(editable);
        return this;
    }

    /**
     * Returns source
     * @return source
     */
    public Object getSource() {
        return source;
    }

    /**
     * Returns destination
     * @return destination
     */
    public Object getDestination() {
        return destination;
    }

    /**
     * Returns source as <code>RandomAccessInput</code> (creates it if not already exists)
     * @return source as <code>RandomAccessInput</code>
     */
    public RandomAccessInput getSourceStream() throws IOException {
        if (rai == null) {
            rai = createSourceStream();
        }
        return rai;

    }

    /**
     * Returns destination as <code>RandomAccessOutput</code> (creates it if not already exists)
     * @return destination as <code>RandomAccessOutput</code>
     */
    public RandomAccessOutput getDestinationStream() throws IOException {
        if (rao == null) {
            rao = createDestinationStream();
        }
        return rao;
    }

    /*
     * Creates destination Stream
     */
    private RandomAccessOutput createDestinationStream() throws IOException {
        Object outputObj = getDestination();
        if (outputObj == null) {
            throw new NullPointerException();
        }
        if (outputObj instanceof String) {
            return (RandomAccessOutput) new UIOStreamBuilder((String) outputObj).setBuffered(true).setMode(lookupStrings[0]).setByteOrder(getDestinationByteOrder()).create();

        }
        if (outputObj instanceof File) {
            return (RandomAccessOutput) new UIOStreamBuilder((File) outputObj).setBuffered(true).setMode(lookupStrings[0]).setByteOrder(getDestinationByteOrder()).create();
        }
        if (outputObj instanceof RandomAccessFile) {
            return (RandomAccessOutput) new UIOStreamBuilder((RandomAccessFile) outputObj).setBuffered(true).setMode(lookupStrings[0]).setByteOrder(getDestinationByteOrder()).create();
        }
        if (outputObj instanceof OutputStream) {
            return (RandomAccessOutput) new UIOStreamBuilder((OutputStream) outputObj).setBuffered(true).setMode(lookupStrings[0]).setByteOrder(getDestinationByteOrder()).create();
        }
        if (outputObj instanceof RandomAccessOutput) {
            ((RandomAccessOutput) outputObj).setByteOrder(getDestinationByteOrder());

            return (RandomAccessOutput) outputObj;
        }
        throw new IllegalArgumentException(lookupStrings[1] + outputObj.getClass().getName());
    }

    /*
     * Creates source stream
     */
    private RandomAccessInput createSourceStream() throws IOException {
        Object obj = getSource();
        if (obj == null) {
            throw new NullPointerException();
        }

        UIOStreamBuilder builder = null;
        if (obj instanceof RandomAccessInput) {
            if (!(sourceOffset != null || sourceLength != null || (sourceByteOrder != null && ((RandomAccessInput) obj).getByteOrder() != getSourceByteOrder()))) {
                return (RandomAccessInput) obj;
            }

            builder = new UIOStreamBuilder((RandomAccessInput) obj);
        } else if (obj instanceof File) {
            builder = new UIOStreamBuilder((File) obj).setBuffered(true);
        } else if (obj instanceof String) {
            builder = new UIOStreamBuilder((String) obj).setBuffered(true);
        } else if (obj instanceof URL) {
            builder = new UIOStreamBuilder((URL) obj).setBuffered(true);
        } else if (obj instanceof InputStream) {
            builder = new UIOStreamBuilder((InputStream) obj).setBuffered(true);
        } else if (obj instanceof RandomAccessFile) {
            builder = new UIOStreamBuilder((RandomAccessFile) obj).setBuffered(true);
        } else if (obj instanceof byte[]) {
            builder = new UIOStreamBuilder((byte[]) obj).setBuffered(true);
        } else if (obj instanceof byte[][]) {
            builder = new UIOStreamBuilder(new ByteArray2DInputStream((byte[][]) obj)).setBuffered(true);
        } else if (obj instanceof short[]) {
            builder = new UIOStreamBuilder((short[]) obj).setBuffered(true);
        } else if (obj instanceof int[]) {
            builder = new UIOStreamBuilder((int[]) obj).setBuffered(true);
        } else if (obj instanceof long[]) {
            builder = new UIOStreamBuilder((long[]) obj).setBuffered(true);
        } else if (obj instanceof float[]) {
            builder = new UIOStreamBuilder((float[]) obj).setBuffered(true);
        } else if (obj instanceof double[]) {
            builder = new UIOStreamBuilder((double[]) obj).setBuffered(true);
        }

        if (builder == null) {
            throw new NullPointerException();
        }

        builder.setByteOrder(getSourceByteOrder());

        if (sourceOffset != null) {
            builder.setStart(sourceOffset);
        }

        if (sourceLength != null) {
            builder.setLength(sourceLength);
        }

        if (sourceIsEditable != null) {
            if (sourceIsEditable) {
                builder.setMode(lookupStrings[0]);
                if (ImageFile.skipChecks) {
                    builder.setMode("");
                }
            } else {
                builder.setMode("");
            }
        }

        if (cacheFile != null) {
            builder.setCacheFile(cacheFile);
        }

        return builder.create();
    }

    /**
     * Closes internal streams
     */
    public void close() {
        IOutils.closeStream(rai);
        IOutils.closeStream(rao);
        rai = null;
        rao = null;
    }

    /**
     * Returns <code>true</code> if the source is a file, a file path or an URL.
     * @return <code>true</code> if the source is a file, a file path or an URL, otherwise false.
     */
    public boolean mayCloseInputStreamAfterOp() {
        return (source instanceof File || source instanceof String || source instanceof URL);
    }

    private static final String[] lookupStrings = new String[2];
    static {
        lookupStrings[0] = decode("");
        lookupStrings[1] = decode("");
    }

    /*
     * XOR-decodes a stored string
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
