/*
 * Scans a JPEG stream for markers, reads each through a MarkerFactory, and records it both in
 * order in markers and in the shared frame; the SOF marker found is kept as frameHeader. All
 * reading happens in the constructor and stops at the first SOS or EOI, so the later calls only
 * query the stored markers: color transform, JFIF, progressive mode, ICC profile, image size and
 * thumbnails. Supplied DQT and DHT markers are inserted right after SOI.
 */
package com.cytania.reader.marker;

import com.cytania.java.util.Vector;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.jpeg.JpegFile;
import com.cytania.reader.jpeg.Frame;
import com.cytania.uio.RandomAccessInput;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Reads the markers of a JPEG stream from the start of image up to the first scan header and keeps them in
 * order. Table markers given to the constructor (the JPEG tables of a TIFF, whose strips are JPEG streams
 * without tables) are taken in right after the start of image.
 */
public class JpegMetadataReader {
    final RandomAccessInput ro;
    final MarkerFactory factory = new MarkerFactory();
    final Vector markers = new Vector();
    /**
     * The frame (frame header, tables and scans) the markers describe.
     */
    public final Frame frame = new Frame();
    SOFMarker frameHeader;
    /**
     * Null when no extra tables are given; only the DQT and DHT markers in it are used.
     */
    final Marker[] tables;

    public JpegMetadataReader(RandomAccessInput ro) throws IOException {
        // Starts reading at the input's current position.
        this(ro, ro.getFilePointer(), null);
    }

    public JpegMetadataReader(RandomAccessInput ro, Marker[] tables) throws IOException {
        this(ro, ro.getFilePointer(), tables);
    }

    public JpegMetadataReader(RandomAccessInput ro, long start) throws IOException {
        this(ro, start, null);
    }

    JpegMetadataReader(RandomAccessInput ro, long start, Marker[] tables) throws IOException {
        this.ro = ro;
        this.tables = tables;
        readMarkers(start);
    }

    private void readMarkers(long position) throws IOException {
        while (true) {
            // Each pass seeks to position itself, because reading a marker leaves the input
            // elsewhere.
            ro.seek(position);
            int b = ro.read();
            if (b < 0) {
                return;
            }
            // Bytes other than 0xFF outside a marker are skipped one at a time.
            if (b != 0xFF) {
                position++;
                continue;
            }
            int tag = ro.read();
            // fill bytes before a marker
            while (tag == 0xFF) {
                // position follows the last 0xFF, so for FF FF D8 at p the marker is read at p +
                // 1, where FF D8 begins.
                position++;
                tag = ro.read();
            }
            if (tag < 0) {
                return;
            }
            // FF 00 is a stuffed data byte, not a marker, so both bytes are skipped.
            if (tag == 0) {
                position += 2;
                continue;
            }
            Marker m;
            try {
                m = readMarker(ro, position);
            } catch (EOFException e) {
                // A truncated marker ends the scan, keeping the markers read so far.
                return;
            }
            // SOS and EOI are still read and stored before the scan stops, so the first scan
            // header is in the list.
            if (tag == 0xDA || tag == 0xD9) {
                return;
            }
            // Continues after the segment: offset plus the 0xFF and tag bytes plus length, which
            // counts the length field itself.
            position = m.getOffset() + 2L + m.getLength();
        }
    }

    private void addTables() {
        for (int i = 0; i < tables.length; i++) {
            if (tables[i] instanceof DQTMarker || tables[i] instanceof DHTMarker) {
                markers.add(tables[i]);
                frame.putMarker(tables[i]);
            }
        }
    }

    /**
     * Reads the marker at position and adds it to the markers.
     *
     * @return the marker read
     */
    public Marker readMarker(RandomAccessInput in, long position) throws IOException {
        // The factory picks the marker class from the tag; readMarker then parses its fields.
        Marker m = factory.createMarker(in, position);
        m.readMarker();
        markers.add(m);
        if (m instanceof SOFMarker) {
            frameHeader = (SOFMarker) m;
        }
        frame.putMarker(m);
        // Extra tables are stored right after SOI, so they come before any table markers of the
        // stream itself.
        if (m instanceof SOIMarker && tables != null) {
            addTables();
        }
        // For SOI the length is 0, so the input ends two bytes past the offset.
        in.seek(m.getOffset() + 2L + m.getLength());
        return m;
    }

    public SOFMarker getFrameHeader() {
        return frameHeader;
    }

    public Marker[] getMarkers() {
        Marker[] ret = new Marker[markers.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = (Marker) markers.elementAt(i);
        }
        return ret;
    }

    /**
     * @return the index-th marker named name, or null
     */
    public Marker getMarker(String name, int index) {
        for (int i = 0, n = 0; i < markers.size(); i++) {
            Marker m = (Marker) markers.elementAt(i);
            // n only counts markers with this name, because && skips n++ otherwise; index 1
            // returns the second such marker.
            if (name.equals(m.getName()) && n++ == index) {
                return m;
            }
        }
        return null;
    }

    public int getMarkerCount(String name) {
        int n = 0;
        for (int i = 0; i < markers.size(); i++) {
            if (name.equals(((Marker) markers.elementAt(i)).getName())) {
                n++;
            }
        }
        return n;
    }

    /**
     * @return the color transform of an Adobe APP14 marker, or -1 if there is none
     */
    public int getColorTransform() {
        for (int i = 0; i < markers.size(); i++) {
            Object m = markers.elementAt(i);
            // The first APP14 that has a transform byte wins.
            if (m instanceof App14 && ((App14) m).getColorTransform() >= 0) {
                return ((App14) m).getColorTransform();
            }
        }
        return -1;
    }

    public boolean isJFIF() {
        for (int i = 0; i < markers.size(); i++) {
            Object m = markers.elementAt(i);
            if (m instanceof JFIFApp0 && ((JFIFApp0) m).isJFIF()) {
                return true;
            }
        }
        return false;
    }

    public boolean isProgressive() {
        // Only tag 0xC2 counts; other frame types give false, as does a stream with no frame
        // header.
        return frameHeader != null && (frameHeader.getTag() & 0xFF) == 0xC2;
    }

    /**
     * @return the ICC profile joined from the APP2 markers in sequence order, or no profile
     */
    public byte[][] getICCProfile() throws IOException {
        Vector parts = new Vector();
        for (int i = 0; i < markers.size(); i++) {
            if (markers.elementAt(i) instanceof ICCApp2) {
                parts.add(markers.elementAt(i));
            }
        }
        if (parts.size() == 0) {
            // No APP2 marker gives an empty array, not null; otherwise the array has one element
            // holding the joined bytes.
            return new byte[0][];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Sequence numbers are tried from 1 to the number of ICC markers; a marker numbered
        // outside that range is left out, and two with the same number are both written.
        for (int seq = 1; seq <= parts.size(); seq++) {
            for (int i = 0; i < parts.size(); i++) {
                ICCApp2 app2 = (ICCApp2) parts.elementAt(i);
                if (app2.getMarkerSequenceNumber() == seq) {
                    out.write(app2.getData());
                }
            }
        }
        return new byte[][]{out.toByteArray()};
    }

    /**
     * @return size and colour of the image described by the frame header
     */
    public ImageInfo getImageInfo() {
        // Needs a frame header; every component gets the frame's sample precision P as its bit
        // depth.
        int[] bits = new int[frameHeader.getNf()];
        for (int i = 0; i < bits.length; i++) {
            bits[i] = frameHeader.getP();
        }
        ColorInfoBuilder builder = new ColorInfoBuilder().setBitsPerSample(bits);
        switch (frameHeader.getNf()) {
            case 1:
                builder.setColorSpace(13);
                break;
            case 3:
                builder.setColorSpace(3);
                break;
            case 4:
                builder.setColorSpace(5);
                break;
            default:
                // Only 1, 3 or 4 components are accepted.
                throw new IllegalArgumentException();
        }
        LayerInfo layer = new LayerInfo(frameHeader.getX(), frameHeader.getY());
        return new ImageInfo(builder.create(), new LayerInfo[]{layer});
    }

    /**
     * @return the thumbnails of the EXIF and JFIF markers
     */
    private Vector thumbnails() {
        // Rebuilt on every call, so thumbnail indices follow marker order: EXIF and JFIF
        // thumbnails in the order their markers were read.
        Vector v = new Vector();
        for (int i = 0; i < markers.size(); i++) {
            Object m = markers.elementAt(i);
            if (m instanceof ExifApp1 && ((ExifApp1) m).hasThumbnail()) {
                v.add(m);
            } else if (m instanceof JFIFApp0 && ((JFIFApp0) m).hasThumbnail()) {
                v.add(m);
            }
        }
        return v;
    }

    public int getThumbnailCount() {
        return thumbnails().size();
    }

    public ImageFile getThumbnailReader(int i) throws IOException {
        Object m = thumbnails().elementAt(i);
        if (m instanceof ExifApp1) {
            // EXIF thumbnail bytes are extracted and opened as a separate JPEG file.
            return new JpegFile(new IOParameterBlock(((ExifApp1) m).extractThumbnail()));
        }
        return ((JFIFApp0) m).getImageReader();
    }

    /**
     * @return the first thumbnail, or null
     */
    public ImageFile getThumbnail() throws IOException {
        return getThumbnailCount() > 0 ? getThumbnailReader(0) : null;
    }

    /**
     * @return the thumbnail whose larger side is nearest to cellSize, or null
     */
    public ImageFile getThumbnail(int cellSize) throws IOException {
        ImageFile best = null;
        int bestDistance = Integer.MAX_VALUE;
        // Each candidate is opened to read its size, and ties keep the earlier one since the test
        // is strict; for cellSize 200, thumbnails of 160x120 and 320x240 give distances 40 and
        // 120, so the first is returned.
        for (int i = 0, n = getThumbnailCount(); i < n; i++) {
            ImageFile f = getThumbnailReader(i);
            ImageInfo info = f.getImageInfo(0);
            int distance = Math.abs(Math.max(info.width, info.height) - cellSize);
            if (distance < bestDistance) {
                best = f;
                bestDistance = distance;
            }
        }
        return best;
    }
}
