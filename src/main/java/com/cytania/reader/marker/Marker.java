/*
 * Base of all marker segments: it reads tag and length on construction, reads its payload on
 * demand or through readMarker, and writes itself back as 0xFF, tag, length and payload.
 * Subclasses override readMarker, writeMarker0 and isEmpty to parse and write their own fields;
 * every writeMarker overload ends in writeMarker0.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.Sys;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A marker segment of a JPEG (or JPEG 2000) code stream: 0xFF, the tag byte and, unless the marker stands alone,
 * a two byte length that counts itself and the payload.
 */
public class Marker {
    /** Opaque flow flag read by the marker loops; stays 0. */
    public static int flowFlag;

    protected int tag;
    protected int length;
    /**
     * Position of the 0xFF byte in the input; the payload starts at offset + 4.
     */
    protected int offset;
    protected RandomAccessInput ro;
    protected byte[] data;
    /**
     * False once the marker was changed, so that its bytes in the input no longer hold it.
     */
    boolean canCopy = true;

    public Marker() {
    }

    public Marker(int tag, int length) {
        this.tag = tag;
        this.length = length;
    }

    public Marker(RandomAccessInput ro) throws IOException {
        this(ro, ro.getFilePointer());
    }

    public Marker(RandomAccessInput ro, long offset) throws IOException {
        this.ro = ro;
        this.offset = (int) offset;
        // The 0xFF byte is read and dropped; the length is only read for tags that carry one, so
        // standalone markers keep length 0.
        ro.seek(offset);
        ro.read();
        tag = ro.read();
        if (!isEmpty()) {
            length = ro.readUnsignedShort();
        }
    }

    public int getTag() {
        return tag;
    }

    public int getLength() {
        return length;
    }

    public long getOffset() {
        return offset;
    }

    public String getName() {
        return Integer.toHexString(tag);
    }

    /**
     * Reads the payload; subclasses read their fields instead.
     */
    public void readMarker() throws IOException {
        // A length of 2 or less means no payload and leaves data null; for length 10, the 8 bytes
        // from offset + 4 to offset + 11 are read.
        if (length > 2) {
            ro.seek(offset + 4L);
            data = new byte[length - 2];
            ro.readFully(data);
        }
    }

    public byte[] getData() throws IOException {
        // Loads the payload lazily and puts the input back where it was, so a caller in the middle
        // of reading is not disturbed.
        if (data == null && ro != null && length > 2) {
            long pos = ro.getFilePointer();
            readMarkerData();
            ro.seek(pos);
        }
        return data;
    }

    private void readMarkerData() throws IOException {
        ro.seek(offset + 4L);
        data = new byte[length - 2];
        ro.readFully(data);
    }

    /**
     * Markers without length field: TEM, RSTn, SOI, EOI.
     */
    protected boolean isEmpty() {
        return tag == 0x01 || (tag >= 0xD0 && tag <= 0xD9);
    }

    public void writeMarker(DataOutput os) throws IOException {
        writeMarker0(os);
    }

    public void writeMarker(DataOutputStream out) throws IOException {
        writeMarker((DataOutput) out);
    }

    public void writeMarker(OutputStream out) throws IOException {
        // Flushes so the bytes reach out before the method returns.
        DataOutputStream os = new DataOutputStream(out);
        writeMarker0(os);
        os.flush();
    }

    /**
     * Moves the input to the end of this marker segment.
     */
    protected void skipMarker() throws IOException {
        ro.seek(offset + 2L + length);
    }

    protected void writeMarker0(DataOutput os) throws IOException {
        os.write(0xFF);
        os.write(tag);
        if (isEmpty()) {
            return;
        }
        os.writeShort(length);
        // The payload comes from data or is read from the input; a marker built with neither
        // writes only its header.
        byte[] payload = getData();
        if (payload != null) {
            os.write(payload);
        }
    }

    public void debug() {
        Sys.out.println(getName() + " " + Integer.toHexString(tag) + " " + offset + " " + length);
        debug2();
    }

    protected void debug2() {
    }

    public void close() {
    }
}
