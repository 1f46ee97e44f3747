package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Cloning object chunk
 * <p>
 * This chunk assigns a new object ID to one of the existing objects in the reconstruction scheme.
 */
public class CLONchunk extends PngChunk {

    public final static String NAME;
    public final static int TYPE;

    static {
        // the chunk name is stored XOR-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
        TYPE = name2int(NAME);
    }

    /*
     * CloneType gives the copying rule:
     *
     * 0: Full (copy). In addition to creating the new object, its properties and display state are duplicated exactly.
     *
     * 1: Partially (instantiate). In this case, the display state is not copied; the new object has all of the properties that it would have had if it were being instantiated for the first time. Other than this, the newly created object is identical to the one being cloned.
     *
     * 2: Renumber. This is not actually cloning; rather, it causes the new object number to replace the old one, so that no object will have the old object number.
     */
    public static final int CLONE_TYPE_FULL = 0;
    public static final int CLONE_TYPE_PARTIAL = 1;
    public static final int CLONE_TYPE_RENUMBER = 2;

    public final int objectId;
    public final int cloneId;
    public final int cloneType;
    /* VisibleFlag indicates whether the cloned object is visible.
     */
    public final boolean visible;
    /*
     * AbstractFlag marks the new object as abstract.
     */
    public final boolean _abstract;
    /* DeltaType tells whether the location is absolute or relative to the source object.
     */
    public final boolean delta;
    /*
     * Location of the clone.
     */
    public final int locationX;
    public final int locationY;

    public CLONchunk(byte[] data) {
        super(TYPE, data);
        int idx = 0;
        objectId = (data[idx++] & 0xFF) << 8 | data[idx++] & 0xFF;
        cloneId = (data[idx++] & 0xFF) << 8 | data[idx++] & 0xFF;
        // all fields after the two ids are optional; one left out reads as zero
        cloneType = idx < data.length ? data[idx++] : 0;
        visible = idx < data.length && data[idx++] != 0;
        _abstract = idx < data.length && data[idx++] != 0;
        delta = idx < data.length && data[idx++] != 0;
        locationX = idx < data.length ? (data[idx++] & 0xFF) << 24 |  //
                (data[idx++] & 0xFF) << 16 |  //
                (data[idx++] & 0xFF) << 8 |  //
                data[idx++] & 0xFF : 0;

        locationY = idx < data.length ? (data[idx++] & 0xFF) << 24 |  //
                (data[idx++] & 0xFF) << 16 |  //
                (data[idx++] & 0xFF) << 8 |  //
                data[idx++] & 0xFF : 0;
    }

    public CLONchunk(RandomAccessInput rai, long offset, int length) throws IOException {
        super(TYPE, rai, offset, length);
        int idx = 0;
        objectId = (data[idx++] & 0xFF) << 8 | data[idx++] & 0xFF;
        cloneId = (data[idx++] & 0xFF) << 8 | data[idx++] & 0xFF;
        // all fields after the two ids are optional; one left out reads as zero
        cloneType = idx < data.length ? (data[idx++]) : 0;
        visible = idx < data.length && data[idx++] != 0;
        _abstract = idx < data.length && data[idx++] != 0;
        delta = idx < data.length && data[idx++] != 0;
        locationX = idx < data.length ? (data[idx++] & 0xFF) << 24 |  //
                (data[idx++] & 0xFF) << 16 |  //
                (data[idx++] & 0xFF) << 8 |  //
                data[idx++] & 0xFF : 0;

        locationY = idx < data.length ? (data[idx++] & 0xFF) << 24 |  //
                (data[idx++] & 0xFF) << 16 |  //
                (data[idx++] & 0xFF) << 8 |  //
                data[idx++] & 0xFF : 0;
    }
}
