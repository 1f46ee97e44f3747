/*
 * Utilities that read, split, merge and relink chains of TIFF image file directories (IFDs), and
 * rebuild single directories with changed entries. Readers start at the header's first-IFD offset
 * and follow 4-byte next pointers through walkIfds, which hands each directory offset to a
 * listener that records, collects or stops the walk. getIFD, getLastIFD and getIFDs then build
 * ImageFileDirectory objects from the offsets found. Writers emit the 8-byte header with
 * writeHeader and pass directory output to IFDUtils.writeIFDs or copyIFDs; append, insert and
 * remove then patch next pointers in place. The only shared state is the string table and entry
 * factory, built once in the static initializer.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.java.util.Vector;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.Cytania;
import com.cytania.reader.MetadataUtils;
import com.cytania.reader.iptc.IPTCEntryCollection;
import com.cytania.reader.tools.IOUtils;
import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.Transformer;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.blob.Blob;
import com.cytania.uio.io.IOutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

public class TiffUtils {
    /**
     * Creates every new entry this class builds: IPTC, XMP, merged strip offsets and counts, and
     * image height.
     */
    private static final IFD_EntryFactory entryFactory;
    /**
     * Index 2 is the mode passed to every UIOStreamBuilder, 3 is compared with Cytania.identify
     * results, 10 is appended to split file names, and the others are exception messages.
     */
    private static final String[] strings;

    // string table, each entry XOR-decoded with a five-value key cycle
    static {
        String[] decoded = new String[11];
        char[] chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0: key = 91; break;
                case 1: key = 17; break;
                case 2: key = 103; break;
                case 3: key = 12; break;
                default: key = 6; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        decoded[0] = (new String(chars)).intern();

        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0: key = 91; break;
                case 1: key = 17; break;
                case 2: key = 103; break;
                case 3: key = 12; break;
                default: key = 6; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        decoded[1] = (new String(chars)).intern();

        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0: key = 91; break;
                case 1: key = 17; break;
                case 2: key = 103; break;
                case 3: key = 12; break;
                default: key = 6; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        decoded[2] = (new String(chars)).intern();

        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0: key = 91; break;
                case 1: key = 17; break;
                case 2: key = 103; break;
                case 3: key = 12; break;
                default: key = 6; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        decoded[3] = (new String(chars)).intern();

        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0: key = 91; break;
                case 1: key = 17; break;
                case 2: key = 103; break;
                case 3: key = 12; break;
                default: key = 6; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        decoded[4] = (new String(chars)).intern();

        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0: key = 91; break;
                case 1: key = 17; break;
                case 2: key = 103; break;
                case 3: key = 12; break;
                default: key = 6; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        decoded[5] = (new String(chars)).intern();

        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0: key = 91; break;
                case 1: key = 17; break;
                case 2: key = 103; break;
                case 3: key = 12; break;
                default: key = 6; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        decoded[6] = (new String(chars)).intern();

        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0: key = 91; break;
                case 1: key = 17; break;
                case 2: key = 103; break;
                case 3: key = 12; break;
                default: key = 6; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        decoded[7] = (new String(chars)).intern();

        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0: key = 91; break;
                case 1: key = 17; break;
                case 2: key = 103; break;
                case 3: key = 12; break;
                default: key = 6; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        decoded[8] = (new String(chars)).intern();

        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0: key = 91; break;
                case 1: key = 17; break;
                case 2: key = 103; break;
                case 3: key = 12; break;
                default: key = 6; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        decoded[9] = (new String(chars)).intern();

        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0: key = 91; break;
                case 1: key = 17; break;
                case 2: key = 103; break;
                case 3: key = 12; break;
                default: key = 6; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        decoded[10] = (new String(chars)).intern();

        // The table is published only after all eleven entries are filled, and the factory is
        // created after it, so every static method sees both ready.
        strings = decoded;
        entryFactory = new IFD_EntryFactory();
    }

    /**
     * Writes each top-level IFD of file to its own file, each with a fresh header and the
     * directory placed at offset 8. Example: startIndex 5 with three IFDs gives names ending in 5,
     * 6 and 7. A skipped IFD still uses up its index, so numbers follow positions in the file.
     * Exceptions propagate, unlike the block-based variant.
     */
    public static void split(TiffFile file, File directory, String prefix, int startIndex, int byteOrder) throws IOException {
        LUtils.checkLicense();
        int count = file.getTopIFDCount();

        for(int i = 0; i < count; i++) {
            ImageFileDirectory ifd = file.getTopLevelIFD(i);
            int index = startIndex + i;
            // Auxiliary directories with fewer than four entries produce no file.
            if(ifd.auxiliary && ifd.get.entryCount() < 4) {
                continue;
            }

            // The name is the absolute directory path, the platform separator, prefix, index and
            // the table suffix.
            String path = (new StringBuilder(String.valueOf(directory.getAbsolutePath()))).append(File.separator).append(prefix).append(index).append(strings[10]).toString();
            File target = new File(path);
            if(target.exists()) {
                // overwrite an existing file with a single zero byte
                FileOutputStream stream = new FileOutputStream(target);
                stream.write(0);
                stream.close();
            }

            // The byte order set here is what writeHeader writes as the first two bytes of the new
            // file.
            RandomAccessIO io = (RandomAccessIO)(new UIOStreamBuilder(target)).setByteOrder(byteOrder).setMode(strings[2]).create();

            try {
                writeHeader(io);
                // Offset 8 puts the directory right after the header, matching the first-IFD
                // offset writeHeader writes.
                IFDUtils.writeIFDs(io, new ImageFileDirectory[]{ifd}, 8L, new long[1]);
            } finally {
                // The stream is closed even when writing fails, and the exception then leaves the
                // method.
                io.close();
            }
        }
    }

    /**
     * Calling this static method first forces class initialization, so the string table and
     * factory are built before the license check runs.
     */
    protected static void ensureLoaded() {
        LUtils.checkLicense();
    }

    /**
     * Same output as the TiffFile variant, but the directories come from IFDIterator over the
     * block. An error while writing one file is logged by Debug.error and the loop moves on to the
     * next directory.
     */
    public static void split(IOParameterBlock block, File directory, String prefix, int startIndex, int byteOrder) throws IOException {
        LUtils.checkLicense();
        Enumeration<ImageFileDirectory> enumeration = createIfdEnumeration(block);
        int i = 0;

        while(enumeration.hasMoreElements()) {
            ImageFileDirectory ifd = enumeration.nextElement();
            // The index is taken and incremented before the skip test, so skipped directories
            // leave gaps in the numbering.
            int index = startIndex + i++;
            if(ifd.auxiliary && ifd.get.entryCount() < 4) {
                continue;
            }

            File target = new File(directory, (new StringBuilder(String.valueOf(prefix))).append(index).append(strings[10]).toString());
            if(target.exists()) {
                // overwrite an existing file with a single zero byte
                FileOutputStream stream = new FileOutputStream(target);
                stream.write(0);
                stream.close();
            }

            RandomAccessIO io = (RandomAccessIO)(new UIOStreamBuilder(target)).setByteOrder(byteOrder).setMode(strings[2]).create();

            try {
                writeHeader(io);
                IFDUtils.writeIFDs(io, new ImageFileDirectory[]{ifd}, 8L, new long[1]);
            } catch (Throwable e) {
                Debug.error(e);
            } finally {
                io.close();
            }
        }
    }

    /**
     * Delegates to IfdBytesEnumeration over a new IFDIterator for the block, passing i through
     * unchanged.
     */
    public static Enumeration<byte[]> split(IOParameterBlock block, int i) throws IOException {
        return new IfdBytesEnumeration(new IFDIterator(block), i);
    }

    /**
     * Splits only when the identified format equals table entry 3. Otherwise the
     * IllegalArgumentException naming the file is thrown inside the same try, caught and printed,
     * so this method never throws and the block is always closed.
     */
    public static void split(File file, File directory, String prefix, int startIndex, int byteOrder) {
        IOParameterBlock block = new IOParameterBlock(file);
        String format = Cytania.identify(block);

        try {
            if(strings[3].equals(format)) {
                split(block, directory, prefix, startIndex, byteOrder);
                return;
            }
            throw new IllegalArgumentException(new StringBuilder(strings[7]).append(file.getName()).toString());
        } catch (Throwable e) {
            Debug.print(e);
        } finally {
            IOUtils.closeStream(block);
        }
    }

    public static Enumeration<ImageFileDirectory> createIfdEnumeration(IOParameterBlock block) throws IOException {
        return new IFDIterator(block);
    }

    /**
     * Writes one directory as a complete file: header, then the directory at offset 8. The
     * destination stream is not closed here.
     */
    public static void saveIFD(ImageFileDirectory directory, IOParameterBlock block, int byteOrder) throws IOException {
        LUtils.checkLicense();
        RandomAccessOutput output = block.getDestinationStream();
        // Must run before writeHeader, which writes the stream's byte order as its first short.
        output.setByteOrder(byteOrder);
        writeHeader(output);
        ImageFileDirectory[] directories = new ImageFileDirectory[]{directory};
        long[] offsets = new long[1];
        IFDUtils.writeIFDs(output, directories, 8L, offsets);
    }

    /**
     * Same as the single-directory variant, but it writes through the RandomAccessOutput overload
     * and closes the destination afterwards.
     */
    public static void saveIFD(ImageFileDirectory[] directories, IOParameterBlock block, int byteOrder) throws IOException {
        LUtils.checkLicense();
        RandomAccessOutput output = block.getDestinationStream();
        output.setByteOrder(byteOrder);
        saveIFD(directories, output);
        IOUtils.closeStream(output);
    }

    /**
     * Writes the header at the current file pointer rather than at 0, so the directories start at
     * start + 8. Returns the value from writeIFDs minus start. Example: start 100 and writeIFDs
     * returning 1,300 give 1,200.
     */
    public static long saveIFD(ImageFileDirectory[] directories, RandomAccessOutput output) throws IOException {
        long[] offsets = new long[directories.length];
        long start = output.getFilePointer();
        writeHeader(output);
        return IFDUtils.writeIFDs(output, directories, start + 8L, offsets) - start;
    }

    /**
     * Writes the new directories at the current end of file, then points the old last directory at
     * the first of them.
     */
    public static void appendIFD(File file, ImageFileDirectory[] directories) throws IOException {
        LUtils.checkLicense();
        RandomAccessIO io = (RandomAccessIO)(new UIOStreamBuilder(file)).setMode(strings[2]).create();

        try {
            ImageFileDirectory last = getLastIFD(new IOParameterBlock(io));
            long[] offsets = new long[directories.length];
            IFDUtils.writeIFDs(io, directories, file.length(), offsets);
            // The next-IFD pointer sits right after the last 12-byte entry. Example: a last entry
            // at offset 200 puts the pointer at 212.
            io.seek(((EditableIFD_Entry)last.get.entryAt(last.get.entryCount() - 1)).entryOffset + 12L);
            // The pointer field is 32 bits, so the new offset is truncated to int.
            io.writeInt((int)offsets[0]);
        } finally {
            IOutils.closeStream((RandomAccessOutput)io);
        }
    }

    /**
     * Like the File variant, but it uses the block's source stream, takes its length as the write
     * position and leaves the stream open.
     */
    public static void appendIFD(IOParameterBlock block, ImageFileDirectory[] directories) throws IOException {
        LUtils.checkLicense();
        RandomAccessIO io = (RandomAccessIO)block.getSourceStream();
        ImageFileDirectory last = getLastIFD(block);
        long[] offsets = new long[directories.length];
        IFDUtils.writeIFDs(io, directories, io.length(), offsets);
        io.seek(((EditableIFD_Entry)last.get.entryAt(last.get.entryCount() - 1)).entryOffset + 12L);
        io.writeInt((int)offsets[0]);
    }

    /**
     * Writes the new directories at end of file and splices them into the chain before the
     * existing directory at index.
     */
    public static void insertIFD(File file, int index, ImageFileDirectory[] directories) throws IOException {
        LUtils.checkLicense();
        if(index < 0) {
            // A negative index is rejected before the file is opened.
            throw new IOException(new StringBuilder(strings[6]).append(index).toString());
        }

        RandomAccessIO io = (RandomAccessIO)(new IOParameterBlock()).setDestination(file).getDestinationStream();

        try {
            io.seek(0L);
            // reads the file header
            new TiffImageFileHeader(new IOParameterBlock(io));
            long[] offsets = new long[directories.length];
            IFDUtils.writeIFDs(io, directories, file.length(), offsets);
            long pointer;
            if(index > 0) {
                // For index n, the slot to patch is the next pointer of directory n - 1.
                ImageFileDirectory previous = getIFD(index - 1, io);
                pointer = ((EditableIFD_Entry)previous.get.entryAt(previous.get.entryCount() - 1)).entryOffset + 12L;
            } else {
                // the header keeps the pointer to the first IFD at offset 4
                pointer = 4L;
            }

            io.seek(pointer);
            // The old target is read before being overwritten so that the chain can continue after
            // the inserted directories. Example: with A→B and index 1, A ends up pointing to the
            // new directory and the last new directory points to B.
            int next = io.readInt();
            io.seek(pointer);
            io.writeInt((int)offsets[0]);
            ImageFileDirectory lastInserted = directories[directories.length - 1];
            // Reads entryOffset of the last written entry after writeIFDs, so it must reflect the
            // position just written.
            io.seek(((EditableIFD_Entry)lastInserted.get.entryAt(lastInserted.get.entryCount() - 1)).entryOffset + 12L);
            io.writeInt(next);
        } finally {
            IOutils.closeStream((RandomAccessOutput)io);
        }
    }

    /**
     * Splices directories in right after directory, using the same read-old, write-new, relink
     * steps as the file variant. The directories are written at io.length().
     */
    public static void insertIFD(RandomAccessIO io, ImageFileDirectory directory, ImageFileDirectory[] directories) throws IOException {
        LUtils.checkLicense();
        long[] offsets = new long[directories.length];
        IFDUtils.writeIFDs(io, directories, io.length(), offsets);
        long pointer = ((EditableIFD_Entry)directory.get.entryAt(directory.get.entryCount() - 1)).entryOffset + 12L;
        io.seek(pointer);
        int next = io.readInt();
        io.seek(pointer);
        io.writeInt((int)offsets[0]);
        ImageFileDirectory lastInserted = directories[directories.length - 1];
        io.seek(((EditableIFD_Entry)lastInserted.get.entryAt(lastInserted.get.entryCount() - 1)).entryOffset + 12L);
        io.writeInt(next);
    }

    /**
     * Unlinks the directory at index by redirecting the pointer that leads to it. Its bytes stay
     * in the file.
     */
    public static void removeIFD(RandomAccessIO io, int index) throws IOException {
        LUtils.checkLicense();
        if(index > 0) {
            ImageFileDirectory previous = getIFD(index - 1, io);
            // The previous directory's next offset locates the directory being removed, which is
            // read only to learn its own next pointer.
            io.seek(previous.getNextIFDoffset());
            ImageFileDirectory removed = new ImageFileDirectory(io, previous.getByteOrder());
            if(removed.getNextIFDoffset() == 0L) {
                // The pointer slot is ifdOffset + 2 + 12 × entryCount. Example: offset 8 with 10
                // entries gives 130. Zero ends the chain at the previous directory.
                io.seek(previous.ifdOffset + 2L + previous.get.entryCount() * 12);
                io.writeInt(0);
                return;
            }

            io.seek(previous.ifdOffset + 2L + previous.get.entryCount() * 12);
            io.writeInt((int)removed.getNextIFDoffset());
            return;
        }

        // For index 0, the header's first-IFD pointer at offset 4 is moved to the second
        // directory. Removing the only directory throws, because the chain cannot be left empty.
        long next = getIFD(index, io).getNextIFDoffset();
        if(next == 0L) {
            throw new IOException(strings[0]);
        }
        io.seek(4L);
        io.writeInt((int)next);
    }

    public static ImageFileDirectory getLastIFD(IOParameterBlock block) throws IOException {
        return getLastIFD(block.getSourceStream());
    }

    /**
     * Throws unless identify matches table entry 3. offset[0] starts at the header's first-IFD
     * offset and is handed to IfdOffsetCapture. After the walk it is read as the last directory's
     * position.
     */
    public static ImageFileDirectory getLastIFD(RandomAccessInput input) throws IOException {
        if(strings[3].equals(Cytania.identify(input))) {
            input.seek(0L);
            TiffImageFileHeader header = new TiffImageFileHeader(input);
            long[] offset = new long[]{header.getOffset()};
            IfdOffsetCapture capture = new IfdOffsetCapture(offset);
            walkIfds(input, offset[0], capture);
            input.seek(offset[0]);
            return new ImageFileDirectory(input, header.getByteOrder());
        }
        throw new IOException(strings[4]);
    }

    /**
     * The target must be non-null and must not be one of the sources. Sources that fail to open or
     * identify are dropped by openInputs, so mergeInto is called without refiltering.
     */
    public static void merge(File file, File[] files) throws IOException {
        LUtils.checkLicense();
        if(file == null) {
            throw new NullPointerException(strings[9]);
        }

        for(int i = 0; i < files.length; i++) {
            if(file.equals(files[i])) {
                throw new IllegalArgumentException(strings[8]);
            }
        }

        RandomAccessIO io = null;
        RandomAccessInput[] inputs = openInputs(files);

        try {
            io = (RandomAccessIO)(new UIOStreamBuilder(file)).setMode(strings[2]).create();
            mergeInto(io, inputs, false);
        } finally {
            // The target and every opened input are closed, whether the merge succeeds or fails.
            IOutils.closeStream((RandomAccessOutput)io);
            if(inputs != null) {
                for(int i = 0; i < inputs.length; i++) {
                    IOUtils.closeStream(inputs[i]);
                }
            }
        }
    }

    /**
     * sourceStreams already filters, so mergeInto does not filter again. None of the streams are
     * closed here.
     */
    public static void merge(IOParameterBlock block, IOParameterBlock[] blocks) throws IOException {
        mergeInto((RandomAccessIO)block.getDestinationStream(), sourceStreams(blocks), false);
    }

    /**
     * An existing file of the matching format gets the inputs' chains appended after its last
     * directory. A file of another identified format is left untouched. An unidentified target
     * shorter than 8 bytes gets a fresh header with the chain at 8. An unidentified target of 8
     * bytes or more is left as is.
     */
    private static void mergeInto(RandomAccessIO io, RandomAccessInput[] inputs, boolean filter) throws IOException {
        if(filter) {
            inputs = filterTiffInputs(inputs);
        }

        String format = Cytania.identify(io);
        if(format != null) {
            if(!strings[3].equals(format)) {
                return;
            }

            ImageFileDirectory last = getLastIFD(io);
            // The next pointer is taken as the last four bytes of the last directory's span. It is
            // set to the current end, where the copied chain will begin.
            long pointer = last.ifdOffset + last.getIfdLength() - 4L;
            long length = io.length();
            io.seek(pointer);
            io.writeInt((int)length);
            writeIfdChain(length, inputs, io);
            return;
        }

        if(io.length() < 8L) {
            inputs[0].seek(0L);
            io.seek(0L);
            writeHeader(io);
            writeIfdChain(8L, inputs, io);
        }
    }

    /**
     * Copies each input's IFD chain starting at offset, one input after another. copyIFDs returns
     * the end position, which becomes the start for the next input. isLast tells copyIFDs whether
     * this input closes the chain.
     */
    private static void writeIfdChain(long offset, RandomAccessInput[] inputs, RandomAccessIO io) throws IOException {
        long previous = offset;

        for(int i = 0; i < inputs.length; i++) {
            IFDIterator iterator = new IFDIterator(inputs[i]);
            boolean isLast = i == inputs.length - 1;
            long end = IFDUtils.copyIFDs(io, iterator, offset, isLast);
            // An input that wrote nothing leaves offset and previous unchanged, so the next input
            // writes at the same place.
            if(offset == end) {
                if(isLast) {
                    // nothing was written for the last input, so terminate the chain
                    io.seek(previous);
                    // Reads the directory at previous, the start of the last batch written, to
                    // find its pointer slot at 2 + 12 × entryCount.
                    io.seek(previous + 2L + new ImageFileDirectory(io, io.getByteOrder()).get.entryCount() * 12);
                    io.writeInt(0);
                }
            } else {
                previous = offset;
                offset = end;
            }
        }
    }

    /**
     * Opens each non-null file and keeps those whose format matches table entry 3. The others are
     * closed, and open failures are printed. The kept inputs stay in their original order.
     * Example: three files with the second unreadable give a two-element array of the first and
     * third.
     */
    private static RandomAccessInput[] openInputs(File[] files) {
        int count = 0;
        RandomAccessInput[] inputs = new RandomAccessInput[files.length];

        for(int i = 0; i < files.length; i++) {
            File file = files[i];
            if(file != null) {
                RandomAccessInput input = null;

                try {
                    input = new UIOStreamBuilder(file).create();
                    if(strings[3].equals(Cytania.identify(input))) {
                        inputs[count++] = input;
                    } else {
                        IOutils.closeStream(input);
                    }
                } catch (IOException e) {
                    IOutils.closeStream(input);
                    Debug.print(e);
                }
            }
        }

        // When nothing was dropped, the working array is returned as is, with no copy.
        if(count == files.length) {
            return inputs;
        }

        RandomAccessInput[] result = new RandomAccessInput[count];
        for(int i = 0; i < result.length; i++) {
            result[i] = inputs[i];
        }
        return result;
    }

    /**
     * A block whose source stream fails leaves a null slot, which filterTiffInputs then removes.
     */
    private static RandomAccessInput[] sourceStreams(IOParameterBlock[] blocks) {
        RandomAccessInput[] inputs = new RandomAccessInput[blocks.length];

        for(int i = 0; i < inputs.length; i++) {
            try {
                inputs[i] = blocks[i].getSourceStream();
            } catch (IOException e) {
                Debug.print(e);
            }
        }

        return filterTiffInputs(inputs);
    }

    /**
     * Keeps non-null inputs whose format matches table entry 3, in order. Rejected inputs are
     * dropped but not closed, so closing stays with the caller.
     */
    private static RandomAccessInput[] filterTiffInputs(RandomAccessInput[] inputs) {
        int count = 0;
        RandomAccessInput[] filtered = new RandomAccessInput[inputs.length];

        for(int i = 0; i < inputs.length; i++) {
            if(inputs[i] == null) {
                continue;
            }

            if(strings[3].equals(Cytania.identify(inputs[i]))) {
                filtered[count++] = inputs[i];
            }
        }

        if(count == inputs.length) {
            return filtered;
        }

        RandomAccessInput[] result = new RandomAccessInput[count];
        for(int i = 0; i < result.length; i++) {
            result[i] = filtered[i];
        }
        return result;
    }

    /**
     * counter and found are one-element arrays so IfdOffsetLocator can update them during the
     * walk. found[0] starts as the header offset and is read as the directory's position
     * afterwards. Throws unless identify matches table entry 3.
     */
    public static ImageFileDirectory getIFD(int index, RandomAccessInput input) throws IOException {
        if(strings[3].equals(Cytania.identify(input))) {
            input.seek(0L);
            TiffImageFileHeader header = new TiffImageFileHeader(input);
            long offset = header.getOffset();
            int[] counter = new int[1];
            long[] found = new long[]{offset};
            IfdOffsetLocator locator = new IfdOffsetLocator(counter, index, found);
            walkIfds(input, offset, locator);
            input.seek(found[0]);
            return new ImageFileDirectory(input, header.getByteOrder());
        }
        throw new IOException(strings[4]);
    }

    /**
     * DirectoryCollector adds directories to the vector as the walk reaches them, so the array
     * follows chain order.
     */
    public static ImageFileDirectory[] getIFDs(RandomAccessInput input) throws IOException {
        if(strings[3].equals(Cytania.identify(input))) {
            input.seek(0L);
            TiffImageFileHeader header = new TiffImageFileHeader(input);
            Vector vector = new Vector();
            DirectoryCollector collector = new DirectoryCollector(input, header, vector);
            walkIfds(input, header.getOffset(), collector);
            ImageFileDirectory[] directories = new ImageFileDirectory[vector.size()];
            vector.toArray(directories);
            return directories;
        }
        throw new IOException(strings[4]);
    }

    /**
     * The result array parallels indexes. IndexedDirectoryLoader fills slots as the walk passes
     * matching positions, and any slot it never fills stays null.
     */
    public static ImageFileDirectory[] getIFDs(RandomAccessInput input, int[] indexes) throws IOException {
        if(strings[3].equals(Cytania.identify(input))) {
            input.seek(0L);
            TiffImageFileHeader header = new TiffImageFileHeader(input);
            long offset = header.getOffset();
            ImageFileDirectory[] directories = new ImageFileDirectory[indexes.length];
            int[] counter = new int[1];
            int byteOrder = header.getByteOrder();
            IndexedDirectoryLoader loader = new IndexedDirectoryLoader(counter, indexes, input, directories, byteOrder);
            walkIfds(input, offset, loader);
            return directories;
        }
        throw new IOException(strings[4]);
    }

    public static int getIFDCount(RandomAccessInput input) throws IOException {
        if(strings[3].equals(Cytania.identify(input))) {
            input.seek(0L);
            TiffImageFileHeader header = new TiffImageFileHeader(input);
            return countIfds(input, header.getOffset());
        }
        throw new IOException(strings[5]);
    }

    /**
     * Counts directories by hopping next pointers while the offset lies inside (0, length). A read
     * error ends the count with what was counted so far. A next offset of 0, one beyond the
     * stream, or one that readInt reads as negative also stops it.
     */
    private static final int countIfds(RandomAccessInput input, long offset) throws IOException {
        int count = 0;
        long length = input.length();

        try {
            while(offset > 0L && offset < length) {
                input.seek(offset);
                // Skips the 2-byte count and 12 bytes per entry to land on the next pointer.
                // Example: offset 8 with 10 entries gives 130.
                input.seek(offset + 2L + input.readUnsignedShort() * 12);
                offset = input.readInt();
                count++;
            }
        } catch (IOException e) {
            Debug.print(e);
        }

        return count;
    }

    /**
     * Walks the same pointer chain as countIfds but calls the listener with each directory's
     * offset. The listener returning false stops the walk. I/O errors are printed and swallowed,
     * so callers see only what was found before the error.
     */
    private static final void walkIfds(RandomAccessInput input, long offset, IfdOffsetListener listener) throws IOException {
        long length = input.length();

        try {
            while(offset > 0L && offset < length) {
                input.seek(offset);
                int entryCount = input.readUnsignedShort();
                input.seek(offset + 2L + entryCount * 12);
                // The current offset is kept because offset is overwritten by the next pointer
                // before the listener runs.
                long current = offset;
                offset = input.readInt();
                // A negative next pointer combined with more than 5000 entries is treated as
                // damage and stops the walk before the listener sees that directory.
                if(offset < 0L && entryCount > 5000 || !listener.ifdOffsetFound(input, current)) {
                    return;
                }
            }
        } catch (IOException e) {
            Debug.print(e);
        }
    }

    /**
     * Returns the furthest byte any directory or its data reaches, as an int. Each getIFD call
     * walks the chain from the start, so the cost grows with the square of the directory count.
     */
    public static int getTiffLength(RandomAccessInput input) throws IOException {
        int length = 0;
        int count = getIFDCount(input);

        for(int i = 0; i < count; i++) {
            length = Math.max(length, findEndOffset(getIFD(i, input)));
        }

        return length;
    }

    /**
     * When an entry's value length exceeds 4 bytes, the value lies outside the entry and its end
     * counts. Otherwise the entry's own 12-byte slot counts. Strip and tile data extend the end to
     * offset + byte count. Example: offsets {1000, 5000} with counts {4000, 3000} give 8000.
     * Sub-directories are included recursively.
     */
    private static int findEndOffset(ImageFileDirectory directory) {
        int end = 0;
        int entryCount = directory.get.entryCount();

        for(int i = 0; i < entryCount; i++) {
            IFD_Entry entry = (IFD_Entry)directory.get.entryAt(i);
            if(entry.get.length() > 4) {
                end = Math.max(end, entry.get.length() + (int)entry.getValueOffset());
            } else {
                end = Math.max(end, (int)entry.entryOffset + 12);
            }
            int type = entry.tag;
            if(type == IFDEntryMeta.STRIP_OFFSETS.getTag()) {
                int[] offsets = directory.get.stripOffsets();
                int[] counts = directory.get.stripByteCounts();
                for(int j = 0; j < counts.length; j++) {
                    end = Math.max(end, counts[j] + offsets[j]);
                }
            } else if(type == IFDEntryMeta.TILE_OFFSETS.getTag()) {
                int[] offsets = directory.get.tileOffsets();
                int[] counts = directory.get.tileByteCounts();
                for(int j = 0; j < counts.length; j++) {
                    end = Math.max(end, counts[j] + offsets[j]);
                }
            }
        }

        int ifdCount = directory.misc.getIFDCount();
        if(ifdCount > 0) {
            for(int i = 0; i < ifdCount; i++) {
                end = Math.max(end, findEndOffset(directory.misc.getIFDAt(i)));
            }
        }

        return end;
    }

    /**
     * Applies the edit to a new ImageFileDirectory built from directory and returns it. The
     * argument itself is never passed to IFDUtils.
     */
    public static ImageFileDirectory insertEntry(ImageFileDirectory directory, IFD_Entry entry) {
        return insertEntry(directory, new IFD_Entry[]{entry});
    }

    public static ImageFileDirectory insertEntry(ImageFileDirectory directory, IFD_Entry[] entries) {
        ImageFileDirectory copy = new ImageFileDirectory(directory);

        for(int i = 0; i < entries.length; i++) {
            IFDUtils.putEntry(copy, entries[i]);
        }

        return copy;
    }

    public static ImageFileDirectory removeEntry(ImageFileDirectory directory, IFD_Entry entry) {
        return removeEntry(directory, new IFD_Entry[]{entry});
    }

    /**
     * As with insertEntry, the removals apply to a new directory built from the argument, and that
     * directory is returned.
     */
    public static ImageFileDirectory removeEntry(ImageFileDirectory directory, IFD_Entry[] entries) {
        ImageFileDirectory copy = new ImageFileDirectory(directory);

        for(int i = 0; i < entries.length; i++) {
            IFDUtils.removeEntry(copy, entries[i]);
        }

        return copy;
    }

    public static ImageFileDirectory removeEntry(ImageFileDirectory directory, int tag) {
        return removeEntry(directory, new int[]{tag});
    }

    /**
     * Removes entries by tag from a copy, one IFDUtils call per tag.
     */
    public static ImageFileDirectory removeEntry(ImageFileDirectory directory, int[] tags) {
        ImageFileDirectory copy = new ImageFileDirectory(directory);

        for(int i = 0; i < tags.length; i++) {
            IFDUtils.removeEntryByTag(copy, tags[i]);
        }

        return copy;
    }

    /**
     * Serializes the IPTC fields to bytes and stores them as a type-1 entry with a count equal to
     * the byte length. Both IPTC tags are removed first, so the result holds exactly one. The
     * IPTC2 tag is kept when the directory already uses it.
     */
    public static ImageFileDirectory insertIPTC(IPTCEntryCollection collection, ImageFileDirectory directory) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        collection.writeFields(stream);
        byte[] data = stream.toByteArray();
        IFDEntryMeta meta = iptcMeta(directory);
        IFD_Entry entry = entryFactory.createEntry(meta.getTag(), 1, data.length, directory.byteOrder, new Blob.BaBlob(data));
        return insertEntry(removeEntry(directory, new int[]{IFDEntryMeta.IPTC.getTag(), IFDEntryMeta.IPTC2.getTag()}), entry);
    }

    /**
     * Tag 700 is the TIFF XMP tag. Any existing one is removed so that the new packet replaces it.
     */
    public static ImageFileDirectory insertXMP(String xmp, ImageFileDirectory directory) throws IOException {
        byte[] data = MetadataUtils.encodeXMP(xmp);
        IFD_Entry entry = entryFactory.createEntry(700, 1, data.length, directory.byteOrder, new Blob.BaBlob(data));
        return insertEntry(removeEntry(directory, 700), entry);
    }

    public static void insertIPTC(IPTCEntryCollection collection, TiffFile file, int index, IOParameterBlock block) throws IOException {
        insertIPTC(collection, file, file.getIFD(index), block);
    }

    /**
     * Builds the updated directory, swaps it into the top-level array, including through parent
     * copies when it is nested, and saves the whole array in the directory's byte order.
     */
    public static void insertXMP(String xmp, TiffFile file, ImageFileDirectory directory, IOParameterBlock block) throws IOException {
        ImageFileDirectory updated = insertXMP(xmp, directory);
        ImageFileDirectory[] topLevelIFDs = file.getTopLevelIFDs();
        replaceDirectory(topLevelIFDs, directory, updated);
        MetadataUtils.saveIFD(topLevelIFDs, block, directory.getByteOrder());
    }

    public static void insertIPTC(IPTCEntryCollection collection, TiffFile file, ImageFileDirectory directory, IOParameterBlock block) throws IOException {
        ImageFileDirectory updated = insertIPTC(collection, directory);
        ImageFileDirectory[] topLevelIFDs = file.getTopLevelIFDs();
        replaceDirectory(topLevelIFDs, directory, updated);
        MetadataUtils.saveIFD(topLevelIFDs, block, directory.getByteOrder());
    }

    /**
     * Puts replacement where original sat. A top-level original is swapped in the array directly.
     * A nested one is replaced inside fresh copies of each parent level, and the copied top-level
     * ancestor then replaces the original root. If the root is not in the array, nothing changes.
     */
    private static void replaceDirectory(ImageFileDirectory[] directories, ImageFileDirectory original, ImageFileDirectory replacement) {
        ImageFileDirectory current = original;
        ImageFileDirectory updated = replacement;
        // The replacement inherits the original's parent, so the walk up from it follows the
        // original's ancestry.
        updated.parent = current.parent;
        if(current == updated) {
            return;
        }

        for(int i = 0; i < directories.length; i++) {
            if(current == directories[i]) {
                directories[i] = updated;
                return;
            }
        }

        // replace the directory inside copies of its parents, up to the top level
        while(current.parent instanceof ImageFileDirectory) {
            ImageFileDirectory parent = (ImageFileDirectory)current.parent;
            ImageFileDirectory parentCopy = new ImageFileDirectory(parent);
            IFDUtils.replaceSubIFD(parentCopy, current, updated);
            if(parentCopy == parent) {
                return;
            }
            current = parent;
            updated = parentCopy;
        }

        ImageFileDirectory root = rootDirectory(original);
        for(int i = 0; i < directories.length; i++) {
            if(root == directories[i]) {
                directories[i] = updated;
                return;
            }
        }
    }

    /**
     * Follows parent links while they are directories and returns the topmost one, or the argument
     * itself when it has no directory parent.
     */
    private static ImageFileDirectory rootDirectory(ImageFileDirectory directory) {
        Object parent = directory.parent;

        while(parent != null && parent instanceof ImageFileDirectory) {
            directory = (ImageFileDirectory)parent;
            parent = directory.parent;
        }

        return directory;
    }

    private static IFDEntryMeta iptcMeta(ImageFileDirectory directory) {
        return directory.get.entryByTag(IFDEntryMeta.IPTC2.getTag()) != null ? IFDEntryMeta.IPTC2 : IFDEntryMeta.IPTC;
    }

    /**
     * Joins two strip-organized images, second below first, into one directory saved to block. A
     * mismatch in sample bits, compression, photometric interpretation, width, tile size or rows
     * per strip returns false with nothing written. Any RuntimeException from reading those values
     * also returns false.
     */
    public static boolean verticalMerge(IOParameterBlock block, ImageFileDirectory first, ImageFileDirectory second) throws IOException {
        try {
            assertSameArray(first.get.bitsPerSample(), second.get.bitsPerSample());
            assertSameValue(first.get.compression().value, second.get.compression().value);
            assertSameValue(first.get.photometricInterpretation().value, second.get.photometricInterpretation().value);
            assertSameValue(first.get.imageWidth(), second.get.imageWidth());
            assertSameValue(first.get.tileWidth(), second.get.tileWidth());
            assertSameValue(first.get.tileHeight(), second.get.tileHeight());
            assertSameValue(first.get.rowsPerStrip(), second.get.rowsPerStrip());
        } catch (RuntimeException e) {
            return false;
        }

        IFD_EntryOffset firstOffsets = (IFD_EntryOffset)first.get.entry(IFDEntryMeta.STRIP_OFFSETS);
        IFD_EntryOffset secondOffsets = (IFD_EntryOffset)second.get.entry(IFDEntryMeta.STRIP_OFFSETS);
        IFD_EntryOffset firstCounts = (IFD_EntryOffset)first.get.entry(IFDEntryMeta.STRIP_BYTE_COUNTS);
        IFD_EntryOffset secondCounts = (IFD_EntryOffset)second.get.entry(IFDEntryMeta.STRIP_BYTE_COUNTS);
        // Example: 5 strips plus 3 strips give 8 offsets, and the second image's heights are added
        // to the first's.
        int total = firstOffsets.count + secondOffsets.count;
        Blob.BaBlob blob;
        // Type 4 (LONG) values take 4 bytes each, and anything else is sized as 2-byte SHORT.
        if(firstOffsets.type == 4) {
            blob = new Blob.BaBlob(new byte[total * 4]);
        } else {
            blob = new Blob.BaBlob(new byte[total * 2]);
        }

        IFD_EntryOffset mergedOffsets = (IFD_EntryOffset)entryFactory.createEntry(273, firstOffsets.type, total, firstOffsets.byteOrder, blob);

        for(int i = 0; i < firstOffsets.blobs.size(); i++) {
            // The merged offset entry lists the first image's blobs before the second's, so the
            // first image's strips come first.
            mergedOffsets.attachBlob((Blob)firstOffsets.blobs.elementAt(i));
        }

        for(int i = 0; i < secondOffsets.blobs.size(); i++) {
            mergedOffsets.blobs.add(secondOffsets.blobs.elementAt(i));
        }

        // The byte counts are the two value blobs read in sequence, in the same order as the
        // offsets.
        Blob.SeqBlob countsBlob = new Blob.SeqBlob(firstCounts.getValueBlob(), secondCounts.getValueBlob());
        IFD_Entry mergedCounts = entryFactory.createEntry(279, firstCounts.type, total, firstCounts.byteOrder, countsBlob);
        IFD_Entry lengthEntry = first.get.entry(IFDEntryMeta.IMAGE_LENGTH);
        int height = first.get.imageHeight() + second.get.imageHeight();
        byte[] heightBytes = new byte[4];
        Transformer.intToByte(height, firstOffsets.byteOrder == 19789);
        IFD_Entry heightEntry = entryFactory.createEntry(257, lengthEntry.type, 1, lengthEntry.byteOrder, new Blob.BaBlob(heightBytes));
        // The new height, offsets and counts entries replace those in a directory built from
        // first, so all of first's other tags carry over.
        ImageFileDirectory merged = new ImageFileDirectory(first);
        IFDUtils.putEntry(merged, heightEntry);
        IFDUtils.putEntry(merged, mergedOffsets);
        IFDUtils.putEntry(merged, mergedCounts);
        saveIFD(merged, block, merged.getByteOrder());
        return true;
    }

    /**
     * Throws with table entry 3's neighbour message, entry 1, and verticalMerge turns that
     * exception into a false result.
     */
    static void assertSameValue(int value, int other) {
        if(value != other) {
            throw new RuntimeException(strings[1]);
        }
    }

    /**
     * A length mismatch fails before any element is compared.
     */
    static void assertSameArray(int[] values, int[] others) {
        if(values.length != others.length) {
            throw new RuntimeException(strings[1]);
        }

        for(int i = 0; i < values.length; i++) {
            assertSameValue(values[i], others[i]);
        }
    }

    /**
     * Writes the 8-byte TIFF header: the byte-order short, 42, and a first-IFD offset of 8.
     * Callers must therefore put the first directory 8 bytes after the header start.
     */
    static void writeHeader(RandomAccessOutput output) throws IOException {
        output.writeShort(output.getByteOrder());
        output.writeShort(42);
        output.writeInt(8);
    }

    /** the directory as an IFDClone (itself if it is one; an empty big-endian one for null) */
    static IFDClone toClone(ImageFileDirectory ifd) {
        if (ifd == null) {
            // 0x4D4D ("MM")
            return new IFDClone(19789, new IFDEntry[0]);
        }
        // An IFDClone argument is returned unchanged, not copied, so changes made through the
        // result reach the argument.
        return ifd instanceof IFDClone ? (IFDClone) ifd : new IFDClone(ifd);
    }

    /**
     * Same as toClone: null yields an empty big-endian clone and an IFDClone comes back as is.
     */
    static IFDClone cloneDirectory(ImageFileDirectory dir) {
        return toClone(dir);
    }
}
