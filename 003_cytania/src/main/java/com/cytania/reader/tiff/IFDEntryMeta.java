/*
 * Builds a static catalogue of tag descriptors for TIFF image file directory entries, each one an
 * IFDEntryMeta made by a constructor and then refined through chained setters that return the same
 * instance. Every constructor registers its instance in two static Hashtables, one keyed by name
 * and one by tag number, so the public constants below can be found again through getMeta, which
 * falls back to UNKNOWN when nothing matches. A reader turns an IFDEntry into display text with
 * toString(IFDEntry) and getDesription, while toXML renders the descriptor itself as nested,
 * tab-indented markup. The registry tables are declared above the first constant, so they exist
 * before any constructor runs. The text fragments used for output come from the encodedStrings
 * table, which xorDecode fills during class initialization.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.xmp.EXIFShema;
import com.cytania.reader.xmp.TIFFShema;
import com.cytania.reader.xmp.XMPShema;
import com.cytania.util.BitField;
import com.cytania.util.MutableInteger;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Each instance describes one tag: its number, the entry types and value count it expects, an
 * optional default, flags, a format string, a value-to-text table or bit-field descriptor, and the
 * XMP property it maps to. It implements TiffConstants, so type codes such as SHORT, RATIONAL and
 * ASCII, and the TYPES table, can be used here without qualification.
 */
public class IFDEntryMeta implements TiffConstants {

    /**
     * Used as the key in byName and returned by toString(); the table keeps the name it saw at
     * construction, so assigning it later would not rekey the registry.
     */
    String name;
    /**
     * Used, wrapped in a MutableInteger, as the key in byTag at construction time; toXML prints it
     * in hexadecimal.
     */
    int tag;
    /**
     * Starts as an empty array rather than null, so addPossibleType and toXML can read its length
     * before any type is added.
     */
    int[] possibleTypes = new int[0];
    /**
     * Expected number of values; toXML writes it only when it is non-zero, and UNKNOWN sets it to
     * -1.
     */
    int count;
    String format;
    /**
     * toXML writes this only when it is non-zero, so a default of 0 looks the same in the XML as
     * no default at all.
     */
    int defaultValue;
    /**
     * Kept as given and printed by toXML when non-zero; this class only stores and prints it and
     * never tests its bits.
     */
    int flags;
    /**
     * Parallel to valueDescriptions: possibleValues[i] is described by valueDescriptions[i], and
     * getDesription returns the text at the index of the first matching value.
     */
    int[] possibleValues = emptyValues;
    String[] valueDescriptions = emptyDescriptions;

    // true if this IFDEntry contains pointer
    boolean pointer;
    // true if this IFDEntry contains pointer to other IFD
    boolean ifdPointer;
    /**
     * When set, getDesription hands the whole value to this descriptor and ignores the
     * possibleValues table.
     */
    BitFieldDescriptor bitField;

    /**
     * Assigned by both setProperty and bindProperty, which are equivalent; getProperty returns
     * null for tags that were never bound.
     */
    XMPShema.Property property;

    public XMPShema.Property getProperty() {
        return this.property;
    }

    /**
     * Public counterpart of bindProperty; returns this so it can be chained in the same way as the
     * package-private setters.
     */
    public IFDEntryMeta setProperty(XMPShema.Property property) {
        this.property = property;
        return this;
    }

    public String getName() {
        return name;
    }

    /**
     * Grows the array by exactly one, copying the existing entries first, so the types keep the
     * order of the calls; IPTC starts with no types and ends with {UNDEFINED, BYTE} after its two
     * calls.
     */
    IFDEntryMeta addPossibleType(int type) {
        int[] types = new int[possibleTypes.length + 1];
        for (int i = 0; i < possibleTypes.length; i++) {
            types[i] = possibleTypes[i];
        }
        types[possibleTypes.length] = type;
        possibleTypes = types;
        return this;
    }

    /**
     * Each package-private setter from here on assigns one field and returns this, so a constant
     * can be configured in a single expression; the constructor has already registered the
     * instance, so every change is also visible through getMeta.
     */
    IFDEntryMeta setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    IFDEntryMeta setPointer(boolean p) {
        this.pointer = p;
        return this;
    }

    IFDEntryMeta setCount(int count) {
        this.count = count;
        return this;
    }

    IFDEntryMeta setDefaultValue(int value) {
        this.defaultValue = value;
        return this;
    }

    /**
     * Stores the caller's array reference as is and does not check its length against
     * valueDescriptions; getDesription indexes both arrays with the same position.
     */
    IFDEntryMeta setPossibleValues(int[] values) {
        this.possibleValues = values;
        return this;
    }

    IFDEntryMeta setValueDescriptions(String[] values) {
        this.valueDescriptions = values;
        return this;
    }

    IFDEntryMeta setFormat(String format) {
        this.format = format;
        return this;
    }

    /**
     * Same effect as setProperty; the constants use this name in their builder chains.
     */
    IFDEntryMeta bindProperty(XMPShema.Property property) {
        this.property = property;
        return this;
    }

    IFDEntryMeta setBitField(BitFieldDescriptor bfd) {
        this.bitField = bfd;
        return this;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Leaves possibleTypes as the empty array; used where types are added afterwards with
     * addPossibleType.
     */
    IFDEntryMeta(String name, int tag) {
        this.name = name;
        this.tag = tag;
        // Registration happens before any chained setter runs, so the registry holds the very
        // object that the setters go on to modify.
        register(this);
    }

    IFDEntryMeta(String name, int tag, int type) {
        this.name = name;
        this.tag = tag;
        // Wraps the single type in a one-element array; a type code of 0, as S_MIN_SAMPLE_VALUE
        // passes, still gives a one-element array {0}.
        possibleTypes = new int[]{type};
        register(this);
    }

    IFDEntryMeta(String name, int tag, int[] types) {
        this.name = name;
        this.tag = tag;
        // Copies the caller's array element by element, so later changes to that array do not
        // alter this descriptor; a null array throws NullPointerException before registration.
        possibleTypes = new int[types.length];
        for (int i = 0; i < types.length; i++) {
            possibleTypes[i] = types[i];
        }
        register(this);
    }

    /**
     * Single type plus expected count; CFARepeatPatternDIM passes 3 and 2, which gives
     * possibleTypes {3} and count 2.
     */
    IFDEntryMeta(String name, int tag, int pstype, int count) {
        this.name = name;
        this.tag = tag;
        this.possibleTypes = new int[]{pstype};
        this.count = count;
        register(this);
    }

    public int getTag() {
        return tag;
    }

    public boolean isPointer() {
        return pointer;
    }

    public boolean isIfdPointer() {
        return ifdPointer;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public int getCount() {
        return count;
    }

    public String getFormat() {
        return format;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * Returns the descriptor through its BitField supertype, or null when no bit field was set.
     */
    public BitField getBitField() {
        return bitField;
    }

    /**
     * Hands out a fresh copy, so callers may change the result without touching the descriptor;
     * the null branch still returns a new empty array instead of null.
     */
    public int[] getPossibleTypes() {
        if (possibleTypes != null) {
            int[] types = new int[possibleTypes.length];
            for (int i = 0; i < types.length; i++) {
                types[i] = possibleTypes[i];
            }
            return types;
        }
        return new int[0];
    }

    /**
     * A bit-field descriptor takes precedence over the value table; otherwise the method searches
     * possibleValues and maps a match to the description at the same index.
     */
    public String getDesription(int value) {
        if (bitField != null) {
            return bitField.getDescription(value);
        }
        String out = "";
        // Linear scan in which the first match wins if a value appears twice; valueDescriptions
        // must be at least as long as possibleValues, or a match past its end throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < possibleValues.length; i++) {
            if (value == possibleValues[i]) {
                return valueDescriptions[i];
            }
        }
        // Reached when no value matches, including when possibleValues is the empty default array
        // and the loop never runs.
        return out;
    }

    /**
     * Returns IFDEntry values as String
     */
    public String toString(IFDEntry entry) {
        // A ready description on the entry wins and skips reading the value altogether; both null
        // and a zero-length string count as absent.
        String descr = entry.getDescription();
        if (descr != null && descr.length() > 0) {
            return descr;
        }

        Object value = null;
        // A failed read prints the stack trace and returns the exception message, which
        // Throwable.getMessage may return as null.
        try {
            value = entry.getValue();
        } catch (IOException e) {
            e.printStackTrace();
            return e.getMessage();
        }

        if (value instanceof String) {
            return (String) value;
        }

        // RATIONAL is tested by entry type before the array checks, so its int[] value never
        // reaches joinInts; only the first two ints are used, which means later rationals of a
        // multi-value entry are not shown and the array must hold at least two elements.
        if (entry.getType() == RATIONAL) {
            int[] v = (int[]) value;
            String a = Integer.toString(v[0]);
            String b = Integer.toString(v[1]);
            return new StringBuffer().append(a).append("").append(b).toString();
        }
        // Chooses a formatter by the runtime array type of the value; any other value, including
        // null, falls through to the raw value offset.
        if (value instanceof byte[]) {
            return joinBytes((byte[]) value);
        }
        if (value instanceof short[]) {
            return joinShorts((short[]) value);
        }
        if (value instanceof int[]) {
            return joinInts((int[]) value);
        }
        // Fallback for values that are neither strings nor the array types above: prints the
        // entry's value offset after a cast to int.
        return Integer.toString((int) entry.getValueOffset());
    }

    /**
     * Joins at most maxValues elements with encodedStrings[0] between them and appends
     * encodedStrings[1] when elements were cut off; with the default cap of 20, a 25-element array
     * prints 20 values, 19 separators and the truncation marker.
     */
    private static String joinBytes(byte[] ar) {
        StringBuffer sb = new StringBuffer();
        int l = Math.min(ar.length, maxValues);
        // A single remaining element is printed bare, without the wrapping appends; an empty array
        // skips this branch and the loop, and returns only what the wrapping appends produce.
        if (l == 1) {
            // Java bytes are signed, so a stored byte 0xFF is printed as -1.
            sb.append(ar[0]);
            return sb.toString();
        }
        sb.append("");
        for (int i = 0; i < l; i++) {
            sb.append(ar[i]);
            if (i < l - 1) {
                sb.append(encodedStrings[0]);
            }
        }
        // l is smaller than the length only when the array is longer than maxValues, so the
        // truncation marker is appended only in that case.
        if (l < ar.length) {
            sb.append(encodedStrings[1]);
        }
        sb.append("");
        return sb.toString();
    }

    /**
     * Same layout and truncation rule as joinBytes; shorts are also signed, so 0xFFFF is printed
     * as -1.
     */
    private static String joinShorts(short[] ar) {
        StringBuffer sb = new StringBuffer();
        int l = Math.min(ar.length, maxValues);
        if (l == 1) {
            sb.append(ar[0]);
            return sb.toString();
        }
        sb.append("");
        for (int i = 0; i < l; i++) {
            sb.append(ar[i]);
            if (i < l - 1) {
                sb.append(encodedStrings[0]);
            }
        }
        if (l < ar.length) {
            sb.append(encodedStrings[1]);
        }
        sb.append("");
        return sb.toString();
    }

    /**
     * Same layout and truncation rule as joinBytes, applied to int arrays such as multi-value
     * SHORT_LONG entries.
     */
    private static String joinInts(int[] ar) {
        StringBuffer sb = new StringBuffer();
        int l = Math.min(ar.length, maxValues);
        if (l == 1) {
            sb.append(ar[0]);
            return sb.toString();
        }
        sb.append("");
        for (int i = 0; i < l; i++) {
            sb.append(ar[i]);
            if (i < l - 1) {
                sb.append(encodedStrings[0]);
            }
        }
        if (l < ar.length) {
            sb.append(encodedStrings[1]);
        }
        sb.append("");
        return sb.toString();
    }

    /**
     * Returns a newline followed by level tab characters, so indent(2) is a three-character string
     * of newline, tab and tab; a level of -1 leaves no room for the newline and throws
     * ArrayIndexOutOfBoundsException, and lower levels throw NegativeArraySizeException.
     */
    static String indent(int level) {
        char[] ar = new char[level + 1];
        ar[0] = "\n".charAt(0);
        for (int i = 1; i < ar.length; i++) {
            ar[i] = "\t".charAt(0);
        }
        return new String(ar);
    }

    /**
     * Writes the descriptor as nested elements, each line opened by indent(level): name and
     * hexadecimal tag always, then count, default, format and flags only when they are set, then
     * the list of possible types, and a value-description block only when possibleValues is
     * non-empty.
     */
    public String toXML() {
        // level tracks nesting depth; every increment below has a matching decrement, so the
        // closing fragment is written at level 1 again.
        int level = 1;
        StringBuffer sb = new StringBuffer();
        sb.append(indent(level));
        sb.append(encodedStrings[14]);
        level++;
        sb.append(indent(level));
        sb.append(encodedStrings[16]);
        sb.append(name);
        sb.append(encodedStrings[12]);

        sb.append(indent(level));
        sb.append(encodedStrings[3]);
        sb.append(encodedStrings[8]);
        // Integer.toHexString writes lowercase digits with no leading zeros or prefix, so tag
        // 0x010E appears as 10e.
        sb.append(Integer.toHexString(this.tag));
        sb.append(encodedStrings[5]);

        if (count != 0) {
            sb.append(indent(level));
            sb.append(encodedStrings[27]);
            sb.append(count);
            sb.append(encodedStrings[4]);
        }

        // PHOTOMETRIC_INTERPRETATION sets a default of 0, which this test leaves out, while
        // EXPOSURE_PROGRAM's default of -1 is written.
        if (defaultValue != 0) {
            sb.append(indent(level));
            sb.append(encodedStrings[28]);
            sb.append(defaultValue);
            sb.append(encodedStrings[25]);
        }

        if (format != null && format.length() > 0) {
            sb.append(indent(level));
            sb.append(encodedStrings[23]);
            sb.append(format);
            sb.append(encodedStrings[24]);
        }

        if (flags != 0) {
            sb.append(indent(level));
            sb.append(encodedStrings[15]);
            sb.append(flags);
            sb.append(encodedStrings[6]);
        }

        // The types block is always written, even when possibleTypes is empty, as it is for
        // UNKNOWN.
        sb.append(indent(level));
        sb.append(encodedStrings[7]);
        level++;
        for (int i = 0; i < possibleTypes.length; i++) {
            sb.append(indent(level));
            sb.append(encodedStrings[21]);
            sb.append(possibleTypes[i]);
            sb.append(encodedStrings[22]);
        }
        level--;
        sb.append(indent(level));
        sb.append(encodedStrings[19]);

        // Each value and its description are written two levels deeper than the block and read
        // valueDescriptions at the same index, so the two arrays must line up here as well.
        if (possibleValues != null && possibleValues.length > 0) {
            sb.append(indent(level));
            sb.append(encodedStrings[10]);
            level++;
            for (int i = 0; i < possibleValues.length; i++) {
                sb.append(indent(level));
                sb.append(encodedStrings[13]);
                // Raises the depth for the value and description lines inside one item; the
                // decrement after the description restores it for the item's closing fragment.
                level++;

                sb.append(indent(level));
                sb.append(encodedStrings[18]);
                sb.append(possibleValues[i]);
                sb.append(encodedStrings[11]);

                sb.append(indent(level));
                sb.append(encodedStrings[20]);
                sb.append(valueDescriptions[i]);
                sb.append(encodedStrings[9]);
                level--;

                sb.append(indent(level));
                sb.append(encodedStrings[26]);
            }
            level--;
            sb.append(indent(level));
            sb.append(encodedStrings[2]);

        }
        // Drops back to level 1 for the closing fragment; the final indent leaves the output
        // ending in a newline and one tab.
        level--;
        sb.append(indent(level));
        sb.append(encodedStrings[17]);

        sb.append(indent(level));
        return sb.toString();
    }

    /**
     * Instance-level hook called by every constructor; it forwards the instance to the static
     * registerMeta.
     */
    void register(IFDEntryMeta meta) {
        registerMeta(meta);
    }

    // Hashtable for looking up entry meta information by name
    static final Hashtable byName = new Hashtable();
    /**
     * Both tables are declared before the first constant, and static fields initialize in textual
     * order, so they exist when the constructors register; moving them below the constants would
     * throw NullPointerException during class initialization.
     */
    static final Hashtable byTag = new Hashtable();

    /**
     * Hashtable.put replaces any earlier descriptor with the same name or the same tag, so the
     * later registration wins; each call wraps the tag in a new MutableInteger instead of reusing
     * tagKey.
     */
    static void registerMeta(IFDEntryMeta meta) {
        byName.put(meta.name, meta);
        byTag.put(new MutableInteger(meta.tag), meta);
    }

    /**
     * Packs the string's bytes big-endian, masking each byte to 0 through 255 so sign extension
     * cannot spread into the higher bits; bytes 0x01, 0x02, 0x03, 0x04 give 0x01020304, and with
     * more than four bytes only the last four remain after the shifts.
     */
    protected static final int str2int(String fourChars) {
        byte[] ar = fourChars.getBytes();
        int n = 0;
        // Uses String.getBytes with the platform default charset, so a character outside
        // single-byte range can produce several bytes.
        for (int i = 0; i < ar.length; i++) {
            n = (n << 8) | (((int) ar[i]) & 0xFF);
        }
        return n;
    }

    /**
     * Inverse of str2int for four bytes: shifts of 24, 16, 8 and 0 take the bytes in big-endian
     * order, so 0x01020304 becomes bytes 1, 2, 3, 4, which are then decoded with the platform
     * default charset.
     */
    protected static String int2str(int val) {
        byte[] ar = new byte[4];
        for (int i = 0; i < ar.length; i++) {
            int s = 8 * (3 - i);
            int n = (val >> s) & 0xFF;
            ar[i] = (byte) n;
        }
        return new String(ar);
    }

    /**
     * Shared cap applied by joinBytes, joinShorts and joinInts; it is a mutable static, so
     * changing it affects every later formatting call.
     */
    static int maxValues = 20;

    /**
     * Fallback returned by both getMeta overloads; its tag of -1 means only getMeta(-1) finds it
     * through byTag, and its count is set to -1.
     */
    public static final IFDEntryMeta UNKNOWN = new IFDEntryMeta(xorDecode(toXorBuffer("")), -1).setCount(-1);
    /**
     * Carries a bit-field descriptor, so getDesription passes the whole value to that descriptor's
     * getDescription instead of searching possibleValues.
     */
    public static final IFDEntryMeta NEW_SUBFILE_TYPE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x00FE, LONG, 1).setBitField(new BitFieldDescriptor().addField(0, 1, xorDecode(toXorBuffer("")), new int[]{1}, new String[]{xorDecode(toXorBuffer(""))}).addField(1, 1, xorDecode(toXorBuffer("")), new int[]{1}, new String[]{xorDecode(toXorBuffer(""))}).addField(2, 1, xorDecode(toXorBuffer("")), new int[]{1}, new String[]{xorDecode(toXorBuffer(""))}));
    public static final IFDEntryMeta SUBFILE_TYPE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x00FF, SHORT, 1).setPossibleValues(new int[]{}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    /**
     * The three-argument constructor with one combined type constant, followed by setCount(1),
     * gives the same fields the four-argument constructor would.
     */
    public static final IFDEntryMeta IMAGE_WIDTH = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0100, SHORT_LONG).setCount(1).setFlags(2).bindProperty(TIFFShema.IMAGE_WIDTH);
    public static final IFDEntryMeta IMAGE_LENGTH = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0101, SHORT_LONG).setCount(1).setFlags(2).bindProperty(TIFFShema.IMAGE_LENGTH);
    public static final IFDEntryMeta BITS_PER_SAMPLE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0102, SHORT).setFlags(2).bindProperty(TIFFShema.BITS_PER_SAMPLE);
    public static final IFDEntryMeta COMPRESSION = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0103, SHORT, 1).setDefaultValue(1).setFlags(2).bindProperty(TIFFShema.COMPRESSION).setPossibleValues(new int[]{}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta PHOTOMETRIC_INTERPRETATION = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0106, SHORT, 1).bindProperty(TIFFShema.PHOTOMETRIC_INTERPRETATION).setDefaultValue(0).setFlags(2).setPossibleValues(new int[]{0, 1, 2, 3, 4, 5, 6, 8, 32803}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta TRESHHOLDING = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0107, SHORT, 1).setDefaultValue(1).setPossibleValues(new int[]{}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta CELL_WIDTH = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0108, SHORT, 1);
    public static final IFDEntryMeta CELL_LENGTH = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0109, SHORT, 1);
    public static final IFDEntryMeta FILL_ORDER = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x010A, SHORT, 1).setDefaultValue(1).setPossibleValues(new int[]{}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta IMAGE_DESCRIPTION = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x010E, ASCII).setFlags(1).bindProperty(TIFFShema.IMAGE_DESCRIPTION);
    public static final IFDEntryMeta MAKE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x010F, ASCII).setFlags(1).bindProperty(TIFFShema.MAKE);
    public static final IFDEntryMeta MODEL = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0110, ASCII).setFlags(1).bindProperty(TIFFShema.MODEL);
    /**
     * setPointer marks entries whose values are offsets into the file; this class only stores the
     * flag, and callers read it through isPointer.
     */
    public static final IFDEntryMeta STRIP_OFFSETS = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0111, SHORT_LONG).setPointer(true);
    public static final IFDEntryMeta ORIENTATION = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0112, SHORT, 1).setDefaultValue(1).bindProperty(TIFFShema.ORIENTATION).setPossibleValues(new int[]{}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta SAMPLES_PER_PIXEL = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0115, SHORT, 1).setDefaultValue(1).bindProperty(TIFFShema.SAMPLES_PER_PIXEL);
    public static final IFDEntryMeta ROWS_PER_STRIP = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0116, SHORT_LONG).setCount(1);
    public static final IFDEntryMeta STRIP_BYTE_COUNT = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0117, SHORT_LONG);
    public static final IFDEntryMeta MIN_SAMPLE_VALUE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0118, SHORT);
    public static final IFDEntryMeta MAX_SAMPLE_VALUE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0119, SHORT);
    public static final IFDEntryMeta X_RESOLUTION = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x011A, RATIONAL, 1).setFlags(2).bindProperty(TIFFShema.X_RESOLUTION);
    public static final IFDEntryMeta Y_RESOLUTION = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x011B, RATIONAL, 1).setFlags(2).bindProperty(TIFFShema.Y_RESOLUTION);
    public static final IFDEntryMeta PLANAR_CONFIGURATION = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x011C, SHORT, 1).setDefaultValue(1).setFlags(2).setPossibleValues(new int[]{}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))}).bindProperty(TIFFShema.PLANAR_CONFIGURATION);
    public static final IFDEntryMeta FREE_OFFSETS = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0120, LONG).setPointer(true);
    public static final IFDEntryMeta FREE_BYTE_COUNTS = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0121, LONG).setPointer(true);
    public static final IFDEntryMeta GRAY_RESPONSE_UNIT = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0122, SHORT, 1).setDefaultValue(2).setPossibleValues(new int[]{}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta GRAY_RESPONSE_CURVE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0123, SHORT);
    public static final IFDEntryMeta RESOLUTION_UNIT = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0128, SHORT, 1).setDefaultValue(2).setFlags(2).bindProperty(TIFFShema.RESOLUTION_UNIT).setPossibleValues(new int[]{}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta SOFTWARE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0131, ASCII).setFlags(1).bindProperty(TIFFShema.SOFTWARE);
    /**
     * Value count of 20 together with a format string; toXML writes both because each is set.
     */
    public static final IFDEntryMeta DATE_TIME = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0132, ASCII, 20).setFlags(1).setFormat(xorDecode(toXorBuffer(""))).bindProperty(TIFFShema.DATE_TIME);
    public static final IFDEntryMeta ARTIST = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x013B, ASCII).setFlags(1).bindProperty(TIFFShema.ARTIST);
    public static final IFDEntryMeta HOST_COMPUTER = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x013C, ASCII).setFlags(1);
    public static final IFDEntryMeta PREDICTOR = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x013D, SHORT, 1).setDefaultValue(1).setPossibleValues(new int[]{}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta WHITE_POINT = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x013E, RATIONAL, 2).bindProperty(TIFFShema.WHITE_POINT);
    public static final IFDEntryMeta PRIMARY_CHROMATICITIES = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x013F, RATIONAL, 6).bindProperty(TIFFShema.PRIMARY_CHROMATICITIES);
    public static final IFDEntryMeta TRANSFER_FUNCTION = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x012D, SHORT).bindProperty(TIFFShema.TRANSFER_FUNCTION);
    public static final IFDEntryMeta COLOR_MAP = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0140, SHORT);
    public static final IFDEntryMeta TILE_WIDTH = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0142, SHORT_LONG).setCount(1);
    public static final IFDEntryMeta TILE_LENGTH = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0143, SHORT_LONG).setCount(1);
    public static final IFDEntryMeta TILE_OFFSETS = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0144, LONG).setPointer(true);
    public static final IFDEntryMeta TILE_BYTE_COUNTS = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0145, SHORT_LONG).setPointer(true);
    public static final IFDEntryMeta SUB_IFDS = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x014A, LONG_IFD).setPointer(true);
    public static final IFDEntryMeta INK_SET = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x014C, SHORT, 1);
    public static final IFDEntryMeta INK_NAMES = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x014D, ASCII);
    public static final IFDEntryMeta NUMBER_OF_INKS = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x014E, SHORT, 1);
    public static final IFDEntryMeta DOT_RANGE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0150, BYTE_SHORT);
    public static final IFDEntryMeta TARGET_PRINTER = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0151, ASCII);
    public static final IFDEntryMeta EXTRA_SAMPLES = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0152, SHORT).setPossibleValues(new int[]{0, 1, 2}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta SAMPLE_FORMAT = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0153, SHORT);
    public static final IFDEntryMeta S_MIN_SAMPLE_VALUE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0154, 0);
    public static final IFDEntryMeta S_MAX_SAMPLE_VALUE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0155, 0);
    public static final IFDEntryMeta TRANSFER_RANGE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0156, SHORT, 6);
    public static final IFDEntryMeta JPEG_SOI = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0201, LONG, 1).setPointer(true);
    public static final IFDEntryMeta JPEG_DATA_LENGTH = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0202, LONG, 1);
    public static final IFDEntryMeta YCC_COEFFICIENTS = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0211, RATIONAL, 3).bindProperty(TIFFShema.YCC_COEFFICIENTS);
    public static final IFDEntryMeta YCC_SUBSAMPLING = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0212, SHORT, 2).bindProperty(TIFFShema.YCC_SUBSAMPLING);
    public static final IFDEntryMeta YCC_POSITIONING = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0213, SHORT, 1).setDefaultValue(1).bindProperty(TIFFShema.YCC_POSITIONING).setPossibleValues(new int[]{}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    /**
     * Built from a subclass but held as IFDEntryMeta, so the inherited bindProperty can still be
     * chained onto the constructor call.
     */
    public static final IFDEntryMeta REFERENCE_BLACK_WHITE = new SixIntValueMeta(xorDecode(toXorBuffer("")), 0x0214, RATIONAL, 6).bindProperty(TIFFShema.REFERENCE_BLACK_WHITE);
    public static final IFDEntryMeta XMP = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x02BC, BYTE).setFlags(5);

    public static final IFDEntryMeta COPYRIGHT = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x8298, ASCII).bindProperty(TIFFShema.COPYRIGHT);
    public static final IFDEntryMeta APP13 = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x8649, UNDEFINED).setFlags(5);
    /**
     * Made with the two-argument constructor and given its types afterwards with addPossibleType,
     * ending with two accepted types in call order.
     */
    public static final IFDEntryMeta IPTC = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x83BB).addPossibleType(UNDEFINED).addPossibleType(BYTE).setFlags(5);
    public static final IFDEntryMeta IPTC2 = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x8568, UNDEFINED).setFlags(5);

    public static final IFDEntryMeta EXIF_POINTER = new PointerMeta(xorDecode(toXorBuffer("")), 0x8769, LONG, 1).setPointer(true);
    public static final IFDEntryMeta GPSInfo_IFD_POINTER = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x8825, LONG, 1).setPointer(true);
    public static final IFDEntryMeta INTEROPERABILITY_IFD_POINTER = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0xA005, LONG, 1).setPointer(true);
    /**
     * The default comes from str2int, which packs the bytes of the decoded string into one int, so
     * toXML prints it as a decimal number rather than as text.
     */
    public static final IFDEntryMeta FLASHPIX_VERSION = new FlashpixVersionMeta(xorDecode(toXorBuffer("")), 0xA000, UNDEFINED, 4).setDefaultValue(str2int(xorDecode(toXorBuffer("")))).bindProperty(EXIFShema.FLASHPIX_VERSION);
    public static final IFDEntryMeta EXIF_VERSION = new ExifVersionMeta(xorDecode(toXorBuffer("")), 0x9000, UNDEFINED, 4).setDefaultValue(str2int(xorDecode(toXorBuffer("")))).bindProperty(EXIFShema.EXIF_VERSION);
    public static final IFDEntryMeta COLOR_SPACE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0xA001, UNDEFINED, 4).setDefaultValue(1).bindProperty(EXIFShema.COLOR_SPACE).setPossibleValues(new int[]{}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta COMPONENTS_CONFIGURATION = new ComponentsConfigMeta(xorDecode(toXorBuffer("")), 0x9101, UNDEFINED, 4).bindProperty(EXIFShema.COMPONENTS_CONFIGURATION);
    public static final IFDEntryMeta COMPRESSED_BITS_PER_PIXEL = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x9102, RATIONAL, 1).bindProperty(EXIFShema.COMPRESSED_BITS_PER_PIXEL);
    public static final IFDEntryMeta PIXEL_X_DIMENSION = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0xA002, SHORT_LONG).setCount(1).bindProperty(EXIFShema.PIXEL_X_DIMENSION);
    public static final IFDEntryMeta PIXEL_Y_DIMENSION = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0xA003, SHORT_LONG).setCount(1).bindProperty(EXIFShema.PIXEL_Y_DIMENSION);
    public static final IFDEntryMeta DATE_TIME_ORIGINAL = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x9003, ASCII, 20).setFlags(1).setFormat(xorDecode(toXorBuffer(""))).bindProperty(EXIFShema.DATE_TIME_ORIGINAL);
    public static final IFDEntryMeta DATE_TIME_DIGITIZED = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x9004, ASCII, 20).setFlags(1).setFormat(xorDecode(toXorBuffer(""))).bindProperty(EXIFShema.DATE_TIME_DIGITIZED);
    public static final IFDEntryMeta EXPOSURE_TIME = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x829A, RATIONAL, 1).setFlags(1).bindProperty(EXIFShema.EXPOSURE_TIME);
    public static final IFDEntryMeta F_NUMBER = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x829D, RATIONAL, 1).bindProperty(EXIFShema.F_NUMBER);
    /**
     * A default of -1 differs from 0, so toXML writes it; nine values are paired with nine
     * descriptions for getDesription.
     */
    public static final IFDEntryMeta EXPOSURE_PROGRAM = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x8822, SHORT, 1).setDefaultValue(-1).setFlags(1).bindProperty(EXIFShema.EXPOSURE_PROGRAM).setPossibleValues(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta SPECTRAL_SENSITIVITY = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x8824, ASCII).setFlags(1).bindProperty(EXIFShema.SPECTRAL_SENSITIVITY);
    public static final IFDEntryMeta ISO_SPEED_RATINGS = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x8827, SHORT).setFlags(1).bindProperty(EXIFShema.ISO_SPEED_RATINGS);
    public static final IFDEntryMeta OECF = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x8828, UNDEFINED).bindProperty(EXIFShema.OECF);

    public static final IFDEntryMeta SHUTTER_SPEED_VALUE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x9201, SRATIONAL, 1).setFlags(1).bindProperty(EXIFShema.SHUTTER_SPEED_VALUE);
    public static final IFDEntryMeta APERTURE_VALUE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x9202, RATIONAL, 1).setFlags(1).bindProperty(EXIFShema.APERTURE_VALUE);
    public static final IFDEntryMeta BRIGHTNESS_VALUE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x9203, SRATIONAL, 1).setFlags(1).bindProperty(EXIFShema.BRIGHTNESS_VALUE);
    public static final IFDEntryMeta EXPOSURE_BIAS_VALUE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x9204, SRATIONAL, 1).setFlags(1).bindProperty(EXIFShema.EXPOSURE_BIAS_VALUE);
    public static final IFDEntryMeta MAX_APERTURE_VALUE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x9205, RATIONAL, 1).setFlags(1).bindProperty(EXIFShema.MAX_APERTURE_VALUE);
    public static final IFDEntryMeta SUBJECT_DISTANCE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x9206, RATIONAL, 1).setFlags(1).bindProperty(EXIFShema.SUBJECT_DISTANCE);
    public static final IFDEntryMeta METERING_MODE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x9207, SHORT, 1).setFlags(1).bindProperty(EXIFShema.METERING_MODE).setPossibleValues(new int[]{0, 1, 2, 3, 4, 5, 6, 255}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta LIGHT_SOURCE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x9208, SHORT, 1).setFlags(1).bindProperty(EXIFShema.LIGHT_SOURCE).setPossibleValues(new int[]{0, 1, 2, 3, 17, 18, 19, 20, 21, 22, 255}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});

    /**
     * Several fields are chained onto one BitFieldDescriptor; as no value table is set,
     * getDesription relies entirely on that descriptor.
     */
    public static final IFDEntryMeta FLASH = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x9209, SHORT, 1).setFlags(1).bindProperty(EXIFShema.FLASH).setBitField(new BitFieldDescriptor().addField(0, 1, xorDecode(toXorBuffer("")), new int[]{0, 1}, new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))}).addField(1, 2, xorDecode(toXorBuffer("")), new int[]{0, 2, 3}, new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))}).addField(3, 2, xorDecode(toXorBuffer("")), new int[]{0, 1, 2, 3}, new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))}).addField(5, 1, xorDecode(toXorBuffer("")), new int[]{0, 1}, new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))}).addField(6, 1, xorDecode(toXorBuffer("")), new int[]{0, 1}, new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))}));
    public static final IFDEntryMeta FOCAL_LENGTH = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x920A, RATIONAL, 1).setFlags(1).bindProperty(EXIFShema.FOCAL_LENGTH);
    public static final IFDEntryMeta FLASH_ENERGY = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0xA20B, RATIONAL, 1).setFlags(1).bindProperty(EXIFShema.FLASH_ENERGY);
    public static final IFDEntryMeta SPATIAL_FREQUENCY_RESPONSE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0xA20C, UNDEFINED).setFlags(1).bindProperty(EXIFShema.SPATIAL_FREQUENCY_RESPONSE);
    public static final IFDEntryMeta FOCAL_PLANE_X_RESOLUTION = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0xA20E, RATIONAL, 1).setFlags(1).bindProperty(EXIFShema.FOCAL_PLANE_X_RESOLUTION);
    public static final IFDEntryMeta FOCAL_PLANE_y_RESOLUTION = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0xA20F, RATIONAL, 1).setFlags(1).bindProperty(EXIFShema.FOCAL_PLANE_y_RESOLUTION);

    public static final IFDEntryMeta FOCAL_PLANE_RESOLUTION_UNIT = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0xA210, SHORT, 1).setFlags(1).bindProperty(EXIFShema.FOCAL_PLANE_RESOLUTION_UNIT).setDefaultValue(2).setPossibleValues(new int[]{}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta SUBJECT_LOCATION = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0xA214, SHORT, 2).setFlags(1).bindProperty(EXIFShema.SUBJECT_LOCATION);
    public static final IFDEntryMeta EXPOSURE_INDEX = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0xA215, RATIONAL, 1).setFlags(1).bindProperty(EXIFShema.EXPOSURE_INDEX);
    public static final IFDEntryMeta SENSING_METHOD = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0xA217, SHORT, 1).setFlags(1).bindProperty(EXIFShema.SENSING_METHOD).setPossibleValues(new int[]{}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta FILE_SOURCE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0xA300, UNDEFINED, 1).setDefaultValue(3).setFlags(1).bindProperty(EXIFShema.FILE_SOURCE).setPossibleValues(new int[]{}).setValueDescriptions(new String[]{xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta SCENE_TYPE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0xA301, UNDEFINED, 1).setDefaultValue(1).bindProperty(EXIFShema.SCENE_TYPE).setPossibleValues(new int[]{}).setValueDescriptions(new String[]{xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta CFA_PATTERN = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0xA302, UNDEFINED).bindProperty(EXIFShema.CFA_PATTERN);
    public static final IFDEntryMeta USER_COMMENT = new UserCommentMeta(xorDecode(toXorBuffer("")), 0x9286, UNDEFINED).setFlags(1).bindProperty(EXIFShema.USER_COMMENT);
    public static final IFDEntryMeta CUSTOM_RENDERED = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0xA401, SHORT, 1).setPossibleValues(new int[]{0, 1}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta EXPOSURE_MODE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0xA402, SHORT, 1).setPossibleValues(new int[]{0, 1, 2}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta WHITE_BALANCE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0xA403, SHORT, 1).setPossibleValues(new int[]{0, 1}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta DIGITAL_ZOOM_RATIO = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0xA404, RATIONAL, 1);
    public static final IFDEntryMeta FOCAL_LENGTH_IN_35_MM_FILM = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0xA405, SHORT, 1);
    public static final IFDEntryMeta SCENE_CAPTURE_TYPE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0xA406, SHORT, 1).setPossibleValues(new int[]{0, 1, 2, 3}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta GAIN_CONTROL = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0xA407, SHORT, 1).setPossibleValues(new int[]{0, 1, 2, 3, 4}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta CONTRAST = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0xA408, SHORT, 1).setDefaultValue(0).setPossibleValues(new int[]{0, 1, 2}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta SATURATION = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0xA409, SHORT, 1).setDefaultValue(0).setPossibleValues(new int[]{0, 1, 2}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta SHARPNESS = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0xA40A, SHORT, 1).setDefaultValue(0).setPossibleValues(new int[]{0, 1, 2}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta DEVICE_SETTINGS_DESCRIPTION = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0xA40B, UNDEFINED);
    public static final IFDEntryMeta SUBJECT_DISTANCE_RANGE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0xA40C, SHORT, 1).setDefaultValue(0).setPossibleValues(new int[]{0, 1, 2, 3}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});

    public static final IFDEntryMeta IMAGE_UNIQUE_ID = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0xA420, ASCII, 33);

    /**
     * 0x02000000 is the packed form of bytes 2, 0, 0, 0 in the big-endian order used by str2int
     * and int2str; toXML prints it as 33554432.
     */
    public static final IFDEntryMeta GPS_VERSION_ID = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0000, BYTE, 4).setDefaultValue(0x02000000).setFlags(8).bindProperty(EXIFShema.GPS_VERSION_ID);
    public static final IFDEntryMeta GPSLatitudeRef = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0001, ASCII, 2).setDefaultValue(-1).setPossibleValues(new int[]{}).setFlags(8).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta GPS_LATITUDE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0002, RATIONAL, 3).setFlags(8).bindProperty(EXIFShema.GPS_LATITUDE);
    public static final IFDEntryMeta GPSLongitudeRef = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0003, ASCII, 2).setDefaultValue(-1).setFlags(8).setPossibleValues(new int[]{}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta GPS_LONGITUDE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0004, RATIONAL, 3).setFlags(8).bindProperty(EXIFShema.GPS_LONGITUDE);
    /**
     * new int[1] holds the single value 0, paired with one description.
     */
    public static final IFDEntryMeta GPS_ALTITUDE_REF = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0005, BYTE, 1).setFlags(8).bindProperty(EXIFShema.GPS_ALTITUDE_REF).setPossibleValues(new int[1]).setValueDescriptions(new String[]{xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta GPS_ALTITUDE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0006, RATIONAL, 1).setFlags(8).bindProperty(EXIFShema.GPS_ALTITUDE);
    public static final IFDEntryMeta GPS_TIME_STAMP = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0007, RATIONAL, 3).setFlags(8).bindProperty(EXIFShema.GPS_TIME_STAMP);
    public static final IFDEntryMeta GPS_SATELLITES = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0008, ASCII).setFlags(8).bindProperty(EXIFShema.GPS_SATELLITES);
    public static final IFDEntryMeta GPS_STATUS = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0009, ASCII, 2).setDefaultValue(-1).setFlags(8).bindProperty(EXIFShema.GPS_STATUS).setPossibleValues(new int[]{}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta GPS_MEASURE_MODE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x000A, ASCII, 2).setDefaultValue(-1).setFlags(8).bindProperty(EXIFShema.GPS_MEASURE_MODE).setPossibleValues(new int[]{}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta GPSDOP = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x000B, RATIONAL, 1).setFlags(8).bindProperty(EXIFShema.GPS_DOP);
    public static final IFDEntryMeta GPS_SPEED_REF = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x000C, ASCII, 2).setDefaultValue(75).setFlags(8).bindProperty(EXIFShema.GPS_SPEED_REF).setPossibleValues(new int[]{}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta GPS_SPEED = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x000D, RATIONAL, 1).setFlags(8).bindProperty(EXIFShema.GPS_SPEED);
    public static final IFDEntryMeta GPS_TRACK_REF = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x000E, ASCII, 2).setDefaultValue(84).setFlags(8).bindProperty(EXIFShema.GPS_TRACK_REF).setPossibleValues(new int[]{}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta GPS_TRACK = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x000F, RATIONAL, 1).setFlags(8).bindProperty(EXIFShema.GPS_TRACK);
    public static final IFDEntryMeta GPS_IMG_DIRECTION_REF = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0010, ASCII, 2).setDefaultValue(84).setFlags(8).bindProperty(EXIFShema.GPS_IMG_DIRECTION_REF).setPossibleValues(new int[]{}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta GPS_IMG_DIRECTION = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0011, RATIONAL, 1).setFlags(8).bindProperty(EXIFShema.GPS_IMG_DIRECTION);
    public static final IFDEntryMeta GPS_MAP_DATUM = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0012, ASCII).setFlags(8).bindProperty(EXIFShema.GPS_MAP_DATUM);
    public static final IFDEntryMeta GPSDestLatitudeRef = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0013, ASCII, 2).setDefaultValue(-1).setFlags(8).setPossibleValues(new int[]{}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta GPS_DEST_LATITUDE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0014, RATIONAL, 3).setFlags(8).bindProperty(EXIFShema.GPS_DEST_LATITUDE);
    public static final IFDEntryMeta GPSDestLongitudeRef = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0015, ASCII, 2).setDefaultValue(-1).setFlags(8).setPossibleValues(new int[]{}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta GPS_DEST_LONGITUDE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0016, ASCII, 3).setFlags(8).bindProperty(EXIFShema.GPS_DEST_LONGITUDE);
    public static final IFDEntryMeta GPS_DEST_BEARING_REF = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0017, ASCII, 2).setDefaultValue(84).setFlags(8).bindProperty(EXIFShema.GPS_DEST_BEARING_REF).setPossibleValues(new int[]{}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta GPS_DEST_BEARING = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0018, RATIONAL, 1).setFlags(8).bindProperty(EXIFShema.GPS_DEST_BEARING);
    public static final IFDEntryMeta GPS_DEST_DISTANCE_REF = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0019, ASCII, 2).setDefaultValue(75).setFlags(8).bindProperty(EXIFShema.GPS_DEST_DISTANCE_REF).setPossibleValues(new int[]{}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta GPS_DEST_DISTANCE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x001A, ASCII, 1).setFlags(8).bindProperty(EXIFShema.GPS_DEST_DISTANCE);


    public static final IFDEntryMeta JPEGTables = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x015B, UNDEFINED);

    public static final IFDEntryMeta DocumentName = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x010D, ASCII).setFlags(1);
    public static final IFDEntryMeta PageName = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x011D, ASCII).setFlags(1);
    public static final IFDEntryMeta PageNumber = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0129, SHORT, 2).setFlags(1);
    public static final IFDEntryMeta XPosition = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x011E, RATIONAL, 1).setFlags(1);
    public static final IFDEntryMeta YPosition = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x011F, RATIONAL, 1).setFlags(1);
    public static final IFDEntryMeta T4Options = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0124, LONG, 1).setBitField(new BitFieldDescriptor().addField(0, 1, xorDecode(toXorBuffer("")), new int[]{1}, new String[]{xorDecode(toXorBuffer(""))}).addField(1, 1, xorDecode(toXorBuffer("")), new int[]{1}, new String[]{xorDecode(toXorBuffer(""))}).addField(2, 1, xorDecode(toXorBuffer("")), new int[]{1}, new String[]{xorDecode(toXorBuffer(""))}));
    public static final IFDEntryMeta T6Options = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x0125, LONG, 1).setBitField(new BitFieldDescriptor().addField(1, 1, xorDecode(toXorBuffer("")), new int[]{1}, new String[]{xorDecode(toXorBuffer(""))}));

    /**
     * These entries pass numeric type codes directly: in the four-argument form the third argument
     * is the single type and the fourth the count, while the three-argument form gives only the
     * type.
     */
    public static final IFDEntryMeta CFARepeatPatternDIM = new IFDEntryMeta(xorDecode(toXorBuffer("")), 33421, 3, 2);
    public static final IFDEntryMeta NEFCFAPattern = new IFDEntryMeta(xorDecode(toXorBuffer("")), 33422, 1, 4);
    public static final IFDEntryMeta NEFSensingMethod = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x9217, 1, 4);
    public static final IFDEntryMeta DNGVersion = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50706, 1, 4);
    public static final IFDEntryMeta DNGBackwardVersion = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50707, 1, 4);
    public static final IFDEntryMeta UniqueCameraModel = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50708, 2);
    public static final IFDEntryMeta LocalizedCameraModel = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50709, 2);
    public static final IFDEntryMeta CFAPlaneColor = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50710, 1);
    public static final IFDEntryMeta CFALayout = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50711, 3, 1).setDefaultValue(1).setPossibleValues(new int[]{}).setValueDescriptions(new String[]{xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer("")), xorDecode(toXorBuffer(""))});
    public static final IFDEntryMeta LinearizationTable = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50712, 3);
    public static final IFDEntryMeta BlackLevelRepeatDim = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50713, 3, 2);
    /**
     * The three-argument constructor with one combined type constant leaves count at 0, so toXML
     * omits the count element.
     */
    public static final IFDEntryMeta BlackLevel = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50714, SHORT_LONG_RATIONAL);
    public static final IFDEntryMeta BlackLevelDeltaH = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50715, 10);
    public static final IFDEntryMeta BlackLevelDeltaV = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50716, 10);
    public static final IFDEntryMeta WhiteLevel = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50717, SHORT_LONG);
    public static final IFDEntryMeta DefaultScale = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50718, 5, 2);
    public static final IFDEntryMeta BestQualityScale = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50741, 5, 1);
    /**
     * setCount(2) after the three-argument constructor gives a count of 2, which the constructor
     * cannot take together with a combined type constant.
     */
    public static final IFDEntryMeta DefaultCropOrigin = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50719, SHORT_LONG_RATIONAL).setCount(2);
    public static final IFDEntryMeta DefaultCropSize = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50720, SHORT_LONG_RATIONAL).setCount(2);
    public static final IFDEntryMeta CalibrationIlluminant1 = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50778, 3, 1);
    public static final IFDEntryMeta CalibrationIlluminant2 = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50779, 3, 1);
    public static final IFDEntryMeta ColorMatrix1 = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50721, 10);
    public static final IFDEntryMeta ColorMatrix2 = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50722, 10);
    public static final IFDEntryMeta CameraCalibration1 = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50723, 10);
    public static final IFDEntryMeta CameraCalibration2 = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50724, 10);
    public static final IFDEntryMeta ReductionMatrix1 = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50725, 10);
    public static final IFDEntryMeta ReductionMatrix2 = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50726, 10);
    public static final IFDEntryMeta AnalogBalance = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50727, 5);
    public static final IFDEntryMeta AsShotNeutral = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50728, SHORT_RATIONAL);
    public static final IFDEntryMeta AsShotWhiteXY = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50729, 5, 2);
    public static final IFDEntryMeta BaselineExposure = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50730, 10, 1);
    public static final IFDEntryMeta BaselineNoise = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50731, 5, 1);
    public static final IFDEntryMeta BaselineSharpness = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50732, 5, 1);
    public static final IFDEntryMeta BayerGreenSplit = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50733, 4, 1);
    public static final IFDEntryMeta LinearResponseLimit = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50734, 5, 1);
    public static final IFDEntryMeta CameraSerialNumber = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50735, 2);
    public static final IFDEntryMeta LensInfo = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50736, 5, 4);
    public static final IFDEntryMeta ChromaBlurRadius = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50737, 5, 1);
    public static final IFDEntryMeta AntiAliasStrength = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50738, 5, 1);
    public static final IFDEntryMeta DNGPrivateData = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50740, 1, 1);
    public static final IFDEntryMeta MakerNoteSafety = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50737, 3, 1);
    public static final IFDEntryMeta RAWImageName = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50827, 1);
    public static final IFDEntryMeta RAWImage = new IFDEntryMeta(xorDecode(toXorBuffer("")), 50828, UNDEFINED);


    /**
     * Bound to an EXIFShema property, so getProperty returns that property for this tag.
     */
    public static final IFDEntryMeta MAKER_NOTE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x927C, UNDEFINED).bindProperty(EXIFShema.MAKER_NOTE);
    public static final IFDEntryMeta ICC_PROFILE = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x8773, UNDEFINED);
    public static final IFDEntryMeta IMAGE_SOURCE_DATA = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x935c, UNDEFINED);
    public static final IFDEntryMeta WANG_ANNOTATION = new IFDEntryMeta(xorDecode(toXorBuffer("")), 0x80a4, BYTE);

    /**
     * Indexes the TYPES table from TiffConstants directly, so an index outside its bounds throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getType(int index) {
        return TYPES[index];
    }

    /**
     * One key object reused by getMeta(int), so a lookup does not allocate a new MutableInteger.
     */
    static MutableInteger tagKey = new MutableInteger(0);

    /**
     * Puts the tag into the shared key and looks it up in byTag; a match depends on MutableInteger
     * keys comparing by their stored value, and the result is never null because UNKNOWN takes the
     * place of a miss.
     */
    public static IFDEntryMeta getMeta(int tag) {
        tagKey.setValue(tag);
        IFDEntryMeta meta = (IFDEntryMeta) byTag.get(tagKey);
        if (meta == null) {
            meta = UNKNOWN;
        }
        return meta;
    }

    /**
     * Hashtable.get throws NullPointerException for a null name; any other unregistered name
     * returns UNKNOWN rather than null.
     */
    public static IFDEntryMeta getMeta(String name) {
        IFDEntryMeta meta = (IFDEntryMeta) byName.get(name);
        if (meta == null) {
            meta = UNKNOWN;
        }
        return meta;
    }

    public static boolean enabled = false;

    // decoded strings used by toXML() and the value formatters
    private static String[] encodedStrings = {
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer("")),
        xorDecode(toXorBuffer(""))
    };

    /**
     * Turns the string into a new char array, which xorDecode may then change in place without
     * touching the String; a one-character string has that character XORed with the mask first,
     * and longer strings pass through unchanged.
     */
    private static char[] toXorBuffer(String s) {
        char xorMask = "Q".charAt(0);

        char[] ar = s.toCharArray();
        // single-character strings carry an extra mask
        while (ar.length < 2) {
            if (ar.length == 0) {
                break;
            }// empty string

            ar[0] ^= xorMask;
            break;// one length string
        }
        return ar;
    }

    /**
     * XORs every character with a key picked by its position modulo 5 from five fixed characters,
     * so positions 0 and 5 share a key and position 7 uses the third key; a one-character input
     * masked by toXorBuffer is XORed twice in all.
     */
    private static String xorDecode(char[] encrS) {
        for (int i = 0; i < encrS.length; i++) {
            char key = (char) 0;
            switch (i % 5) {
                case 0:
                    key = "S".charAt(0);
                    break;
                case 1:
                    key = "n".charAt(0);
                    break;
                case 2:
                    key = "d".charAt(0);
                    break;
                case 3:
                    key = "[".charAt(0);
                    break;
                case 4:
                    key = "Q".charAt(0);
                    break;
            }
            // Changes the caller's array in place; toXorBuffer supplies a fresh array each time,
            // so no shared buffer is altered.
            encrS[i] ^= key;
        }
        // String.intern makes equal decoded strings share one canonical instance across all the
        // constants and the encodedStrings table.
        return new String(encrS).intern();
    }
}
