/*
 * Opens a file through RandomAccessFileX in two ways, both driven by the shared UIOStreamBuilder.
 * create wraps the file directly: offset and length choose among three wrapper constructors, and
 * mode chooses the RO wrapper when empty or the non-RO wrapper for altMode, with null for any
 * other mode. openRandomAccess instead passes the file to a BufferManagerBuilder and lets the
 * builder create a buffer manager. The manager's runtime type then decides whether a buffer view
 * with writing or an RO view comes back.
 */
package com.cytania.uio;

import com.cytania.uio.buffer.BufferManager;
import com.cytania.uio.buffer.BufferManagerBuilder;
import com.cytania.uio.buffer.MutableBufferManager;

import java.io.File;
import java.io.IOException;

class FileCreator extends RandomAccessFactory {
    private UIOStreamBuilder builder;
    File file;
    /**
     * Mode string for the non-RO wrapper; decoded once and interned.
     */
    private static String altMode;

    static {
        // decode the stored mode string
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // XOR decoding with a key that repeats every five characters.
            chars[index] = (char) (chars[index] ^ "t\037P%T".charAt(index % 5));
        }
        altMode = new String(chars).intern();
    }

    public FileCreator(UIOStreamBuilder builder, File file) {
        super(builder);
        this.builder = builder;
        this.builder = builder;
        this.file = file;
    }

    public RandomAccessRO create() throws IOException {
        // The outer test is the window and the inner test is the mode, the reverse of the array
        // creators. Each matching branch opens a new RandomAccessFileX, passing builder.mode
        // straight through.
        if (builder.offset == null && builder.length == null) {
            if ("".equals(builder.mode)) {
                return new RandomAccessFileWrapperRO(new RandomAccessFileX(file, builder.mode), getByteOrder());
            } else if (altMode.equals(builder.mode)) {
                return new RandomAccessFileWrapper(new RandomAccessFileX(file, builder.mode), getByteOrder());
            }
        } else if (builder.length == null) {
            // Offset only: the wrapper receives a long start position and no length.
            if ("".equals(builder.mode)) {
                return new RandomAccessFileWrapperRO(new RandomAccessFileX(file, builder.mode), builder.offset.longValue(), getByteOrder());
            } else if (altMode.equals(builder.mode)) {
                return new RandomAccessFileWrapper(new RandomAccessFileX(file, builder.mode), builder.offset.longValue(), getByteOrder());
            }
        } else {
            // Both offset and length are passed as longs, unlike the array creators' intValue
            // conversion.
            if ("".equals(builder.mode)) {
                return new RandomAccessFileWrapperRO(new RandomAccessFileX(file, builder.mode), builder.offset.longValue(), builder.length.longValue(), getByteOrder());
            } else if (altMode.equals(builder.mode)) {
                return new RandomAccessFileWrapper(new RandomAccessFileX(file, builder.mode), builder.offset.longValue(), builder.length.longValue(), getByteOrder());
            }
        }
        // Returned when the mode matches neither string; on this path no RandomAccessFileX has
        // been constructed.
        return null;
    }

    RandomAccessRO openRandomAccess() throws IOException {
        // Offset and length are not read in this method; only the file and builder.mode reach the
        // buffer manager builder.
        BufferManagerBuilder bmb = new BufferManagerBuilder(new RandomAccessFileX(file, builder.mode));
        BufferManager bm = builder.createBufferManager(bmb);
        // Only a MutableBufferManager can back RandomAccessBuffer; any other manager gets the RO
        // view.
        if (bm instanceof MutableBufferManager) {
            return new RandomAccessBuffer((MutableBufferManager) bm, getByteOrder());
        } else {
            return new RandomAccessBufferRO(bm, getByteOrder());
        }
    }
}
