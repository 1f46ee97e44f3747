/*
 * Holds a scan header that is read from the input, built from table selectors or copied, and
 * writes it back from its fields. Component identifiers and selectors are parallel arrays of
 * length ns.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Start of scan marker: the components of the scan with their DC (Td) and AC (Ta) table selectors,
 * the spectral selection Ss..Se and the successive approximation bits Ah/Al.
 */
public class SOSMarker extends Marker {
    byte ns;
    byte[] cs;
    byte[] td;
    byte[] ta;
    int ss;
    /**
     * Built headers keep Ss 0, Se 63 and Ah, Al 0, the whole spectrum in one pass.
     */
    int se = 63;
    int ah;
    int al;

    public SOSMarker(RandomAccessInput in, long offset) throws IOException {
        super(in, offset);
    }

    public SOSMarker(int nf, byte[] cs, byte[] td, byte[] ta) {
        // 6 is the length field, Ns and the three bytes Ss, Se and Ah/Al; each component adds two,
        // so three components give 12.
        super(0xDA, 6 + 2 * nf);
        this.ns = (byte) nf;
        this.cs = cs;
        this.td = td;
        this.ta = ta;
    }

    /**
     * Copy of a scan header found at another offset.
     */
    public SOSMarker(SOSMarker sos, long offset) {
        // Shares the arrays and input of sos; only the offset differs.
        super(0xDA, sos.length);
        this.ro = sos.ro;
        this.offset = (int) offset;
        ns = sos.ns;
        cs = sos.cs;
        td = sos.td;
        ta = sos.ta;
        ss = sos.ss;
        se = sos.se;
        ah = sos.ah;
        al = sos.al;
    }

    @Override
    public void readMarker() throws IOException {
        ro.seek(offset + 4L);
        ns = (byte) ro.readUnsignedByte();
        cs = new byte[ns];
        td = new byte[ns];
        ta = new byte[ns];
        for (int i = 0; i < ns; i++) {
            cs[i] = (byte) ro.readUnsignedByte();
            // The high nibble is the DC selector Td, the low nibble the AC selector Ta.
            int t = ro.readUnsignedByte();
            td[i] = (byte) (t >> 4);
            ta[i] = (byte) (t & 0xF);
        }
        ss = ro.readUnsignedByte();
        se = ro.readUnsignedByte();
        // The last byte packs Ah in its high nibble and Al in its low nibble.
        int a = ro.readUnsignedByte();
        ah = a >> 4;
        al = a & 0xF;
    }

    public byte getNs() {
        return ns;
    }

    public byte[] getCs() {
        return cs;
    }

    public byte getCs(int i) {
        return cs[i];
    }

    public byte[] getTd() {
        return td;
    }

    public byte getTd(int i) {
        return td[i];
    }

    public byte[] getTa() {
        return ta;
    }

    public byte getTa(int i) {
        return ta[i];
    }

    public int getSs() {
        return ss;
    }

    public int getSe() {
        return se;
    }

    public int getAh() {
        return ah;
    }

    public int getAl() {
        return al;
    }

    @Override
    protected void writeMarker0(DataOutput os) throws IOException {
        os.write(0xFF);
        os.write(0xDA);
        // The length is recomputed from ns; byte values are written through write(int), which
        // keeps only the low eight bits.
        os.writeShort(6 + 2 * ns);
        os.write(ns);
        for (int i = 0; i < ns; i++) {
            os.write(cs[i]);
            os.write((td[i] << 4) | (ta[i] & 0xF));
        }
        os.write(ss);
        os.write(se);
        os.write((ah << 4) | al);
    }
}
