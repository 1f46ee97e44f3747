/*
 * Converts a JPEG into a TIFF directory in which each strip is its own small JPEG stream and all
 * strips share one table block. The source is either an encoded JpegReader or an already decoded
 * DCTImage, carried by the nested ParameterBlock along with strip height and sample precision.
 * getImage decodes on demand and stores the result back into the block, and getExif builds the
 * directory once and caches it. buildExif does the actual work, and writeTo picks which source to
 * write from. The save methods open a destination, call writeTo and close the destination in a
 * finally block.
 */
package com.cytania.reader;

import com.cytania.java.util.Vector;
import com.cytania.reader.jpeg.ExtendedDecoder;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.jpeg.enc.JpegWriter;
import com.cytania.reader.marker.ComponentSpecification;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.qp.ObjectStack;
import com.cytania.reader.tiff.EXIF;
import com.cytania.reader.tiff.Rational;
import com.cytania.reader.tiff.type.Compression;
import com.cytania.reader.tiff.type.Key;
import com.cytania.reader.tiff.type.Orientation;
import com.cytania.reader.tiff.type.PhotometricInterpretation;
import com.cytania.reader.tiff.type.ResolutionUnit;
import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.bio.ByteArrayRandomAccessIO;
import com.cytania.uio.blob.Blob;
import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.OutputStream;

public class JpegToTiffConverter {

    /**
     * Shared with getImage, which writes the decoded image back into this block, so later calls
     * take the branches that expect image to be non-null.
     */
    ParameterBlock parameters;
    /**
     * Filled only by getExif; once set, writeTo writes this cached directory instead of building a
     * new one.
     */
    EXIF exif;

    public JpegToTiffConverter(ParameterBlock parameters) {
        this.parameters = parameters;
    }

    /**
     * Wraps the stream in a random-access output from UIOStreamBuilder; the finally block closes
     * that wrapper even when writeTo throws.
     */
    public void save(OutputStream out) throws IOException {
        RandomAccessIO destination = null;
        try {
            destination = (RandomAccessIO) new UIOStreamBuilder(out).create();
            writeTo(destination);
        } finally {
            IOutils.closeStream((RandomAccessInput) destination);
        }
    }

    /**
     * The destination comes from the parameter block and is closed here after writing, so the
     * caller must not reuse it.
     */
    public void save(IOParameterBlock pb) throws IOException {
        RandomAccessOutput output = null;
        try {
            output = pb.getDestinationStream();
            writeTo(output);
        } finally {
            IOutils.closeStream((RandomAccessInput) output);
        }
    }

    /**
     * Decodes only while image is null. Each ParameterBlock constructor rejects a null argument,
     * so when image is null the reader is set. After the first call the same DCTImage is returned
     * without decoding again.
     */
    public DCTImage getImage() throws IOException {
        if (parameters.image == null) {
            ExtendedDecoder decoder = (ExtendedDecoder) parameters.reader.createExtendedDecoder(null);
            decoder.decodeFrame();
            parameters.image = decoder.dctImage;
        }
        return parameters.image;
    }

    public EXIF getExif() throws IOException {
        if (exif == null) {
            // With a reader, the reader's pixel size is used by default. With
            // ImageFile.USE_DCT_SIZE, or with no reader, the size is derived from the image's MCU
            // counts through mcuToPixelH and mcuToPixelV.
            int width = 0, height = 0;
            if (parameters.reader != null) {
                width = parameters.reader.getWidth();
                height = parameters.reader.getHeight();
                if (ImageFile.USE_DCT_SIZE) {
                    width = parameters.image.mcuToPixelH(parameters.image.getImageWidth());
                    height = parameters.image.mcuToPixelV(parameters.image.getImageHeight());
                }
            } else {
                width = parameters.image.mcuToPixelH(parameters.image.getImageWidth());
                height = parameters.image.mcuToPixelV(parameters.image.getImageHeight());
            }
            // getImage decodes the reader's data here if that has not happened yet; the built
            // directory is cached in exif.
            exif = buildExif(getImage(), parameters.stripHeight, width, height, parameters.samplePrecision);
        }
        return exif;
    }

    /**
     * When fast is false, each branch returns after it writes, so exactly one source is used, in
     * this order: cached exif, then the reader (decoding when needed), then the decoded image.
     * When fast is true, execution falls through to the later branches, and each one writes
     * another directory to the same destination.
     */
    void writeTo(RandomAccessOutput destination) throws IOException {
        boolean fast = ImageFile.USE_DCT_SIZE;
        if (exif != null) {
            writeExif(exif, destination);
            if (!fast) return;
        }
        if (parameters.reader != null) {
            if (parameters.image == null) {
                // writeJpeg decodes without storing the result in parameters, so a later getImage
                // call decodes again.
                writeJpeg(parameters.reader, destination, parameters.stripHeight, parameters.samplePrecision);
                if (!fast) return;
            }
            // The reader is present and the image is already decoded, so the reader's pixel
            // dimensions are used rather than MCU-derived ones.
            writeDctImage(parameters.image, parameters.reader.getWidth(), parameters.reader.getHeight(), destination, parameters.stripHeight, parameters.samplePrecision);
            if (!fast) return;
        }
        if (parameters.image != null) {
            int width = parameters.image.mcuToPixelH(parameters.image.getImageWidth());
            int height = parameters.image.mcuToPixelV(parameters.image.getImageHeight());
            writeDctImage(parameters.image, width, height, destination, parameters.stripHeight, parameters.samplePrecision);
        }
    }

    /**
     * Decodes the whole frame on every call; nothing is cached.
     */
    static void writeJpeg(JpegReader reader, RandomAccessOutput destination, int stripHeight, int samplePrecision) throws IOException {
        ExtendedDecoder decoder = (ExtendedDecoder) reader.createExtendedDecoder(null);
        decoder.decodeFrame();
        DCTImage image = decoder.dctImage;
        writeDctImage(image, reader.getWidth(), reader.getHeight(), destination, stripHeight, samplePrecision);
    }

    static void writeDctImage(DCTImage image, int width, int height, RandomAccessOutput destination, int stripHeight, int samplePrecision) throws IOException {
        EXIF exif = buildExif(image, stripHeight, width, height, samplePrecision);
        writeExif(exif, destination);
    }

    static void writeExif(EXIF exif, RandomAccessOutput destination) throws IOException {
        exif.write(destination);
    }

    /**
     * Each MCU row covers vMax*8 pixel rows, so rowsPerStrip follows from the largest vertical
     * sampling factor. For example, luma sampled 2x2 and chroma 1x1 gives vMax=2, so a stripHeight
     * of 1 gives 16 rows per strip and 2 gives 32.
     */
    static EXIF buildExif(DCTImage image, int stripHeight, int width, int height, int samplePrecision) throws IOException {
        boolean fast = ImageFile.USE_DCT_SIZE;
        int hMax = 0;
        int vMax = 0;

        ComponentSpecification[] componentSpecification = image.getComponentSpecification();
        if (fast) {
            ObjectStack.SObject.counter++;
        }
        for (int s = 0; s < componentSpecification.length; s++) {
            ComponentSpecification cs = componentSpecification[s];
            int Hi = cs.Hi;
            int Vi = cs.Vi;
            hMax = Math.max(hMax, Hi);
            vMax = Math.max(vMax, Vi);
        }
        int rowsPerStrip = vMax * 8 * stripHeight;

        int mcusWidth = image.getImageWidth();
        int mcusHeight = image.getImageHeight();

        // Ceiling division over MCU rows: with 45 MCU rows and a stripHeight of 4, (45+3)/4 = 12
        // strips, the last one partial. stripHeight must be positive, because zero makes this
        // throw ArithmeticException.
        int stripCount = (mcusHeight + stripHeight - 1) / stripHeight;

        // The photometric interpretation, orientation, compression and 300-per-inch resolution are
        // fixed; only the size, sample count and precision come from the inputs.
        EXIF exif = new EXIF(null);
        exif.set.width(width);
        exif.set.height(height);
        exif.set.photometricInterpretation(PhotometricInterpretation.PI_YCBCR);
        exif.set.samplesPerPixel((short) componentSpecification.length);
        exif.set.bitsPerSample(samplePrecision);
        exif.set.orientation(Orientation.TOP_LEFT);
        exif.set.compression(Compression.TIFF_JPEG);
        exif.set.xResolution(new Rational(300, 1));
        exif.set.yResolution(new Rational(300, 1));
        exif.set.resolutionUnit(ResolutionUnit.INCHES);

        // The quantization and Huffman tables are serialized once into the jpegTables tag, so
        // every strip stream can reuse them.
        ByteArrayRandomAccessIO buff = new ByteArrayRandomAccessIO(100);
        JpegWriter.saveTables(buff, image);
        exif.set.jpegTables(buff.toByteArray());

        Vector v = new Vector(stripCount);
        // For each strip, a region of interest is set across the full MCU width, a sub-image is
        // taken and it is encoded into its own buffer.
        for (int row = 0; row < stripCount; row++) {
            image.setROI(0, row, mcusWidth, 1);
            DCTImage ci = image.getSubImage();

            ByteArrayRandomAccessIO stripBuffer = new ByteArrayRandomAccessIO(100);
            JpegWriter.saveImage(new IOParameterBlock().setDestination(stripBuffer), new Marker[0], ci, width, ci.mcuToPixelH(mcusWidth), false, true);

            byte[] stripData = stripBuffer.toByteArray();
            Blob strip = new Blob.BaBlob(stripData);
            // Each strip blob is tagged with JPEG compression so the TIFF writer treats its bytes
            // as already encoded.
            strip.setProperty(Key.COMPRESSION, Compression.TIFF_JPEG);
            v.add(strip);
        }
        // The Vector was presized to stripCount and is copied into an array of exactly that
        // length.
        Blob[] strips = new Blob[stripCount];
        v.toArray(strips);
        exif.set.strips(strips, rowsPerStrip);

        return exif;
    }

    /**
     * Each constructor assigns its argument and then throws NullPointerException if it is null, so
     * only a block with a source can reach the caller.
     */
    public static class ParameterBlock {

        // decoded image
        DCTImage image;

        // raw image. Will be converted to dctImage when needed
        JpegReader reader;

        /**
         * Defaults: one MCU row per strip and 8-bit samples. The setters return this for chaining
         * and do not validate their values.
         */
        int stripHeight = 1;
        int samplePrecision = 8;

        public ParameterBlock(JpegReader reader) {
            this.reader = reader;
            if (reader == null) {
                throw new NullPointerException();
            }
        }

        public ParameterBlock(DCTImage image) {
            this.image = image;
            if (image == null) {
                throw new NullPointerException();
            }
        }

        public ParameterBlock setStripHeight(int stripHeight) {
            this.stripHeight = stripHeight;
            return this;
        }

        public ParameterBlock setSamplePrecision(int samplePrecision) {
            this.samplePrecision = samplePrecision;
            return this;
        }
    }
}
