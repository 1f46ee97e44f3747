/*
 * Reads entropy-coded JPEG data through a JpegInputStream, absorbing in-stream markers so decoding
 * can continue past them. DHT and DQT markers are stored in the shared frame, and end-of-scan
 * resets the shared Huffman decoder. An SOS marker stops reading with a NewScanException, while
 * image-end and format errors propagate.
 */
package com.cytania.reader.jpeg;

import com.cytania.reader.marker.DHTMarker;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.SOSMarker;

import java.io.IOException;
import java.io.InputStream;

public class CEInputStream extends InputStream {
    DecodeHelper decodeHelper;
    public final JpegInputStream in;

    public CEInputStream(DecodeHelper decodeHelper, JpegInputStream in) {
        this.decodeHelper = decodeHelper;
        this.in = in;
    }

    /**
     * reads one byte .
     * Handles some special IOExceptions
     */
    public int read() throws IOException {
        try {
            return in.read();
        } catch (MarkerFoundException ex) {
            // Retrying makes the caller receive a data byte, not the marker; consecutive markers
            // recurse once each.
            handleMarker(ex);
            return read();
        } catch (RestartException ex) {
            return read();
        } catch (ScanEndException ex) {
            decodeHelper.huffmanDecoder.resetDecoder();
            return read();
        } catch (ImageEndException ex) {
            throw ex;
        } catch (BadFormatException ex) {
            throw ex;
        }
    }

    /**
     * Markers other than DHT, DQT and SOS are silently dropped.
     */
    private void handleMarker(MarkerFoundException ex) throws NewScanException {
        Marker m = ex.getMarker();
        if (m instanceof DHTMarker) {
            decodeHelper.frame.putMarker(m);
            return;
        }
        if (m instanceof DQTMarker) {
            decodeHelper.frame.putMarker(m);
            return;
        }
        if (m instanceof SOSMarker) {
            SOSMarker sosMarker = (SOSMarker) m;
            // Points back to the segment start: position minus segment length minus the two marker
            // bytes, e.g. position 100, length 12 gives 86.
            SOSMarker sosMarker1 = new SOSMarker(sosMarker, in.position - (sosMarker.getLength() + 2));
            throw new NewScanException(sosMarker1);
        }
    }

    /**
     * reads up to len bytes from the Stream starting at offset.
     * Handles some special IOExceptions
     */
    public int read(byte[] b, int off, int len) throws IOException {
        // Unlike read(), this checks an exception the inner stream has already recorded instead of
        // catching one.
        IOException ex = in.getException();

        if (ex != null) {
            if (ex instanceof MarkerFoundException) {
                MarkerFoundException markerEx = (MarkerFoundException) ex;
                handleMarker(markerEx);
                // Only one pending exception is handled before delegating.
                return in.read(b, off, len);
            }
            if (ex instanceof RestartException) {
                return in.read(b, off, len);
            }
            if (ex instanceof ScanEndException) {
                decodeHelper.huffmanDecoder.resetDecoder();
                return in.read(b, off, len);
            }

            if (ex instanceof ImageEndException) {
                throw ex;
            }
            if (ex instanceof BadFormatException) {
                throw ex;
            }
        }
        return in.read(b, off, len);
    }

}
