package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.java.util.Vector;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.tiff.type.Compression;
import com.cytania.reader.tiff.type.Key;
import com.cytania.reader.tiff.type.PhotometricInterpretation;
import com.cytania.reader.tiff.type.PlanarConfiguration;
import com.cytania.uio.Transformer;
import com.cytania.uio.blob.Blob;

import java.io.IOException;

public class TiffWriter {

    protected Vector elements = new Vector();

    protected int byteOrder;

    static int[] bitMasks;

    static int[] bitShifts;

    private static String[] messages;

    // 19789 = 0x4D4D ("MM", big endian)
    public TiffWriter() {
        this(19789);
    }

    public TiffWriter(int order) {
        setByteOrder(order);
    }

    /**
     * recommended way to get byte order (BIG_ENDIAN or LITTLE_ENDIAN)
     *
     * @return byte order
     */
    public int getByteOrder() {
        return byteOrder;
    }

    /**
     * byte order (BIG_ENDIAN or LITTLE_ENDIAN) is used in tiff.write method
     *
     */
    public void setByteOrder(int byteOrder) {
        // 18761 = 0x4949 ("II", little endian), 19789 = 0x4D4D ("MM", big endian)
        if (byteOrder == 18761 || byteOrder == 19789) {
            this.byteOrder = byteOrder;

        } else {
            throw new IllegalArgumentException(messages[1] + byteOrder);
        }
    }

    /**
     * Lets you create TIFF Image with given width height and channel count.
     * Supported channel counts are 3 and 4.
     * When channel count is 4 and there is no alpha the image is written as CMYK.
     * Alpha may be associated or unassociated.
     *
     * @param width         width
     * @param height        height
     * @param compression   compression
     * @param rowsPerStrip  rows per strip
     * @param data          pixels
     * @param channelCount  channelCount
     * @param hasAlpha      hasAlpha
     * @param alphaAssociated alphaAssociated
     */
    public void addImage(int width, int height, Compression compression,
                         int rowsPerStrip, int[] data, int channelCount, boolean hasAlpha, boolean alphaAssociated)
            throws IOException {
        IFDEntryCollection collection = new IFDEntryCollection();
        IFDEntryFactory.setByteOrder(this.byteOrder);

        collection.addEntry(IFDEntryFactory.createWidth(width));
        collection.addEntry(IFDEntryFactory.createHeight(height));
        if (channelCount == 3) {
            collection.addEntry(IFDEntryFactory
                    .createPhotometricInterpretation(PhotometricInterpretation.PI_RGB));
        } else if (channelCount == 4) {
            if (hasAlpha) {
                collection.addEntry(IFDEntryFactory
                        .createPhotometricInterpretation(PhotometricInterpretation.PI_RGB));
                collection.addEntry(IFDEntryFactory
                        .createExtraSamples(alphaAssociated ? 1 : 2));
            } else {
                collection.addEntry(IFDEntryFactory
                        .createPhotometricInterpretation(PhotometricInterpretation.PI_CMYK));
            }
        } else {
            throw new IllegalArgumentException(messages[0] + channelCount);
        }
        collection.addEntry(IFDEntryFactory.createCompression(compression));
        short[] bitsPerSample = new short[channelCount];
        for (int i = 0; i < bitsPerSample.length; i++) {
            bitsPerSample[i] = 8;
        }
        collection.addEntry(IFDEntryFactory.createBitsPerSample(bitsPerSample));
        collection.addEntry(IFDEntryFactory
                .createSamplesPerPixel((short) channelCount));
        collection.addEntry(IFDEntryFactory.createPlanarConfiguration(PlanarConfiguration.PC_FORMAT_CHUNKY));
        Blob[] blobs = createBlobs(rowsPerStrip, width, height, data, channelCount, hasAlpha);
        collection.addEntry(IFDEntryFactory.createStrips(blobs, rowsPerStrip));

        elements.add(collection);
    }

    /**
     * May be used only for packed grayscale images.
     * Image channel count is 1.
     * Bits per pixel are also calculated.
     *
     * @param width        width
     * @param height       height
     * @param compression  compression
     * @param rowsPerStrip rowsPerStrip
     * @param data         data
     */
    public void addImage(int width, int height, Compression compression,
                         int rowsPerStrip, byte[] data) throws IOException {
        IFDEntryCollection collection = new IFDEntryCollection();
        collection.addEntry(IFDEntryFactory.createWidth(width));
        collection.addEntry(IFDEntryFactory.createHeight(height));
        collection.addEntry(IFDEntryFactory.createPhotometricInterpretation(PhotometricInterpretation.PI_BLACK_IS_ZERO));
        collection.addEntry(IFDEntryFactory.createCompression(compression));
        short[] bitsPerSample = new short[]{8};
        collection.addEntry(IFDEntryFactory.createBitsPerSample(bitsPerSample));
        collection.addEntry(IFDEntryFactory
                .createSamplesPerPixel((short) 1));
        collection.addEntry(IFDEntryFactory.createPlanarConfiguration(PlanarConfiguration.PC_FORMAT_CHUNKY));
        Blob[] blobs = createBlobs(rowsPerStrip, width, height, data, new int[]{8});
        collection.addEntry(IFDEntryFactory.createStrips(blobs, rowsPerStrip));

        elements.add(collection);
    }

    public IFDEntryCollection getCollection(int index) {
        return (IFDEntryCollection) elements.elementAt(index);
    }

    public void write(IOParameterBlock output) throws IOException {
        ImageFileDirectory[] ifds = new ImageFileDirectory[elements.size()];
        for (int i = 0; i < elements.size(); i++) {
            ifds[i] = ((IFDEntryCollection) elements.elementAt(i)).createIFD();
        }
        TiffUtils.saveIFD(ifds, output, byteOrder);
    }

    /**
     * Creates Blobs from raw channel count 3 or 4 data.
     *
     * @param rowsPerStrip  rows per strip
     * @param width         width
     * @param height        height
     * @param data          raw data
     * @param channelCount  channel count
     * @param alphaPresent alpha present
     * @return tiff strips
     */
    protected static Blob[] createBlobs(int rowsPerStrip, int width, int height, int[] data, int channelCount, boolean alphaPresent) {
        int rowCount = 0;
        int pixelsPerStrip = width * rowsPerStrip;
        int stripCount = (height + rowsPerStrip - 1) / rowsPerStrip;
        Blob[] blobs = new Blob[stripCount];
        if (channelCount == 3) {
            for (int i = 0; i < blobs.length; i++) {
                int[] sampleIndices = new int[]{};
                byte[] bData = packSamples(data, rowCount, Math.min(pixelsPerStrip, data.length - rowCount), sampleIndices);
                Blob blob = new Blob.BaBlob(bData);
                blob.setProperty(Key.COMPRESSION, com.cytania.reader.tiff.type.Compression.UNCOMPRESSED);
                blobs[i] = blob;
                rowCount += pixelsPerStrip;
            }
            return blobs;
        } else if (channelCount == 4) {
            if (alphaPresent) {
                for (int i = 0; i < blobs.length; i++) {
                    int[] sampleIndices = new int[]{};
                    byte[] bData = packSamples(data, rowCount, Math.min(pixelsPerStrip, data.length - rowCount), sampleIndices);
                    Blob blob = new Blob.BaBlob(bData);
                    blob.setProperty(Key.COMPRESSION, com.cytania.reader.tiff.type.Compression.UNCOMPRESSED);
                    blobs[i] = blob;
                    rowCount += pixelsPerStrip;
                }
                return blobs;
            }
            for (int i = 0; i < blobs.length; i++) {
                int[] sampleIndices = new int[]{};
                byte[] bData = packSamples(data, rowCount, Math.min(pixelsPerStrip, data.length - rowCount), sampleIndices);
                Blob blob = new Blob.BaBlob(bData);
                blob.setProperty(Key.COMPRESSION, com.cytania.reader.tiff.type.Compression.UNCOMPRESSED);
                blobs[i] = blob;
                rowCount += pixelsPerStrip;
            }
            return blobs;
        }
        return blobs;
    }

    // extracts the selected samples of each pixel into one byte each
    static byte[] packSamples(int[] sData, int offs, int len, int[] sampleIndices) {
        byte[] expanded = new byte[len * sampleIndices.length];

        int counts = 0;
        for (int i = 0; i < len; i++) {
            int sample = sData[i + offs];
            for (int j = 0; j < sampleIndices.length; j++) {
                expanded[counts++] = (byte) ((sample & bitMasks[sampleIndices[j]]) >> bitShifts[sampleIndices[j]]);
            }
        }
        return expanded;
    }

    /**
     * creates blobs from raw packed data
     *
     * @param rowsPerStrip  rows per strip
     * @param width         width
     * @param height        height
     * @param bData         raw data
     * @param bitsPerSample channel bit depth
     * @return array of strips
     */
    protected static Blob[] createBlobs(int rowsPerStrip, int width, int height, byte[] bData, int[] bitsPerSample) {
        int bitsPerPixel = 0;
        for (int i = 0; i < bitsPerSample.length; i++) {
            bitsPerPixel += bitsPerSample[i];
        }

        int bytesPerStrip = (width * rowsPerStrip * bitsPerPixel + 7) / 8;
        int stripCount = (height + rowsPerStrip - 1) / rowsPerStrip;
        Blob[] blobs = new Blob[stripCount];
        for (int i = 0; i < stripCount; i++) {
            int startBit = i * width * rowsPerStrip * bitsPerPixel;
            int startByte = startBit / 8;
            int startBitsOffset = startBit - startByte * 8;
            byte[] blobData = new byte[bytesPerStrip + 1];
            System.arraycopy(bData, startByte, blobData, 0, Math.min(blobData.length, bData.length - startByte));
            if (startBitsOffset > 0) {
                try {
                    Transformer.shiftLeft(blobData, startBitsOffset);
                } catch (IOException e) {
                    Debug.print(e);
                }
            }
            int len = Math.min(bytesPerStrip, bData.length - startByte);
            Blob blob = new Blob.BaBlob(blobData, 0, len);
            blob.setProperty(Key.COMPRESSION, com.cytania.reader.tiff.type.Compression.UNCOMPRESSED);
            blobs[i] = blob;
        }
        return blobs;
    }

    static {
        messages = new String[]
                {
                        (("").intern()),
                        (("")).intern()
                };
        bitMasks = new int[]{};
        bitShifts = new int[]{};
    }
}
