/*
 * Decodes every scan of a frame into a DCTImage of coefficient blocks and runs the inverse DCT
 * only after the scan loop ends. decodeFrame calls decodeAllScans, which passes each Scan to
 * decodeScan. decodeScan reads all MCUs through readMCU, then walks forward with readNextScan to
 * the next SOS marker, storing DHT, DQT and any other markers in the frame on the way. finished
 * stops a later decodeFrame from repeating the scan loop, and idctDone gates refresh until an IDCT
 * pass has run.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.jpeg.enc.DCT_Utils;
import com.cytania.reader.marker.ComponentSpecification;
import com.cytania.reader.marker.DHTMarker;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.MarkerFactory;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.marker.SOSMarker;
import com.cytania.uio.RandomAccessInput;

import java.io.EOFException;
import java.io.IOException;

public class ExtendedDecoder extends BaselineDecoder {

    public final DCTImage dctImage;
    boolean idctDone;

    public ExtendedDecoder(IOParameterBlock iop, JpegReader jpegReader, final IRectangle clipRect) throws IOException {
        super(iop, jpegReader, clipRect);

        SOFMarker sofh = jmr.getFrameHeader();
        Scan scan = jmr.frame.getScan(0);
        SOSMarker sos = scan.getSos();

        this.dctImage = DCT_Utils.create(sofh, jmr.frame.tables.quantTables, sos);
        // The flag stays false for the whole scan loop; only refresh sets it, and only around its
        // own IDCT pass.
        decodeHelper.huffmanDecoder.dequantizeEnabled = false;
        decodeHelper.setDecode4decoder(true);
        decodeHelper.scan = scan;
    }

    /**
     * Reads all MCUs of the current scan, row by row.
     */
    @Override
    protected void decodeBuffer(CEInputStream ceis, DecodeHelper decodeHelper) throws IOException {
        // Row-major order matters, because readMCU derives the restart count from mcuY *
        // mcuColumnCount + mcuX.
        for (int y = 0; y < this.mcuRowCount; y++) {
            for (int x = 0; x < mcuColumnCount; x++) {
                readMCU(x, y, decodeHelper);
            }
        }
    }

    protected void decodeScan(int toScanNr)
            throws IOException {
        decodeScan(jmr.frame.getScan(toScanNr));
    }

    protected Scan decodeScan(Scan scan) throws IOException {
        CEInputStream ceis = createCEInputStream(decodeHelper, scan);

        decodeHelper.huffmanDecoder.setInputStream(ceis);
        decodeHelper.huffmanDecoder.scan = scan;
        decodeHelper.scan = scan;

        decodeBuffer(ceis, decodeHelper);
        // The next search starts at the absolute file position where the scan's data stream
        // stopped, which is the child stream's offset in sourceStream plus its position within it.
        return readNextScan(sourceStream.getChildOffset(ceis.in.in) + sourceStream.getChildPosition(ceis.in.in));
    }

    private Scan readNextScan(long start) throws IOException {
        // Recurses once per skipped marker: DHT, DQT and any other non-SOS marker are stored in
        // the frame and the search resumes after them, while an SOS ends the walk and returns the
        // scan the frame just added for it.
        long markerPosition = findMarkerPosition(sourceStream, start);

        MarkerFactory mcf = new MarkerFactory();
        Marker marker = mcf.createMarker(sourceStream, markerPosition);
        marker.readMarker();
        decodeHelper.frame.putMarker(marker);

        if (marker instanceof DHTMarker) {
            return readNextScan(sourceStream.getFilePointer());
        } else if (marker instanceof DQTMarker) {
            return readNextScan(sourceStream.getFilePointer());
        } else if (marker instanceof SOSMarker) {
            return decodeHelper.frame.getScan(decodeHelper.frame.getScanCount() - 1);
        } else {
            // Only this branch turns an EOFException from the further search into
            // ImageEndException.
            try {
                return readNextScan(sourceStream.getFilePointer());
            } catch (EOFException e) {
                throw new ImageEndException();
            }
        }
    }

    private long findMarkerPosition(RandomAccessInput in, long currentScanPosition) throws IOException {
        // Returns the offset of the first 0xFF byte at or after the start: if bytes 100 to 102
        // read 0x12, 0x34, 0xFF, the pointer is 103 after the read and 102 is returned; end of
        // input throws ImageEndException.
        in.seek(currentScanPosition);//reposition
        int next = 0;
        while (true) {
            next = in.read();
            while (next == -1) {
                throw new ImageEndException();
            }
            if (next == 255) {
                long ret = in.getFilePointer();
                return ret - 1;
            }
        }
    }

    void decodeAllScans() {
        if (!finished) {
            Scan previous = null;
            Scan current = jmr.frame.getScan(0);
            try {
                // The loop stops when decodeScan hands back the very Scan it was given (a
                // reference comparison), on ScanEndException, or when ImageEndException or another
                // IOException is printed and swallowed below; a NewScanException instead stores
                // its SOS and continues with the newest scan.
                while (previous != current) {
                    try {
                        previous = current;
                        current = decodeScan(previous);
                    } catch (ScanEndException e) {
                        break;
                    } catch (NewScanException e) {
                        jmr.frame.putMarker(e.sos);
                        current = jmr.frame.getScan(jmr.frame.getScanCount() - 1);
                    }
                }

            } catch (ImageEndException e) {
                Debug.print(e);
            } catch (IOException e) {
                Debug.print(e);
            }
            // Set even after an error, so the scan loop is not rerun by later calls.
            finished = true;
        }
        idctDone = true;
        JpegDecoderUtils.decodeIDCTs(dctImage, decodeHelper, clipRegion);
    }

    @Override
    protected void readMCU(int mcuX, int mcuY, DecodeHelper decodeHelper) throws IOException {
        if (hasRestartMarker) {
            // With restart markers, the decoder is reset at MCU 0 and at every restartInterval-th
            // MCU in raster order; with 10 columns and an interval of 4, MCU (2, 1) is number 12
            // and triggers a reset.
            int mcuNumber = mcuY * mcuColumnCount + mcuX;
            if (mcuNumber % restartInterval == 0) {
                decodeHelper.huffmanDecoder.resetDecoder();
            }
        }

        short[][][] dctCoeffs = dctImage.getMcu(mcuX, mcuY);

        ComponentSpecification[] cssById = decodeHelper.componentsByIndex;
        SOSMarker sosh = decodeHelper.scan.getSos();
        byte componentsInScan = sosh.getNs();
        for (int i = 0; i < componentsInScan; i++) {
            byte cindex = sosh.getCs(i);
            // Selectors are checked against the Ci-indexed table built by DecodeHelper, so an id
            // outside it, or one with a null slot, fails with IOException before that component's
            // blocks are read.
            if (cindex < 0 || cindex >= cssById.length || cssById[cindex] == null) {
                throw new IOException("Invalid component selector: " + cindex);
            }
            ComponentSpecification cs = cssById[cindex];
            int start = cs.getStartInMCU();
            int count = cs.Nb;
            // A component owns Nb consecutive blocks in the MCU starting at getStartInMCU, and
            // each block is decoded with that component's DC and AC table selectors and its
            // quantization table id.
            for (int j = 0; j < count; j++) {
                byte dcsc = sosh.getTd(i);
                byte acsc = sosh.getTa(i);
                decodeHelper.huffmanDecoder.decodeBlock(dctCoeffs[start + j], acsc, dcsc, cs.Tqi, decodeHelper.frame.frameHeader.nfPtr[start + j]);
            }
            if (clipRegion != null) {
                // Once mcuY - 8 exceeds the clip's bottom edge (y + height), the remaining
                // components of this MCU are skipped; with y = 0 and height = 10, that happens for
                // mcuY above 18.
                if (mcuY - 8 > clipRegion.y + clipRegion.height) {
                    return;
                }
            }
        }
    }

    public void refresh() {
        // Does nothing until an IDCT pass has run; the flag is restored to false afterwards, so
        // later scan decoding keeps its usual setting.
        if (idctDone) {
            decodeHelper.huffmanDecoder.dequantizeEnabled = true;
            JpegDecoderUtils.decodeIDCTs(dctImage, decodeHelper, clipRegion);
            decodeHelper.huffmanDecoder.dequantizeEnabled = false;
        }
    }

    @Override
    public void decodeFrame() throws IOException {
        if (!finished) {
            decodeAllScans();
        }
        // Runs the IDCT pass on every call, including when decodeAllScans was skipped because
        // finished was already set.
        idctDone = true;
        JpegDecoderUtils.decodeIDCTs(dctImage, decodeHelper, clipRegion);
    }
}
