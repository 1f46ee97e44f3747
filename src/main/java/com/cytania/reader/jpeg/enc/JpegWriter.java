/*
 * Writes a JPEG stream from a DCTImage. It builds the marker list from start-of-image, the
 * caller's markers, and default Huffman, quantization, frame and scan markers for any kind the
 * caller did not supply. It writes that list up to the scan header, then hands the coefficients to
 * a HuffmanEncoder whose tables and component layout come from those same markers. saveTables
 * writes only start-of-image, Huffman and quantization markers and end-of-image. Caller markers
 * are matched by name against entries of s, and the frame marker must be reached before the scan
 * marker.
 */
package com.cytania.reader.jpeg.enc;

import com.cytania.java.util.Hashtable;
import com.cytania.java.util.Vector;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.jpeg.HuffmanTable;
import com.cytania.reader.marker.ComponentSpecification;
import com.cytania.reader.marker.DHTMarker;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.EOIMarker;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.marker.SOIMarker;
import com.cytania.reader.marker.SOSMarker;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.ByteArrayOutputStreamExt;
import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.OutputStream;

public class JpegWriter {

    // string table, decoded at class load
    private static final String[] s = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * XORs each char with a key chosen by its position modulo 5, then interns the result so the s
     * entries can be compared by reference.
     */
    private static String decode(String str) {
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Uses no extra markers, with statistical false and writeMarkers true.
     */
    public static void saveImage(IOParameterBlock block, DCTImage image,
                                 int width, int height) throws IOException {
        saveImage(block, new Marker[0], image, width, height, false);
    }

    public static void saveImage(IOParameterBlock block, Marker[] markers, DCTImage image,
                                 int width, int height) throws IOException {
        saveImage(block, markers, image, width, height, false);
    }

    public static void saveImage(IOParameterBlock block, Marker[] markers, DCTImage image,
                                 int width, int height, boolean statistical) throws IOException {
        saveImage(block, markers, image, width, height, statistical, true);
    }

    public static void saveTables(RandomAccessOutput out, DCTImage image) throws IOException {
        saveTables(out, new Marker[0], image);
    }

    /**
     * Wraps the OutputStream as a RandomAccessOutput through UIOStreamBuilder in mode s[1]. The
     * wrapper is closed in finally, even when writing fails.
     */
    public static void saveTables(OutputStream out, DCTImage image) throws IOException {
        RandomAccessOutput ro = null;
        try {
            ro = (RandomAccessOutput) new UIOStreamBuilder(out).setMode(s[1]).create();
            saveTables(ro, image);
        } finally {
            IOutils.closeStream(ro);
        }
    }

    /**
     * Writes SOI, then the caller's markers in order, then a default DHT only if no caller marker
     * is keyed s[2], then a DQT from the image's quantization tables only if none is keyed s[3],
     * and finally EOI.
     */
    public static void saveTables(RandomAccessOutput out, Marker[] markers, DCTImage image) throws IOException {
        Vector v = new Vector();
        v.add(new SOIMarker());

        Hashtable table = new Hashtable();
        collectMarkers(markers, table, v);

        if ((DHTMarker) table.get(s[2]) == null) {
            v.add(DefaultHT.createDHTMarker());
        }

        if ((DQTMarker) table.get(s[3]) == null) {
            v.add(new DQTMarker(image.getQuantizationTables()));
        }
        v.add(new EOIMarker());

        for (int i = 0; i < v.size(); i++) {
            Marker m = (Marker) v.elementAt(i);
            m.writeMarker(out);
        }
    }

    /**
     * Adds caller markers to the output list and to a table keyed by name. A later marker with the
     * same name replaces an earlier one in the table, but both stay in the list. The skip test
     * uses ==, so it only catches a name that is the same String instance as s[0].
     */
    private static void collectMarkers(Marker[] markers, Hashtable table, Vector v) {
        for (int i = 0; i < markers.length; i++) {
            String markerName = markers[i].getName();
            if (markerName == s[0]) {
                continue;
            }
            table.put(markerName, markers[i]);
            v.add(markers[i]);
        }
    }

    /**
     * Writes the header markers, then the coded data and end-of-image, and closes the block's
     * destination stream at the end. The caller's marker of each kind, looked up by name, takes
     * the place of the default one built here.
     */
    public static void saveImage(IOParameterBlock block, Marker[] markers, DCTImage image,
                                 int width, int height, boolean statistical, boolean writeMarkers) throws IOException {
        // write header
        RandomAccessOutput ro = block.getDestinationStream();
        Vector v = new Vector();
        v.add(new SOIMarker());


        Hashtable table = new Hashtable();
        collectMarkers(markers, table, v);


        if ((DHTMarker) table.get(s[2]) == null) {
            v.add(DefaultHT.createDHTMarker());
        }

        if ((DQTMarker) table.get(s[3]) == null) {
            v.add(new DQTMarker(image.getQuantizationTables()));
        }

        SOFMarker sof = (SOFMarker) table.get(s[4]);
        if (sof == null) {
            // The built frame uses tag 0xC0, 8-bit precision, and the image's component count and
            // specifications.
            sof = new SOFMarker(0xc0, 8, height, width, image.componentCount, image.componentSpecs);
            v.add(sof);
        }


        SOSMarker sos = (SOSMarker) table.get(s[5]);
        if (sos == null) {
            sos = createSOS(image.componentCount);
            v.add(sos);
        }

        Marker[] ch = new Marker[v.size()];
        v.toArray(ch);

        Marker[] markers1 = ch;

        HuffmanEncoder he = new HuffmanEncoder();
        boolean dhtWritten = false;
        // statistics-based tables are switched off; the statistical argument is not used
        boolean useStats = false;

        if (useStats) {
            he.putComponents((SOFMarker) findMarker(markers1, s[4]));
            if (sos == null) {
                sos = (SOSMarker) findMarker(markers1, s[5]);
                he.setSOS(sos);
            }
            he.makeStats(image);
        } else {
            he.optimizeTables = false;
        }

        // markers following the first SOS are not written
        boolean sosWritten = false;
        // The encoder gets its table ids from setSOS and its components from the SOF case, so any
        // DHT and SOF it needs must come before the SOS in markers1.
        for (int i = 0, n = markers1.length; i < n && !sosWritten; i++) {

            Marker marker = markers1[i];

            switch (marker.getTag()) {
                // Only DQT and DHT honour writeMarkers; SOI, SOF, SOS and all other markers are
                // written regardless.
                case 0xdb: // DQT
                    if (writeMarkers) {
                        marker.writeMarker(ro);
                    }
                    break;
                case 0xc4: // DHT
                    dhtWritten = true;
                    if (useStats) {
                        DHTMarker dht = new DHTMarker();
                        for (int k = 0; k < he.huffmanTables.length; k++) {
                            for (int l = 0; l < he.huffmanTables[k].length; l++) {
                                HuffmanTable table1 = he.huffmanTables[k][l];
                                if (table1.length > 0 && dht.getTable(table1.Tc, table1.Th) == null) {
                                    dht.addTable(table1);
                                }
                            }
                        }
                        he.putTables(dht);
                        if (writeMarkers) {
                            dht.writeMarker(ro);
                        }
                    } else {
                        // The DHT is loaded into the encoder even when it is not written, so
                        // coding uses the tables this marker carries.
                        he.putTables((DHTMarker) marker);
                        if (writeMarkers) {
                            marker.writeMarker(ro);
                        }
                    }
                    break;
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
                case 0xcf: // SOFn
                    // No DHT has been seen before the frame header, so default tables are loaded
                    // and, with writeMarkers, written ahead of it.
                    if (!dhtWritten) {
                        if (useStats) {
                            DHTMarker dht = new DHTMarker();
                            for (int k = 0; k < he.huffmanTables.length; k++) {
                                for (int l = 0; l < he.huffmanTables[k].length; l++) {
                                    HuffmanTable table1 = he.huffmanTables[k][l];
                                    if (table1.length > 0 && dht.getTable(table1.Tc, table1.Th) == null) {
                                        dht.addTable(table1);
                                    }
                                }
                            }
                            he.putTables(dht);
                            if (writeMarkers) {
                                dht.writeMarker(ro);
                            }
                        } else {
                            DHTMarker dht = DefaultHT.createDHTMarker();
                            he.putTables(dht);
                            if (writeMarkers) {
                                dht.writeMarker(ro);
                            }
                        }
                    }

                    // sof was either taken from the caller's markers or built above. It is checked
                    // against the image's MCU grid before the encoder takes its components, and
                    // the checked version is the one written.
                    if (sof != null) {
                        sof = adjustSOFMarker(sof, image);
                        he.putComponents(sof);
                        sof.writeMarker(ro);
                    } else {
                        sof = adjustSOFMarker((SOFMarker) marker, image);
                        he.putComponents((SOFMarker) marker);
                        sof.writeMarker(ro);
                    }
                    break;
                case 0xda: // SOS
                    // setSOS relies on putComponents having run in the SOF case; reaching an SOS
                    // before any SOF leaves the encoder with no component info.
                    if (sos != null) {
                        he.setSOS(sos);
                        sos.writeMarker(ro);
                    } else {
                        he.setSOS((SOSMarker) marker);
                        marker.writeMarker(ro);
                    }
                    sosWritten = true;
                    break;
                // The encoder writes no restart markers, so a restart interval would not match the
                // coded data.
                case 0xdd: // DRI is not written
                    break;
                default:
                    marker.writeMarker(ro);
                    break;
            }
        }


        // Encoder output goes to a ByteArrayOutputStreamExt of size 4000 with a
        // StreamDrainListener bound to ro. bi is closed first and ro last, after encode has
        // written the end-of-image marker.
        int bufferSize = 4000;
        byte[] buffer = new byte[bufferSize];
        ByteArrayOutputStreamExt bi = new ByteArrayOutputStreamExt(bufferSize, new StreamDrainListener(buffer, ro));
        he.setOutput(bi);
        he.encode(image);
        bi.close();
        IOutils.closeStream(ro);
    }

    /**
     * Returns the first marker whose name equals name by value, or null when none does.
     */
    static Marker findMarker(Marker[] markers, String name) {
        for (int i = 0; i < markers.length; i++) {
            Marker marker = markers[i];
            if (marker.getName().equals(name)) {
                return marker;
            }
        }
        return null;
    }

    /**
     * A single channel uses component id 1 with tables 0. Three channels use ids 1, 2, 3 with both
     * selector arrays 0, 1, 1, so the first component uses tables 0 and the other two tables 1.
     * Four channels use ids 1 to 4, all on tables 0. Any other count throws RuntimeException with
     * the count appended to s[6].
     */
    public static SOSMarker createSOS(int channels) {
        switch (channels) {
            case 1:
                return new SOSMarker(channels, new byte[]{1}, new byte[1], new byte[1]);
            case 3:
                return new SOSMarker(channels, new byte[]{1, 2, 3}, new byte[]{0, 1, 1},
                        new byte[]{0, 1, 1});
            case 4:
                return new SOSMarker(channels, new byte[]{1, 2, 3, 4}, new byte[4], new byte[4]);
        }
        throw new RuntimeException(s[6] + channels);
    }

    /**
     * Compares the frame's MCU counts with the image's and rebuilds the frame only when a
     * dimension differs by more than one MCU; for example, 40 vs 20 per row triggers it, but 40 vs
     * 41 does not. The rebuilt frame keeps tag, precision, component ids and quantization table
     * ids, takes sampling factors from the image's channels, and recomputes the pixel size only
     * for a dimension that differed.
     */
    private static SOFMarker adjustSOFMarker(SOFMarker sof, DCTImage image) {

        int mcuWidth = sof.getMCUsInRow();
        int mcuHeight = sof.getMCUsInColumn();

        boolean widthChanged = Math.abs(mcuWidth - image.getImageWidth()) > 1;
        boolean heightChanged = Math.abs(mcuHeight - image.getImageHeight()) > 1;

        if (widthChanged || heightChanged) {
            ComponentSpecification[] specs = new ComponentSpecification[sof.getNf()];
            for (int i = 0; i < specs.length; i++) {
                ComponentSpecification spec = sof.getComponentSpecification(i);
                specs[i] = new ComponentSpecification(spec.Ci,
                        (byte) image.channels[i].mx, (byte) image.channels[i].my, spec.Tqi);
            }
            int y = heightChanged ? image.mcuToPixelV(image.getImageHeight()) : sof.getY();
            int x = widthChanged ? image.mcuToPixelH(image.getImageWidth()) : sof.getX();
            sof = new SOFMarker(sof.getTag(), sof.getSamplePrecision(), y, x, sof.getNf(), specs);
        }

        return sof;
    }
}
