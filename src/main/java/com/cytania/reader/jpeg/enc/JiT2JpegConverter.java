/*
 * Turns a JPEG-compressed TIFF page into a standalone JPEG stream. The constructor accepts only
 * compression 6 or 7 and keeps the page's directory and the TIFF input. save either copies a
 * single strip right after the shared table bytes, or, for several strips, rebuilds each strip as
 * a full JPEG through writeStrip and writeTo. Each rebuilt strip is then decoded into a DCTImage,
 * stacked into one image and re-encoded. writeTo splices table segments into a strip's raw bytes
 * ahead of its baseline SOF marker.
 */
package com.cytania.reader.jpeg.enc;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ScaleOptions;
import com.cytania.reader.jpeg.ExtendedDecoder;
import com.cytania.reader.jpeg.JpegFile;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.tiff.ImageFileDirectory;
import com.cytania.reader.tiff.TiffFile;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.blob.Blob;
import com.cytania.uio.io.ByteArrayOutputStreamExt;
import com.cytania.uio.io.IOutils;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

public class JiT2JpegConverter {

    /**
     * Directory of the chosen page, set only when its compression is accepted and read by save.
     */
    ImageFileDirectory fileDirectory;
    /**
     * TIFF input that save seeks in for the header bytes and the single-strip copy.
     */
    RandomAccessInput input;
    ImageInfo imageInfo;

    // rotating XOR key of the stored strings
    private static final int[] KEY = {116, 107, 106, 116, 87};

    private static String[] strings = {decode(""), decode("")};

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ KEY[i % KEY.length]);
        }
        return new String(chars).intern();
    }

    public JiT2JpegConverter(TiffFile tiff, int page) throws IOException {
        imageInfo = tiff.getImageInfo(page);
        ImageFileDirectory ifd = tiff.getImageIFD(page);
        // Compression values other than 6 and 7 throw IllegalArgumentException, so a constructed
        // converter always holds a JPEG page.
        switch (ifd.get.compression().value) {
            // old-style JPEG and JPEG
            case 6:
            case 7:
                this.fileDirectory = ifd;
                input = tiff.getInput();
                break;
            default:
                throw new IllegalArgumentException(strings[0] + ifd.get.compression());
        }
    }

    /**
     * Returns false without writing when strip offsets or byte counts are missing, or there are
     * fewer counts than offsets; otherwise writes one JPEG to the destination and returns true.
     */
    public boolean save(IOParameterBlock out) throws IOException {
        byte[] header = fileDirectory.get.jpegTables();
        // Without a JPEGTables entry the header is read from the file at the JPEG interchange
        // offset, jpegDataLength bytes long.
        if (header == null) {
            int jpegSOI = fileDirectory.get.jpegSOI();
            header = new byte[fileDirectory.get.jpegDataLength()];
            input.seek(jpegSOI);
            input.readFully(header);
        }

        int[] offsets = fileDirectory.get.stripOffsets();
        int[] byteCounts = fileDirectory.get.stripByteCounts();

        if (offsets == null || byteCounts == null || byteCounts.length < offsets.length) {
            return false;
        }

        if (offsets.length == 1) {
            DataOutput output = out.getDestinationStream();
            // shared tables ending with EOI before a strip that starts with SOI: both markers are left out
            input.seek(offsets[0]);
            // Example: a header ending FF D9 and a strip starting FF D8 give skip 2, so the last
            // two header bytes are dropped and copying starts two bytes into the strip with two
            // fewer bytes. The reads run only when the header test passes, and stop after the
            // first byte if it is not 0xff.
            int skip = header.length >= 4 && (header[header.length - 2] & 255) == 0xff && (header[header.length - 1] & 255) == 0xd9
                    && input.read() == 0xff && input.read() == 0xd8 ? 2 : 0;
            // Table and Misc Marker Segments
            output.write(header, 0, header.length - skip);

            // SOS marker and Scan Data
            IOutils.copy(offsets[0] + skip, byteCounts[0] - skip, input, output);
            return true;
        }

        // Strip 0 is converted first only to obtain its frame header and first quantization table;
        // the frame gets the full image height so the composed image can hold every strip.
        ByteArrayOutputStreamExt bout = new ByteArrayOutputStreamExt();
        writeStrip(fileDirectory, bout, 0);
        byte[] b = bout.drain();
        IOParameterBlock iopb = new IOParameterBlock().setSource(b);
        JpegFile jpegFile = new JpegFile(iopb);
        JpegReader r = (JpegReader) jpegFile.getImageReader(0);
        SOFMarker sof = new SOFMarker(r.jmr.getFrameHeader(), fileDirectory.get.imageHeight());
        DQTMarker dqt = (DQTMarker) r.jmr.getMarker(strings[1], 0);
        DCTImage composed = DCT_Utils.create(sof, dqt);
        // Top row of the next strip; strips of 16 rows are drawn at 0, 16, 32 and so on.
        int y = 0;
        for (int i = 0; i < offsets.length; i++) {
            // The loop starts again at strip 0, so the first strip is both template and top band.
            writeStrip(fileDirectory, bout, i);
            byte[] b0 = bout.drain();
            IOParameterBlock iopb0 = new IOParameterBlock().setSource(b0);
            JpegFile file = new JpegFile(iopb0);
            JpegReader rdr = (JpegReader) file.getImageReader(0);
            DCTImage dimg = ((ExtendedDecoder) rdr.createExtendedDecoder(new ScaleOptions[0])).dctImage;
            composed.drawImage(dimg, 0, y);
            y += dimg.getImageHeight();
        }

        JpegWriter.saveImage(out, null, composed, fileDirectory.get.imageWidth(), fileDirectory.get.imageHeight(), false, true);
        return true;
    }

    /**
     * Builds one strip or tile as a JPEG stream: reads its compressed bytes and the table bytes
     * through directory blobs, then hands both to writeTo.
     */
    static void writeStrip(ImageFileDirectory iid, OutputStream output, int strip) throws IOException {
        byte[] imageData = null;
        // Without strip offsets the index selects a tile instead.
        boolean isTile = iid.get.stripOffsets() == null;
        if (isTile == false) {
            imageData = new byte[iid.get.stripByteCounts()[strip]];
            // StripOffsets
            iid.get.entryByTag(273).getBlob(strip).get(0L, imageData);
        } else {
            imageData = new byte[iid.get.tileByteCounts()[strip]];
            // TileOffsets
            iid.get.entryByTag(324).getBlob(strip).get(0L, imageData);
        }

        byte[] jpegTablesData = iid.get.jpegTables();
        if (jpegTablesData == null) {
            int jpegTablesLength = iid.get.jpegDataLength();
            // JPEGInterchangeFormat
            Blob jpegTablesBlob = iid.get.entryByTag(513).getBlob(0);
            jpegTablesData = new byte[jpegTablesLength];
            jpegTablesBlob.get(0L, jpegTablesData);
        }

        // Empty tables make writeTo emit only the image data.
        if (jpegTablesData != null && jpegTablesData.length > 0) {
            writeTo(output, jpegTablesData, imageData);
        } else {
            writeTo(output, new byte[0], imageData);
        }
    }

    /**
     * Injects JPEG tables into JPEG image data, working on the raw bytes.
     * The tables (without their SOI and EOI markers) are placed right before the
     * baseline Start Of Frame marker; if there is none, tables and image data are written one after another.
     */
    public static void writeTo(OutputStream output, byte[] jpegTablesData, byte[] imageData) throws IOException {
        int dhtOffset = -1;
        // The bound keeps imageData[i + 1] in range; the first FF C0 pair wins.
        for (int i = 0; i + 1 < imageData.length; i++) {
            int b = imageData[i] & 255;
            // find 0xC0 == Baseline DCT - Start Of Frame
            if (b == 0xff) {
                if ((imageData[i + 1] & 255) == 0xC0) {
                    dhtOffset = i;
                    break;
                }
            }
        }

        // A match at index 0, no match, or tables shorter than 4 bytes fall back to plain
        // concatenation.
        if (dhtOffset > 0 && jpegTablesData.length >= 4) {
            output.write(imageData, 0, dhtOffset);
            // For a 100-byte table array this writes its bytes 2 to 97, dropping the first two and
            // last two.
            output.write(jpegTablesData, 2, jpegTablesData.length - 4);
            output.write(imageData, dhtOffset, imageData.length - dhtOffset);
        } else {
            output.write(jpegTablesData, 0, jpegTablesData.length);
            output.write(imageData, 0, imageData.length);

        }
    }
}
