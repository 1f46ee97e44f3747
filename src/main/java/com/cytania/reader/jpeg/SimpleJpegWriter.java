/*
 * Copies a JPEG stream from a reader's input to a destination. saveImage obtains the output,
 * writeMarkers re-emits the parsed markers into a memory buffer up to the first scan, and
 * writeScanData writes those bytes followed by the rest of the input unchanged. When size is set,
 * frame markers are rewritten with its width and height. setup resolves the reader, the marker
 * list and the input, so it must run before any copying; writeMarkers calls it first.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.event.ActionListener;
import com.cytania.java.geom.Rectangle;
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
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A simple class to copy Jpeg data from source file to destination without processing it at all.<br>
 * If a size is set, the frame marker is written with that size.<br>
 *
 */
public class SimpleJpegWriter {
    public static final boolean DEBUG = false;
    /**
     * When non-null, the rectangle's height and width replace those in each frame marker, and
     * setup builds the buffered output chain.
     */
    Rectangle size;
    JpegFile jpegFile;
    JpegMetadataReader metadataReader;
    RandomAccessInput input;
    RandomAccessOutput output;
    ByteArrayOutputStreamExt buffer;
    BitOutputStream bitOutput;
    ActionListener drainListener;
    byte[] drainBuffer = new byte[1024];
    int pending = 0;

    public SimpleJpegWriter(IOParameterBlock params) throws IOException {
        this(new JpegFile(params));
    }

    public SimpleJpegWriter(JpegFile jpegFile) throws IOException {
        this.jpegFile = jpegFile;
    }

    /**
     * Writer of the image of an AbstractImageReader generation reader.
     */
    public SimpleJpegWriter(JpegReader reader) {
        this.reader = reader;
    }

    JpegReader reader;

    public void saveImage(File file) throws IOException {
        saveImage(new IOParameterBlock().setDestination(file));
    }

    public void saveImage(OutputStream stream) throws IOException {
        saveImage(new IOParameterBlock().setDestination(stream));
    }

    public static void message(String s) {
    }

    private void setup() {
        // A reader given to the constructor takes precedence; otherwise the first image reader of
        // jpegFile is used.
        JpegReader reader = this.reader != null ? this.reader : (JpegReader) jpegFile.getImageReader(0);
        metadataReader = reader.jmr;
        input = reader.getInput();

        if (size != null) {
            drainListener = new WriterFlushListener(this);
            // The buffer notifies a WriterFlushListener, which drains it into output through
            // drainToOutput.
            buffer = new ByteArrayOutputStreamExt(1024, drainListener);
            bitOutput = new BitOutputStream(buffer);
        }
    }

    final void drainToOutput() {
        // Writes the len bytes that drain reports to output; an IOException is printed, not
        // thrown. Needs buffer from setup and output from saveImage.
        int len = buffer.drain(drainBuffer);
        try {
            output.write(drainBuffer, 0, len);
        }
        catch (IOException e) {
            Debug.print(e);
        }
    }

    /**
     * Save Image into specified output
     */
    public void saveImage(IOParameterBlock params) throws IOException {
        output = params.getDestinationStream();
        try {
            // A write failure is printed and not rethrown; the finally block closes the
            // destination either way.
            writeMarkers(output);
        }
        catch (IOException e) {
            Debug.print(e);
        }
        finally {
            IOutils.closeStream((RandomAccessInput) output);
        }
    }

    void writeMarkers(RandomAccessOutput out) throws IOException {
        boolean debug = QuantizationTable.verbose;
        setup();
        // Once the first SOS or an EOI marker sets scanFound, the loop stops at the next marker
        // when verbose is off.
        boolean scanFound = false;
        ByteArrayOutputStream bufOut = new ByteArrayOutputStream();
        DataOutputStream bao = new DataOutputStream(bufOut);
        Marker[] markers = metadataReader.getMarkers();

        SOSMarker sos;
        for (int i = 0; i < markers.length; i++) {
            if (!scanFound || debug) {
                Marker m = markers[i];
                // Tags 0xc0 to 0xcf, except 0xc4, 0xc8 and 0xcc, are frame markers. They are
                // written here, rebuilt with size if it is set, and skip the generic write below.
                switch (m.getTag()) {
                    case 0xc0:
                    case 0xc1:
                    case 0xc2:
                    case 0xc3:
                    case 0xc5:
                    case 0xc6:
                    case 0xc7:
                    case 0xc9:
                    case 0xca:
                    case 0xcb:
                    case 0xcd:
                    case 0xce:
                    case 0xcf: {
                        SOFMarker sof = (SOFMarker) m;
                        if (size == null) sof.writeMarker(bao);
                        else {
                            sof = new SOFMarker(
                                    sof.getTag(),
                                    sof.getSamplePrecision(),
                                    (short) size.height,
                                    (short) size.width,
                                    sof.getNf(),
                                    sof.getCss());
                            sof.writeMarker(bao);
                        }
                        continue;
                    }
                    case 0xda: {
                        sos = (SOSMarker) m;
                        sos.writeMarker(bao);
                        // Scan data starts two bytes past the marker's offset plus its length; for
                        // example, offset 100 and length 12 give 114. Everything gathered in
                        // bufOut so far is handed on together with that position.
                        long sd = sos.getOffset() + sos.getLength() + 2L;
                        bao.flush();
                        writeScanData(bufOut.toByteArray(), out, sd);
                        scanFound = true;
                        // With verbose off, the SOS is not written a second time by the generic
                        // write below.
                        if (!debug) continue;
                        break;
                    }
                    case 0xd9: {
                        scanFound = true;
                        break;
                    }
                    default:
                        break;
                }
                // Any other marker is copied unchanged into bao.
                m.writeMarker(bao);
                if (debug) break;
            }
            else break;
        }
    }

    void writeScanData(byte[] markers, RandomAccessOutput out, long endOfLastMarker) throws IOException {
        // Counts the bytes from endOfLastMarker to the end of input and never goes negative; an
        // input of 5000 bytes with end 114 leaves 4886.
        long inputSize = Math.max(0, input.length() - endOfLastMarker);
        // write collected markers, then copy the rest of input into out
        if (endOfLastMarker > markers.length) {
            out.write(markers);
            IOutils.copy(endOfLastMarker, inputSize, input, out);
            if (!QuantizationTable.verbose) return;
        }
        copyScanData(markers, endOfLastMarker, inputSize, input, out);
    }

    /**
     * Copy scan data from specified input into out
     */
    static long copyScanData(byte[] markers, long inputOffset, long size,
                             RandomAccessInput input, DataOutput out) throws IOException {
        // The buffer is at least 20 KiB or three times the marker length, whichever is larger;
        // 10000 marker bytes give 30000. b_out gets extra room for the markers on top.
        int bufferSize = Math.max(20 * 1024, markers.length * 3);
        ByteArrayOutputStreamExt b_out = new ByteArrayOutputStreamExt(bufferSize + markers.length);
        // The listener registers itself on b_out and writes drained batches to out whenever b_out
        // signals; flush then empties whatever is left.
        DrainListener drainListener = new DrainListener(b_out, bufferSize, out);
        b_out.write(markers);
        size = IOutils.copy(inputOffset, size, input, b_out);
        drainListener.flush();

        // Returns the byte count reported by IOutils.copy, which leaves out the marker bytes.
        return size;
    }


}
