/*
 * Describes one scan: its SOS marker, its spectral range, the Tables in force, and per-component
 * table selectors taken from the marker. The spectral range, component ids and component count
 * (unless cmode is 1) all come from the marker, so setSos must be called before they are read.
 */
package com.cytania.reader.jpeg;

import com.cytania.reader.marker.SOSMarker;

/**
 * Jpeg File Scan description<br>
 * Scan consists of Start of Scan Marker and associated Huffman Tables
 * and Quantization Tables.
 */
public class Scan {
    private SOSMarker sos;

    public final int scan;
    int spectralStart;
    int spectralEnd;
    /**
     * Indexed by component id, 0 to 255, and filled by setSos.
     */
    int[] ctDC = new int[256];
    int[] ctAC = new int[256];
    /**
     * DC and AC table of each block of an MCU.
     */
    int[] dcTableIds = new int[64];
    int[] acTableIds = new int[64];
    public Tables tables = new Tables();
    int cmode;

    public Scan(Tables metadata, int scan) {
        this.tables = metadata;
        this.scan = scan;
    }

    public Scan(Scan scan) {
        sos = scan.sos;
        this.scan = scan.scan;
        tables = new Tables(scan.tables);
        spectralEnd = sos.getSe();
        spectralStart = sos.getSs();

        // The selector arrays are shared with the source scan by reference. tables gets its own
        // Tables holding the same table objects, and cmode is left at 0.
        ctDC = scan.ctDC;
        ctAC = scan.ctAC;
    }

    public SOSMarker getSos() {
        return sos;
    }

    public void setSos(SOSMarker sos, int cmode) {
        boolean debug = QuantizationTable.verbose;
        this.sos = sos;
        spectralEnd = sos.getSe();
        spectralStart = sos.getSs();

        byte NS = sos.getNs();
        int j = 0;
        while (j < NS) {
            int cs = sos.getCs(j);
            // Component ids outside 0 to 255 are skipped. For each of the NS components, ctDC
            // takes the value from getTa and ctAC takes the value from getTd.
            if (cs >= 0 && cs < ctDC.length) {
                ctDC[cs] = sos.getTa(j);
            }
            j++;
            if (debug) break;
        }
        if (!debug) j = 0;
        while (j < NS) {
            int cs = sos.getCs(j);
            if (cs >= 0 && cs < ctAC.length) {
                ctAC[cs] = sos.getTd(j);
            }
            j++;
            if (debug) break;
        }
    }

    public int getComponentCount() {
        // cmode 1 reports a single component, whatever the marker lists.
        if (cmode == 1) return 1;
        else return sos.getNs();
    }

    public int getComponentID(int component) {
        return sos.getCs(component);
    }
}
