/*
 * Splits an ICC profile into APP2 segments for writing, and reads such segments back, each holding
 * a slice of the profile plus a sequence number and a segment count. create() divides the profile
 * bytes into near-equal chunks and builds one segment per chunk through the package-private
 * constructor, which fixes the length at chunk size plus 16. On reading, readMarker() fills the
 * identifier, the counters and the payload from the input at the marker's offset. writeMarker0()
 * emits the same layout, and isICCApp2() recognises it in a raw byte buffer.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.awt.color.ICC_Profile;
import java.io.DataOutput;
import java.io.IOException;

/**
 * ICC profile is stored in a app2 marker.<br/>
 * 
 * If the profile is larger than will fit in one segment it will be split to multiple app2 segments. 
 * ICCApp2 objects will be created from <b>APP2</b> markers on reading.
 */

public class ICCApp2 extends Marker {
    public static final String NAME = "".intern();
    /**
     * The 12-byte identifier that follows the marker and length bytes; both writing and detection
     * use it.
     */
    static final byte[] signature = {'I', 'C', 'C', '_', 'P', 'R', 'O', 'F', 'I', 'L', 'E', '\000'};
    byte[] identifier = new byte[12];
    byte sequenceNumber;
    byte markerCount;
    byte[] data;

    /**
     * Creates all app2 markers containing the profile data
     */
    public static Marker[] create(ICC_Profile profile) {
        byte[] output = profile.getData();
        int numBytes = output.length;
        // largest profile chunk per marker, capped by the profile size
        int maxIccProfileDataSizePerMarker = Math.min(65514, numBytes);
        int markerCount = (output.length + maxIccProfileDataSizePerMarker - 1) / maxIccProfileDataSizePerMarker;
        int chunkSize = (numBytes + markerCount - 1) / markerCount;
        Marker[] markers = new Marker[markerCount];
        for (int seq = 0; seq < markers.length; seq++) {
            // Only the last chunk can be shorter, because numBytes shrinks by each chunk taken.
            int len = Math.min(numBytes, chunkSize);
            numBytes -= len;
            byte[] _data = new byte[len];
            System.arraycopy(output, seq * chunkSize, _data, 0, len);
            // Sequence numbers are 1-based; the constructor stores both counters as bytes.
            markers[seq] = new ICCApp2(_data, markerCount, seq + 1);
        }
        return markers;
    }

    public ICCApp2(RandomAccessInput in, long start) throws IOException {
        super(in, start);
    }

    @Override
    public void readMarker() throws IOException {
        // Skips the two marker bytes and the two length bytes.
        ro.seek(offset + 4L);
        ro.readFully(identifier);
        sequenceNumber = ro.readByte();
        markerCount = ro.readByte();
        // The length covers the length field, the 12-byte identifier and the two counter bytes, so
        // the payload is 16 bytes shorter; the constructor below sets the length on the same
        // basis.
        int len = getLength() - 4 - 12;
        if (len < 0) {
            throw new IOException("Invalid APP2 segment length: " + getLength());
        }
        data = new byte[len];
        ro.readFully(data);
    }

    ICCApp2(byte[] data, int markerCount, int markerSN) {
        super(226, data.length + 14 + 2);
        this.sequenceNumber = (byte) markerSN;
        this.markerCount = (byte) markerCount;
        this.data = data;
    }

    @Override
    protected void writeMarker0(DataOutput out) throws IOException {
        out.write(0xff);
        out.write(0xe2);
        out.writeShort(getLength());
        // The fixed signature is written here, not the identifier field filled by readMarker().
        for (int i = 0; i < signature.length; i++) {
            out.writeByte(signature[i]);
        }
        out.writeByte(sequenceNumber);
        out.writeByte(markerCount);
        out.write(data);
    }

    /**
     * Requires at least 16 bytes in data, since the signature is compared starting at index 4,
     * after the marker and length bytes.
     */
    public static boolean isICCApp2(byte[] data) {
        if ((data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xe2) {
            for (int i = 0; i < signature.length; i++) {
                if (data[i + 4] != signature[i]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public String getName() {
        return NAME;
    }

    public int getMarkerSequenceNumber() {
        // Masking reads the stored byte as unsigned, giving 0 to 255.
        return sequenceNumber & 0xff;
    }

    public int getMarkerCount() {
        return markerCount & 0xff;
    }

    /**
     * Returns the stored array itself, so changes made by the caller reach this marker.
     */
    public byte[] getData() {
        return data;
    }

}
