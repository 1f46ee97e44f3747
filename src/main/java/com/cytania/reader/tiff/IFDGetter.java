/*
 * Wraps one ImageFileDirectory and reads fields by TIFF tag number, turning the entries' decoded
 * ints, strings and rationals into plain values or type objects. Every getter goes through
 * entryByTag0 and the IFDEntry decoders, so a missing entry and an unreadable one both end as null
 * or, for scalar getters, as the default given to intValue. The public entry lookups hand out only
 * IFD_Entry instances, while the typed getters read any IFDEntry.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.tiff.type.Compression;
import com.cytania.reader.tiff.type.FillOrder;
import com.cytania.reader.tiff.type.NewSubfileType;
import com.cytania.reader.tiff.type.Orientation;
import com.cytania.reader.tiff.type.PhotometricInterpretation;
import com.cytania.reader.tiff.type.PlanarConfiguration;
import com.cytania.reader.tiff.type.ResolutionUnit;
import com.cytania.reader.tiff.type.T4Options;
import com.cytania.reader.tiff.type.T6Options;

/**
 * The getter facet of an image file directory ({@code ifd.get}): field values by name, with the
 * TIFF defaults where a field is absent.
 */
public class IFDGetter {
    final ImageFileDirectory ifd;

    public IFDGetter(ImageFileDirectory ifd) {
        this.ifd = ifd;
    }

    IFDEntry entryByTag0(int tag) {
        return ifd.getEntryByTag(tag);
    }

    IFDEntry entryByName0(String name) {
        return ifd.getEntryByName(name);
    }

    IFDEntry entryAt0(int i) {
        return ifd.getEntryAt(i);
    }

    /**
     * Null when the entry is absent or its value bytes could not be read.
     */
    int[] ints(int tag) {
        IFDEntry e = entryByTag0(tag);
        return e != null ? e.getInts() : null;
    }

    /**
     * Only the first value counts; the default also covers an entry with no values.
     */
    int intValue(int tag, int def) {
        int[] v = ints(tag);
        return v != null && v.length > 0 ? v[0] : def;
    }

    String string(int tag) {
        IFDEntry e = entryByTag0(tag);
        return e != null ? e.getString() : null;
    }

    Rational rational(int tag) {
        IFDEntry e = entryByTag0(tag);
        Rational[] r = e != null ? e.getRationals() : null;
        // Null also when the first rational's denominator is zero, since getRationals leaves that
        // slot null.
        return r != null && r.length > 0 ? r[0] : null;
    }

    /** the entry of the given field, null if absent */
    public IFD_Entry entry(IFDEntryMeta meta) {
        return entryByTag(meta.getTag());
    }

    public IFD_Entry entryByTag(int tag) {
        IFDEntry e = entryByTag0(tag);
        // An entry that is a plain IFDEntry is reported as absent here.
        return e instanceof IFD_Entry ? (IFD_Entry) e : null;
    }

    /** the entry whose tag has the given name (the names are hidden: they all share one key) */
    public IFD_Entry entryByName(String name) {
        IFDEntry e = entryByName0(name);
        return e instanceof IFD_Entry ? (IFD_Entry) e : null;
    }

    public IFD_Entry entryAt(int i) {
        IFDEntry e = entryAt0(i);
        return e instanceof IFD_Entry ? (IFD_Entry) e : null;
    }

    public int entryCount() {
        return ifd.getEntryCount();
    }

    /** the value of the entry with the given name, null if absent */
    public Object getValue(String name) {
        IFD_Entry e = entryByName(name);
        return e != null ? e.get.value() : null;
    }

    public NewSubfileType newSubfileType() {
        // 0 when the field is absent.
        return new NewSubfileType(intValue(254, 0));
    }

    public int imageWidth() {
        return intValue(256, 0);
    }

    public int imageHeight() {
        return intValue(257, 0);
    }

    /**
     * Without the field each sample gets 1 bit. A shorter list is padded with its first value: {8}
     * with 3 samples gives {8, 8, 8}. A longer list is returned unchanged.
     */
    public int[] bitsPerSample() {
        int[] v = ints(258);
        if (v == null) {
            v = new int[samplesPerPixel()];
            java.util.Arrays.fill(v, 1);
        } else if (v.length < samplesPerPixel()) {
            int[] w = new int[samplesPerPixel()];
            java.util.Arrays.fill(w, v.length > 0 ? v[0] : 1);
            System.arraycopy(v, 0, w, 0, v.length);
            v = w;
        }
        return v;
    }

    public Compression compression() {
        // Both default to 1 when the field is absent.
        return Compression.get(intValue(259, 1));
    }

    public PhotometricInterpretation photometricInterpretation() {
        return PhotometricInterpretation.get(intValue(262, 1));
    }

    public FillOrder fillOrder() {
        return new FillOrder(intValue(266, 1));
    }

    public String make() {
        return string(271);
    }

    public String model() {
        return string(272);
    }

    public int[] stripOffsets() {
        return ints(273);
    }

    public Orientation orientation() {
        return new Orientation(intValue(274, 1));
    }

    public int samplesPerPixel() {
        return intValue(277, 1);
    }

    public int rowsPerStrip() {
        // Absent or non-positive rows count as Integer.MAX_VALUE, so the whole image forms a
        // single strip.
        int rows = intValue(278, Integer.MAX_VALUE);
        return rows <= 0 ? Integer.MAX_VALUE : rows;
    }

    public int[] stripByteCounts() {
        return ints(279);
    }

    public Rational xResolution() {
        return rational(282);
    }

    public Rational yResolution() {
        return rational(283);
    }

    public PlanarConfiguration planarConfiguration() {
        // Values 1 and 2 map to the shared constants; any other value gets its own object.
        int v = intValue(284, 1);
        return v == 1 ? PlanarConfiguration.PC_FORMAT_CHUNKY : v == 2 ? PlanarConfiguration.PC_FORMAT_PLANAR
                : new PlanarConfiguration(v);
    }

    public T4Options t4Options() {
        return new T4Options(intValue(292, 0));
    }

    public T6Options t6Options() {
        return new T6Options(intValue(293, 0));
    }

    public ResolutionUnit resolutionUnit() {
        // Defaults to 2 (inch), the TIFF default.
        return new ResolutionUnit(intValue(296, 2));
    }

    public int predictor() {
        return intValue(317, 1);
    }

    public int horizontalPredictor() {
        // Same field as predictor().
        return predictor();
    }

    public short[] colorMap() {
        // Narrowed to short keeping the 16-bit pattern, so 65535 becomes -1.
        int[] v = ints(320);
        if (v == null) {
            return null;
        }
        short[] s = new short[v.length];
        for (int i = 0; i < v.length; i++) {
            s[i] = (short) v[i];
        }
        return s;
    }

    public int tileWidth() {
        return intValue(322, 0);
    }

    public int tileLength() {
        return intValue(323, 0);
    }

    public int tileHeight() {
        // Same field as tileLength().
        return tileLength();
    }

    public int[] tileOffsets() {
        return ints(324);
    }

    public int[] tileByteCounts() {
        return ints(325);
    }

    /** ExtraSamples (338): 1 associated alpha, 2 unassociated alpha */
    public int[] extraSamples() {
        return ints(338);
    }

    public int[] sampleFormat() {
        return ints(339);
    }

    /** JPEGInterchangeFormat (513), 0 if absent */
    public int jpegSOI() {
        return intValue(513, 0);
    }

    /** JPEGInterchangeFormatLength (514), 0 if absent */
    public int jpegDataLength() {
        return intValue(514, 0);
    }

    /** JPEGTables (347), null if absent */
    public byte[] jpegTables() {
        // The raw value bytes, not decoded by type.
        IFDEntry e = entryByTag0(347);
        return e != null ? e.bytes() : null;
    }

    public int[] yCbCrSubSampling() {
        return ints(530);
    }
}
