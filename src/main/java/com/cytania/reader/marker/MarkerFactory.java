/*
 * Maps each of the 256 tag values to a MarkerCreator, and tags without one use the default
 * creator. createMarker reads the tag after the 0xFF and calls that creator, which builds a marker
 * whose fields are not yet read; the stream variant first copies the whole segment into memory so
 * it can take the same path. Registering a tag again replaces its creator.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Creates the marker object for a marker tag with the creator registered for that tag.
 * A new factory knows the JPEG markers; subclasses register their own creators.
 */
public class MarkerFactory {

    /**
     * Creates the marker that starts at offset (at its 0xFF byte).
     */
    public abstract static class MarkerCreator {
        public abstract Marker createMarker(RandomAccessInput in, long offset) throws IOException;
    }

    static final MarkerCreator soiCreator = new SOIMarkerCreator();
    static final MarkerCreator sofCreator = new SOFMarkerCreator();
    static final MarkerCreator dhtCreator = new DHTMarkerCreator();
    static final MarkerCreator dqtCreator = new DQTMarkerCreator();
    static final MarkerCreator driCreator = new DRIMarkerCreator();
    static final MarkerCreator sosCreator = new SOSMarkerCreator();
    static final MarkerCreator app0Creator = new App0MarkerCreator();
    static final MarkerCreator app1Creator = new App1MarkerCreator();
    static final MarkerCreator app2Creator = new App2MarkerCreator();
    static final MarkerCreator app13Creator = new App13MarkerCreator();
    static final MarkerCreator app14Creator = new App14MarkerCreator();
    static final MarkerCreator comCreator = new COMMarkerCreator();
    static final MarkerCreator defaultCreator = new DefaultMarkerCreator();

    /**
     * Indexed by the tag byte; empty slots fall back to defaultCreator.
     */
    final MarkerCreator[] creators = new MarkerCreator[256];

    public MarkerFactory() {
        register(0xD8, soiCreator);
        for (int tag = 0xC0; tag <= 0xCF; tag++) {
            // 0xC4 DHT, 0xC8 JPG and 0xCC DAC are no frame headers
            if (tag != 0xC4 && tag != 0xC8 && tag != 0xCC) {
                register(tag, sofCreator);
            }
        }
        register(0xC4, dhtCreator);
        register(0xDB, dqtCreator);
        register(0xDD, driCreator);
        register(0xDA, sosCreator);
        register(0xE0, app0Creator);
        register(0xE1, app1Creator);
        register(0xE2, app2Creator);
        register(0xED, app13Creator);
        register(0xEE, app14Creator);
        register(0xFE, comCreator);
    }

    public void register(int tag, MarkerCreator creator) {
        // Masked so that a tag passed with higher bits set still lands in 0 to 255.
        creators[tag & 0xFF] = creator;
    }

    /**
     * Creates the marker starting at offset; its fields are read by readMarker().
     */
    public Marker createMarker(RandomAccessInput in, long offset) throws IOException {
        // The byte at offset itself is not read; only the tag that follows it is.
        in.seek(offset + 1L);
        int tag = in.read();
        // End of input throws EOFException, which JpegMetadataReader treats as the end of the
        // markers.
        if (tag < 0) {
            throw new EOFException();
        }
        MarkerCreator creator = creators[tag];
        if (creator == null) {
            creator = defaultCreator;
        }
        return creator.createMarker(in, offset);
    }

    /**
     * Creates the marker whose 0xFF and tag have just been read from a stream; its length and payload are
     * read from the stream.
     */
    public Marker createMarker(int tag, InputStream in) throws IOException {
        // The length is big-endian and counts its own two bytes.
        int hi = in.read();
        int lo = in.read();
        if (lo < 0) {
            throw new EOFException();
        }
        int length = (hi << 8) | lo;
        // The buffer rebuilds the full segment: for length 17 it has 19 bytes, namely 0xFF, the
        // tag, the two length bytes and 15 payload bytes.
        byte[] segment = new byte[length + 2];
        segment[0] = (byte) 0xFF;
        segment[1] = (byte) tag;
        segment[2] = (byte) hi;
        segment[3] = (byte) lo;
        for (int p = 4; p < segment.length; ) {
            // read may return fewer bytes than asked for, so the loop runs until the buffer is
            // full or the stream ends.
            int n = in.read(segment, p, segment.length - p);
            if (n < 0) {
                throw new EOFException();
            }
            p += n;
        }
        RandomAccessInput ro = new UIOStreamBuilder(segment).setByteOrder(0x4D4D).create();
        // The marker is built from the in-memory copy at offset 0, so it reads independently of
        // the stream.
        return createMarker(ro, 0L);
    }
}
