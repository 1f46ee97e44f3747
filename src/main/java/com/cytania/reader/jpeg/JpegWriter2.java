/*
 * Copies a JPEG to a destination stream. Marker segments from the reader's metadata are written
 * into an in-memory header, and when the scan header is reached, that header is written followed
 * by a raw copy of the source bytes from the scan data onward. saveImage opens the destination,
 * writeJpeg first calls initStreams to get the marker list and input from the file's JpegReader,
 * and writeSegments chooses between writing header and data directly or passing both through a
 * buffering copier. When a region is set, the frame header is rewritten with the region's size and
 * a buffered bit stream is prepared.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.event.IActionListener;
import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.marker.SOSMarker;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStreamExt;
import com.cytania.uio.io.IOutils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

class JpegWriter2 {

    IRectangle region;

    ByteArrayOutputStreamExt buffer;

    BitOutputStream bitStream;

    IActionListener listener;

    JpegFile file;

    RandomAccessInput input;

    RandomAccessOutput output;

    JpegMetadataReader metadataReader;

    public static final boolean DEBUG = false;

    public static void message(String msg) {
    }

    public JpegWriter2(IOParameterBlock param) throws IOException {
        this(new JpegFile(param));
    }

    public JpegWriter2(JpegFile file) throws IOException {
        this.file = file;
    }

    private void initStreams() {
        JpegReader reader = (JpegReader) this.file.getImageReader(0);
        metadataReader = reader.jmr;

        input = reader.getInput();
        if (region != null) {
            listener = new OutputBufferListener(this);
            buffer = new ByteArrayOutputStreamExt(1024, listener);
            bitStream = new BitOutputStream(buffer);
        }
    }

    /**
     * Scratch array reused by every flushBuffer call as the target of buffer.drain.
     */
    byte[] chunk = new byte[1024];

    int chunkOffset = 0;

    final void flushBuffer() {
        int cnt = buffer.drain(chunk);
        // A write failure is printed and not rethrown to the caller.
        try {
            this.output.write(chunk, 0, cnt);
        } catch (IOException e) {
            Debug.print(e);
        }
    }

    public void saveImage(IOParameterBlock param) throws IOException {
        output = param.getDestinationStream();
        try {
            writeJpeg(output);
        } catch (Throwable e) {
            Debug.error(e);
        } finally {
            IOutils.closeStream((RandomAccessInput) output);
        }
    }

    void writeJpeg(RandomAccessOutput output) throws IOException {
        initStreams();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bytes);

        boolean endReached = false;
        Marker[] markers = metadataReader.getMarkers();
        for (int i = 0; i < markers.length && !endReached; i++) {
            Marker marker = markers[i];
            switch (marker.getTag()) {
                // SOF markers
                case 0xC0:
                case 0xC1:
                case 0xC2:
                case 0xC3:
                case 0xC5:
                case 0xC6:
                case 0xC7:
                case 0xC9:
                case 0xCA:
                case 0xCB:
                case 0xCD:
                case 0xCE:
                case 0xCF:
                    SOFMarker sof = (SOFMarker) marker;
                    // With a region, a new frame header carries the region height and width in
                    // place of the original size, keeping precision and component data.
                    if (region != null) {
                        sof = new SOFMarker(sof.getTag(), sof.getSamplePrecision(), (short) region.height,
                                (short) region.width, sof.getNf(), sof.getCss());
                    }
                    sof.writeMarker(dos);
                    break;
                // SOS
                case 0xDA:
                    SOSMarker sosMarker = (SOSMarker) marker;
                    sosMarker.writeMarker(dos);
                    // Entropy-coded data starts right after the SOS segment: its offset, plus the
                    // length field, plus the two marker bytes. An SOS at offset 600 with length 12
                    // gives 614.
                    long pos = sosMarker.getOffset() + sosMarker.getLength() + 2L;
                    dos.flush();
                    // The header collected so far, including this SOS, goes out together with all
                    // input bytes from that position to the end of the input.
                    writeSegments(bytes.toByteArray(), output, pos);
                    break;

                // EOI
                case 0xD9:
                    // Stops the marker loop, so no marker after EOI is serialised.
                    endReached = true;
                    marker.writeMarker(dos);
                    break;

                default:
                    marker.writeMarker(dos);

            }
        }
    }

    void writeSegments(byte[] header, RandomAccessOutput output, long dataStart) throws IOException {

        // Clamped so a data start past the end of the input gives a length of zero rather than a
        // negative one.
        long dataLength = Math.max(0, input.length() - dataStart);
        Debug.printHexArray2(header);
        // When the data starts later than the header's length, header and data are written
        // straight to the output; otherwise both go through copyWithHeader.
        if (dataStart > header.length) {
            output.write(header);
            IOutils.copy(dataStart, dataLength, input, output);
            return;
        }
        copyWithHeader(header, dataStart, dataLength, input, output);
    }

    static long copyWithHeader(byte[] header, long dataStart, long dataLength, RandomAccessInput input,
            DataOutput output) throws IOException {
        // The threshold is at least 20480 bytes or three times the header, so a 10000-byte header
        // gives 30000; the capacity adds the header length so the header fits in front of the
        // data.
        int size = Math.max(5 * 1024 * 4, header.length * 3);
        ByteArrayOutputStreamExt out = new ByteArrayOutputStreamExt(size + header.length);
        DrainListener escaper = new DrainListener(out, size, output);
        out.write(header);
        long res = IOutils.copy(dataStart, dataLength, input, out);
        // Pushes what is still buffered to the output after the copy; the return value is the
        // count reported by IOutils.copy.
        escaper.flush();
        return res;
    }

}
