/*
 * Wraps one IFD entry and reads its data: its blobs, its decoded value, its meta data and a
 * readable description of its value. For an EditableIFD_Entry, blob access goes to the entry it
 * wraps rather than to the wrapper itself. The meta data is looked up from the category and tag on
 * first use and cached on the entry, and description builds on it to turn values into text.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.blob.Blob;

import java.io.IOException;
import java.io.InputStream;

/**
 * Provides access to the data of an IFD entry.
 */
public class EntryGetter {
    IFD_Entry entry;

    public EntryGetter(IFD_Entry entry) {
        this.entry = entry;
    }

    public IFD_Entry_Blob blob(int num) {
        if (entry instanceof EditableIFD_Entry) {
            return new IFD_Entry_Blob((Blob) ((EditableIFD_Entry) entry).entry.blobs.elementAt(num));
        } else {
            return new IFD_Entry_Blob((Blob) entry.blobs.elementAt(num));
        }
    }

    public int blobCount() {
        if (entry instanceof EditableIFD_Entry) {
            return ((EditableIFD_Entry) entry).entry.blobs.getCount();
        } else {
            return entry.blobs.getCount();
        }
    }

    public Object value() {
        return entry.getValue0();
    }

    /**
     * The entry's own category wins; otherwise the category of its parent directory is used, and
     * null if there is neither.
     */
    protected String category() {
        if (entry.category != null) {
            return entry.category;
        } else if (entry.parent != null) {
            return entry.parent.category;
        } else {
            return null;
        }
    }

    /**
     * @return entry meta data
     */
    public IFDEntryMeta entryMeta() {
        // The lookup runs once and is cached on the entry; the first call also sets the entry's
        // name from the meta data.
        if (entry.meta == null) {
            entry.meta = IFDEntryMeta.getMeta(category(), entry.tag);
            entry.setName(entry.meta.name);
        }
        return entry.meta;
    }

    /**
     * @return description for this entry (if present)
     */
    public String description() {
        // When count times type size is at most 4 bytes, the value sits in the offset field
        // itself, so that number is looked up directly in the meta descriptions.
        if (entry.get.length() <= 4) {
            int num = (int) entry.getValueOffset();
            return entryMeta().getDescription(num);
        } else {
            // A single value longer than 4 bytes is printed as a number; for type 10 the two ints
            // are shown as a fraction, e.g. {72, 1} gives "72/1". Any other type, or a value that
            // is not an int[], gives an empty string.
            if (entry.count == 1) {
                Object value = entry.getValue0();
                switch (entry.type) {
                    case 1:
                    case 3:
                    case 4:
                        if (value instanceof int[]) {
                            int[] values = (int[]) value;
                            return Integer.toString(values[0]);
                        } else {
                            return "";
                        }
                    case 10:
                        if (value instanceof int[]) {
                            int[] values = (int[]) value;
                            return Integer.toString(values[0]) + "/" + Integer.toString(values[1]);
                        } else {
                            return "";
                        }
                    default:
                        return "";
                }
            }
            // Each value is mapped to the description of the matching possible value and the
            // results are joined with the separator. Values with no match add nothing, e.g. {1, 9}
            // with possible values {1, 2} yields only the first description.
            int[] possibleValues = entryMeta().values;
            String[] descriptions = entryMeta().descriptions;
            if (possibleValues.length > 0) {
                int[] values = valuesAsInts();
                String[] val = new String[values.length];
                for (int j = 0; j < val.length; j++) {
                    for (int i = 0; i < possibleValues.length; i++) {
                        // Only the low 8 bits are compared, so 257 matches 1; if several possible
                        // values match, the last one wins.
                        if ((values[j] & 0xff) == possibleValues[i]) {
                            val[j] = descriptions[i];
                        }
                    }
                }
                String result = "";
                for (int i = 0; i < val.length; i++) {
                    if (result.length() > 0) result += separator;
                    if (val[i] != null) {
                        result += val[i];
                    }
                }
                return result;
            }
        }
        return "";
    }

    /**
     * @return value as int array
     */
    int[] valuesAsInts() {
        // Bytes and shorts are widened without sign, so byte -1 gives 255 and short -1 gives
        // 65535. An int[] is returned as the same array, and any other type gives an empty array,
        // for which description returns an empty string.
        Object val = value();
        int[] intVal = null;
        if (val instanceof byte[]) {
            byte[] bval = (byte[]) val;
            intVal = new int[bval.length];
            for (int i = 0; i < intVal.length; i++) {
                intVal[i] = bval[i] & 0xff;
            }
        } else if (val instanceof short[]) {
            short[] sval = (short[]) val;
            intVal = new int[sval.length];
            for (int i = 0; i < intVal.length; i++) {
                intVal[i] = sval[i] & 0xffff;
            }
        } else if (val instanceof int[]) {
            intVal = (int[]) val;
        } else {
            intVal = new int[]{};
        }
        return intVal;
    }

    public ImageFileDirectory parent() {
        return entry.parent;
    }

    /**
     * The byte length is the count times the byte size of the type from IFDUtils.
     */
    public int length() {
        return entry.count * IFDUtils.typeSize(entry.type);
    }

    public String typeAsString() {
        return IFDEntryMeta.getType(entry.type);
    }

    /**
     * @return raw value represented by this entry
     * @throws java.io.IOException
     */
    public byte[] rawValue() throws IOException {
        return entry.getRawValue();
    }

    public InputStream inputStream() throws IOException {
        return entry.getInputStream();
    }

    /**
     * Text placed between value descriptions in description.
     */
    private static final String separator;

    static {
        // encoded text, each char XORed with a repeating 5-value key
        int[] key = {52, 94, 37, 5, 91};
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        separator = new String(chars).intern();
    }

}
