package com.cytania.reader.tiff;

import com.cytania.reader.ReaderFactory;
import com.cytania.reader.iptc.IPTCEntryCollection;
import com.cytania.uio.RandomAccess;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.buffer.Buffer;
import com.cytania.uio.buffer.DefaultBufferManager;
import com.cytania.uio.buffer.RABufferRO;
import com.cytania.uio.io.IOutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.tree.TreeNode;

@SuppressWarnings("rawtypes")
public class TiffUtils extends LicenseBase {

    private static String[] strings;

    // string table; every char is XOR-ed with a repeating five-value key
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            decoded[n] = decode(encoded[n]);
        }
        strings = decoded;
    }

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Split multiple pages TIFF to single page TIFF
     *
     * @param reader      source image
     * @param destination output directory
     * @param prefix      name prefix (excluding digits)
     * @param start       first name index (the next one increment)
     * @param byteOrder   byte-order (big / little endian)
     * @throws IOException on I/O error
     */
    public static void split(TiffReader reader, File destination, String prefix, int start, int byteOrder) throws IOException {
        ImageFileDirectory[] ifds = new ImageFileDirectory[reader.getTopIFDCount()];

        for (int i = 0; i < ifds.length; i++) {
            ImageFileDirectory ifd = reader.getTopLevelIFD(i);
            String name = destination.getAbsolutePath() + File.separator + prefix + (start + i) + strings[4];
            File out = new File(name);
            if (out.exists()) {
                FileOutputStream fos = new FileOutputStream(out);// truncate existing file
                fos.write(0);
                fos.close();
            }
            RandomAccess random = (RandomAccess) new UIOStreamBuilder(out).
                    setByteOrder(byteOrder).setMode(strings[0])
                    .create();
            try {
                writeTiffHeader(random);
                long[] offsets = new long[1];
                ImageFileDirectory.saveIFDs(random, new ImageFileDirectory[]{ifd}, 8, offsets);
            } finally {
                random.close();
            }
        }
    }

    /**
     * Split multiple pages TIFF to single page TIFF
     *
     * @param source      source image
     * @param destination output directory
     * @param prefix      name prefix (excluding digits)
     * @param start       first name index (the next one increment)
     * @param byteOrder   byte-order (big / little endian)
     * @throws IOException on I/O error
     */
    public static void split(RandomAccessRO source, File destination, String prefix, int start, int byteOrder) throws IOException {
        LicenseBase.checkLicense();
        Enumeration e = createIfdEnumeration(source);
        int i = 0;
        ImageFileDirectory[] ar = new ImageFileDirectory[1];
        long[] ro_offset = new long[1];
        while (e.hasMoreElements()) {
            ImageFileDirectory ifd = (ImageFileDirectory) e.nextElement();
            String name = destination.getAbsolutePath() + File.separator + prefix + (start + i++) + strings[4];
            File out = new File(name);
            if (out.exists()) {
                FileOutputStream fos = new FileOutputStream(out);// truncate existing file
                fos.write(0);
                fos.close();
            }
            RandomAccess random = (RandomAccess) new UIOStreamBuilder(out).
                    setByteOrder(byteOrder).setMode(strings[0])
                    .create();
            try {
                writeTiffHeader(random);
                ar[0] = ifd;
                ro_offset[0] = 0;
                ImageFileDirectory.saveIFDs(random, ar, 8, ro_offset);
            } finally {
                random.close();
            }
        }
    }

    /**
     * Split multiple pages TIFF to single page TIFF
     *
     * @param source      source image
     * @param destination output directory
     * @param prefix      name prefix (excluding digits)
     * @param start       first name index (the next one increment)
     * @param byteOrder   byte-order (big / little endian)
     * @throws IOException on I/O error
     */
    public static void split(File source, File destination, String prefix, int start, int byteOrder) throws IOException {
        RandomAccess in = null;
        try {
            in = (RandomAccess) new UIOStreamBuilder(source).create();
            String id = ReaderFactory.identify(in);
            if (strings[3].equals(id))
                split(in, destination, prefix, start, byteOrder);
            else
                throw new IllegalArgumentException(strings[2] + source.getName());
        } finally {
            IOutils.closeStream(in);
        }
    }

    public static Enumeration createIfdEnumeration(RandomAccessRO ra) throws IOException {
        return new IFDIterator(ra);
    }

    /**
     * Saves given ImageFileDirectory into a File
     *
     * @param source input ImageFileDirectory
     * @param data   File to save IFD to
     * @param o      byteOrder
     * @throws IOException on I/O error
     */
    public static void saveIFD(ImageFileDirectory source, File data, int o) throws IOException {
        LicenseBase.checkLicense();
        RandomAccess out = (RandomAccess) new UIOStreamBuilder(data).setByteOrder(o).setMode(
                strings[0]).create();
        try {
            TiffUtils.writeTiffHeader(out);
            long o2[] = new long[1];
            ImageFileDirectory.saveIFDs(out, new ImageFileDirectory[]{source}, 8, o2);
        } finally {
            out.close();
        }
    }

    /**
     * Saves given ImageFileDirectories into a File
     *
     * @param source input ImageFileDirectories
     * @param data   File to save IFDs to
     * @param o      byteOrder
     * @throws IOException on I/O error
     */
    public static void saveIFD(ImageFileDirectory[] source, File data, int o) throws IOException {
        LicenseBase.checkLicense();
        RandomAccess out = (RandomAccess) new UIOStreamBuilder(data).setByteOrder(o).setMode(
                strings[0]).create();
        long o2[] = new long[source.length];
        try {
            TiffUtils.writeTiffHeader(out);
            ImageFileDirectory.saveIFDs(out, source, 8, o2);
        } finally {
            out.close();
        }
    }

    public static void appendIFD(File in, ImageFileDirectory[] directories) throws IOException {
        LicenseBase.checkLicense();
        RandomAccess ra = (RandomAccess) new UIOStreamBuilder(in).setMode(strings[0])
                .create();
        try {
            ImageFileDirectory lastIfd = getLastIFD(ra);
            long nextOffsets[] = new long[directories.length];
            long offset = in.length();
            ImageFileDirectory.saveIFDs(ra, directories, offset, nextOffsets);
            // link the last existing IFD to the first appended one
            long lastOffset = lastIfd.getEntryAt(lastIfd.getEntryCount() - 1).getEntryOffset();
            ra.seek(lastOffset + 12);
            ra.writeInt((int) nextOffsets[0]);
        } finally {
            IOutils.closeStream(ra);
        }
    }

    /**
     * Appends ImageFileDirectories after last IFD
     *
     * @param out         RandomAccess holding the TIFF
     * @param directories ImageFileDirectories to append
     * @throws IOException on I/O error
     */
    public static void appendIFD(RandomAccess out, ImageFileDirectory[] directories) throws IOException {
        LicenseBase.checkLicense();
        ImageFileDirectory lastIfd = getLastIFD(out);
        long[] nextOffsets = new long[directories.length];
        long offset = out.length();
        ImageFileDirectory.saveIFDs(out, directories, offset, nextOffsets);
        // link the last existing IFD to the first appended one
        long lastOffset = lastIfd.getEntryAt(lastIfd.getEntryCount() - 1).getEntryOffset();
        out.seek(lastOffset + 12);
        out.writeInt((int) nextOffsets[0]);
    }

    public static void insertIFD(File file, int pos, ImageFileDirectory[] dir) throws IOException {
        LicenseBase.checkLicense();
        if (pos < 0)
            throw new IOException(strings[8] + pos);
        RandomAccess out = (RandomAccess) new UIOStreamBuilder(file).setMode(strings[0]).create();
        try {
            out.seek(0);
            TiffImageFileHeader header = new TiffImageFileHeader(out);
            long[] next_offsets = new long[dir.length];
            ImageFileDirectory.saveIFDs(out, dir, file.length(), next_offsets);
            long po;
            if (pos > 0) {
                ImageFileDirectory prev = getIFD(pos - 1, out);
                po = prev.getEntryAt(prev.getEntryCount() - 1).getEntryOffset() + 12;
            } else
                po = header.getOffset();
            out.seek(po);
            int path = out.readInt();
            out.seek(po);
            out.writeInt((int) next_offsets[0]);
            ImageFileDirectory lastIfd = dir[dir.length - 1];
            out.seek(lastIfd.getEntryAt(lastIfd.getEntryCount() - 1).getEntryOffset() + 12);
            out.writeInt(path);
        } finally {
            IOutils.closeStream(out);
        }
    }

    /**
     * Inserts ImageFileDirectory into given RandomAccess after selected IFD
     *
     * @param out   RandomAccess to insert IFDs
     * @param where inserts IFDs after this selected IFD (must be valid IFD)
     * @param dir   ImageFileDirectory array to insert
     * @throws IOException on I/O error
     */
    public static void insertIFD(RandomAccess out, ImageFileDirectory where, ImageFileDirectory[] dir) throws IOException {
        LicenseBase.checkLicense();
        long[] next_offsets = new long[dir.length];
        ImageFileDirectory.saveIFDs(out, dir, out.length(), next_offsets);
        long po = where.getEntryAt(where.getEntryCount() - 1).getEntryOffset() + 12;
        out.seek(po);
        int path = out.readInt();
        out.seek(po);
        out.writeInt((int) next_offsets[0]);
        ImageFileDirectory lastIfd = dir[dir.length - 1];
        out.seek(lastIfd.getEntryAt(lastIfd.getEntryCount() - 1).getEntryOffset() + 12);
        out.writeInt(path);
    }

    /**
     * remove the IFD at "position" <i>pos</i> (position 0 = first IFD)
     *
     * @param out RandomAccess holding the TIFF; the next-IFD offset in the IFD
     *            before is made to point to the IFD after
     * @param pos position of the IFD to remove
     * @throws IOException on I/O error
     */
    public static void removeIFD(RandomAccess out, int pos) throws IOException {
        LicenseBase.checkLicense();
        if (pos > 0) {
            ImageFileDirectory prev = getIFD(pos - 1, out);
            //this is the IFD to remove
            //from where we read the offset of the IFD after it
            out.seek(prev.getNextIFDoffset());
            ImageFileDirectory next = new ImageFileDirectory(out, prev.getByteOrder());
            if (next.getNextIFDoffset() == 0) {
                //the removed IFD is the last: we can set next-IFD offset = 0
                out.seek(prev.getIfdOffset() + 2 + prev.getEntryCount() * 12);
                out.writeInt(0);
                return;
            }
            //sets the next-IFD offset in the previous IFD to
            //the offset of the IFD after the removed one
            out.seek(prev.getIfdOffset() + 2 + prev.getEntryCount() * 12);
            out.writeInt((int) next.getNextIFDoffset());
            return;
        }
        ImageFileDirectory ifd = getIFD(pos, out);
        long nOff = ifd.getNextIFDoffset();
        if (nOff != 0) {
            out.seek(4);
            out.writeInt((int) nOff);
            return;
        }
        throw new IOException(strings[6]);
    }

    /**
     * returns the <i>last</i> ImageFileDirectory
     *
     * @param ra to read ifds from
     * @return last ImageFileDirectory
     * @throws IOException on I/O error
     */
    public static ImageFileDirectory getLastIFD(RandomAccessRO ra) throws IOException {
        String id = ReaderFactory.identify(ra);
        if (strings[3].equals(id)) {
            ra.seek(0);
            TiffImageFileHeader header = new TiffImageFileHeader(ra);
            long offset = header.getOffset();
            Set<Long> visited = new HashSet<Long>();
            visited.add(offset);
            do {
                ra.seek(offset);
                ra.seek(offset + 2 + ra.readUnsignedShort() * 12);
                long next_offset = ra.readInt();
                if (next_offset == 0 || !visited.add(next_offset))
                    break;
                offset = next_offset;
            } while (true);
            ra.seek(offset);
            return new ImageFileDirectory(ra, header.getByteOrder());
        }
        throw new IOException(strings[7]);
    }

    /**
     * Merges all input files into one tiff file
     *
     * @param outputFile   output tiff file
     * @param inputSources source TIFF files to merge
     * @throws IOException on I/O error
     */
    public static void merge(File outputFile, File[] inputSources) throws IOException {
        LicenseBase.checkLicense();
        if (outputFile == null) throw new NullPointerException(strings[10]);
        for (int i = 0; i < inputSources.length; i++) {
            if (outputFile.equals(inputSources[i])) throw new IllegalArgumentException(strings[9]);
        }

        RandomAccess out = null;
        RandomAccessRO[] inputs = null;
        try {
            inputs = openTiffFiles(inputSources);
            out = (RandomAccess) new UIOStreamBuilder(outputFile).setMode(strings[0]).create();
            mergeInto(out, inputs, false);
        } finally {
            IOutils.closeStream(out);
            if (inputs != null) {
                for (RandomAccessRO in : inputs) {
                    IOutils.closeStream(in);
                }
            }
        }
    }

    /**
     * Merges all input sources into one tiff file
     *
     * @param outputStream stream where image will be written
     * @param inputSources TIFF files to merge
     * @throws IOException on I/O error
     */
    public static void merge(OutputStream outputStream, File[] inputSources) throws IOException {
        LicenseBase.checkLicense();
        if (outputStream == null) throw new NullPointerException(strings[1]);
        RandomAccess out = null;
        RandomAccessRO[] inputs = null;
        try {
            inputs = openTiffFiles(inputSources);
            out = (RandomAccess) new UIOStreamBuilder(outputStream).setMode(strings[0]).create();
            mergeInto(out, inputs, false);
        } finally {
            IOutils.closeStream(out);
            if (inputs != null) {
                for (RandomAccessRO in : inputs) {
                    IOutils.closeStream(in);
                }
            }
        }
    }

    /**
     * Merges all input sources into one tiff file
     *
     * @param outputStream output stream to merge tiffs to
     * @param inputSources TIFF sources to merge (as byte[] arrays)
     * @throws IOException on I/O error
     */
    public static void merge(OutputStream outputStream, byte[][] inputSources) throws IOException {
        LicenseBase.checkLicense();
        if (outputStream == null) throw new NullPointerException(strings[1]);
        RandomAccess out = null;
        RandomAccessRO[] inputs = null;
        try {
            inputs = openTiffBuffers(inputSources);
            out = (RandomAccess) new UIOStreamBuilder(outputStream).setMode(strings[0]).create();
            mergeInto(out, inputs, false);
        } finally {
            IOutils.closeStream(out);
            if (inputs != null) {
                for (RandomAccessRO in : inputs) {
                    IOutils.closeStream(in);
                }
            }
        }
    }

    /**
     * Merges all TIFF sources into the given RandomAccess
     *
     * @param outputRandomAccess RandomAccess object to merge tiffs
     * @param inputSources       sources to be merged (sources that are not TIFF are skipped)
     * @throws IOException on I/O error
     */
    public static void merge(RandomAccess outputRandomAccess, RandomAccessRO[] inputSources) throws IOException {
        mergeInto(outputRandomAccess, inputSources, true);
    }

    private static void mergeInto(RandomAccess out, RandomAccessRO[] inputSources, boolean checkTiffs) throws IOException {
        if (checkTiffs)
            inputSources = filterTiffSources(inputSources);
        String id = ReaderFactory.identify(out);
        if (id != null) {
            if (strings[3].equals(id)) {
                ImageFileDirectory last_directory_in_out_file = getLastIFD(out);
                // write the link to the first in_file in the last_ifd of out_file
                long loff = last_directory_in_out_file.getIfdOffset() + last_directory_in_out_file.getIfdLength() - 4;
                long next_link = out.length();
                out.seek(loff);
                out.writeInt((int) next_link);
                for (int i = 0; i < inputSources.length; i++) {
                    RandomAccessRO in = inputSources[i];
                    IFDIterator iif = new IFDIterator(in);
                    boolean last_input_file = i == inputSources.length - 1;
                    next_link = ImageFileDirectory.saveIFDs(out, iif, next_link, last_input_file);
                }
            }
            return;
        }
        // unidentified output: start a new TIFF only if it cannot hold a header yet
        if (out.length() < 8) {
            RandomAccessRO first = inputSources[0];
            first.seek(0);
            out.seek(0);
            // write the TIFF header
            writeTiffHeader(out);

            IFDIterator iif = new IFDIterator(first);
            long next_link = ImageFileDirectory.saveIFDs(out, iif, 8, inputSources.length == 1);

            for (int i = 1; i < inputSources.length; i++) {
                RandomAccessRO in = inputSources[i];
                iif = new IFDIterator(in);
                boolean last_input_file = i == inputSources.length - 1;
                next_link = ImageFileDirectory.saveIFDs(out, iif, next_link, last_input_file);
            }
        }
    }

    private static RandomAccessRO[] openTiffFiles(File[] sources) {
        int c = 0;
        RandomAccessRO[] ar = new RandomAccessRO[sources.length];
        for (int i = 0; i < sources.length; i++) {
            if (sources[i] != null) {
                RandomAccessRO in = null;
                try {
                    in = new UIOStreamBuilder(sources[i]).create();
                    String id = ReaderFactory.identify(in);
                    if (strings[3].equals(id)) {
                        ar[c++] = in;
                    } else {
                        IOutils.closeStream(in);
                    }
                } catch (IOException e) {
                    IOutils.closeStream(in);
                    e.printStackTrace();
                }
            }
        }
        if (c == sources.length)
            return ar;
        RandomAccessRO[] res = new RandomAccessRO[c];
        for (int i = 0; i < res.length; i++) {
            res[i] = ar[i];
        }
        return res;
    }

    private static RandomAccessRO[] openTiffBuffers(byte[][] sources) {
        int c = 0;
        RandomAccessRO[] ar = new RandomAccessRO[sources.length];
        for (int i = 0; i < sources.length; i++) {
            if (sources[i] != null) {
                RandomAccessRO in = null;
                try {
                    in = new UIOStreamBuilder(sources[i]).create();
                    String id = ReaderFactory.identify(in);
                    if (strings[3].equals(id)) {
                        ar[c++] = in;
                    } else {
                        IOutils.closeStream(in);
                    }
                } catch (IOException e) {
                    IOutils.closeStream(in);
                    e.printStackTrace();
                }
            }
        }
        if (c == sources.length)
            return ar;
        RandomAccessRO[] res = new RandomAccessRO[c];
        for (int i = 0; i < res.length; i++) {
            res[i] = ar[i];
        }
        return res;
    }

    private static RandomAccessRO[] filterTiffSources(RandomAccessRO[] sources) {
        int c = 0;
        RandomAccessRO[] ar = new RandomAccessRO[sources.length];
        for (int i = 0; i < sources.length; i++) {
            if (sources[i] != null) {
                RandomAccessRO in = sources[i];
                String id = ReaderFactory.identify(in);
                if (strings[3].equals(id)) {
                    ar[c++] = in;
                }
            }
        }
        if (c == sources.length)
            return ar;
        RandomAccessRO[] res = new RandomAccessRO[c];
        for (int i = 0; i < res.length; i++) {
            res[i] = ar[i];
        }
        return res;
    }


    /**
     * Get Image File Directory from selected position (first IFD from position 0 = zero)
     *
     * @param IFD index to get (0 - first)
     * @param ra  RandomAccess to read IFD from
     * @return selected ImageFileDirectory or null if ImageFileDirectory at given index not exists
     * @throws IOException on I/O error
     */
    public static ImageFileDirectory getIFD(int IFD, RandomAccessRO ra) throws IOException {
        String id = ReaderFactory.identify(ra);
        if (strings[3].equals(id)) {
            ra.seek(0);
            TiffImageFileHeader header = new TiffImageFileHeader(ra);
            long offset = header.getOffset();
            int i = -1;
            Set<Long> visited = new HashSet<Long>();
            visited.add(offset);
            do {
                i++;
                ra.seek(offset);
                if (i == IFD) {
                    return new ImageFileDirectory(ra, header.getByteOrder());
                }
                ra.seek(offset + 2 + ra.readUnsignedShort() * 12);
                long next_offset = ra.readInt();
                if (next_offset == 0 || !visited.add(next_offset))
                    break;
                offset = next_offset;
            } while (true);
            return null;
        }
        throw new IOException(strings[7]);
    }

    /**
     * Get all Image File Directory from selected file
     *
     * @param ra RandomAccess to read IFDs from
     * @return array of all ImageFileDirectories
     * @throws IOException on I/O error
     */
    public static ImageFileDirectory[] getIFDs(RandomAccessRO ra) throws IOException {
        String id = ReaderFactory.identify(ra);
        if (strings[3].equals(id)) {
            ra.seek(0);
            TiffImageFileHeader header = new TiffImageFileHeader(ra);
            long offset = header.getOffset();
            int count = countIFDs(ra, header);

            ImageFileDirectory[] res = new ImageFileDirectory[count];
            int i = -1;
            Set<Long> visited = new HashSet<Long>();
            visited.add(offset);
            do {
                i++;
                ra.seek(offset);
                res[i] = new ImageFileDirectory(ra, header.getByteOrder());
                ra.seek(offset);
                ra.seek(offset + 2 + ra.readUnsignedShort() * 12);
                long next_offset = ra.readInt();
                if (next_offset == 0 || !visited.add(next_offset))
                    break;
                offset = next_offset;
            } while (true);
            return res;
        }
        throw new IOException(strings[7]);
    }

    /**
     * Get selected Image File Directories from selected file
     *
     * @param ra     RandomAccess to read IFD from
     * @param IFDids array of selected ImageFileDirectory indices
     * @return selected ImageFileDirectories
     * @throws IOException on I/O error
     */
    public static ImageFileDirectory[] getIFDs(RandomAccessRO ra, int[] IFDids) throws IOException {
        String id = ReaderFactory.identify(ra);
        if (strings[3].equals(id)) {
            ra.seek(0);
            TiffImageFileHeader header = new TiffImageFileHeader(ra);
            long offset = header.getOffset();

            ImageFileDirectory[] res = new ImageFileDirectory[IFDids.length];
            int i = -1;
            Set<Long> visited = new HashSet<Long>();
            visited.add(offset);
            do {
                i++;
                ra.seek(offset);

                for (int j = 0; j < IFDids.length; j++) {
                    int off = IFDids[j];
                    if (off == i) {
                        res[j] = new ImageFileDirectory(ra, header.getByteOrder());
                        ra.seek(offset);
                    }
                }
                ra.seek(offset + 2 + ra.readUnsignedShort() * 12);
                long next_offset = ra.readInt();
                if (next_offset == 0 || !visited.add(next_offset))
                    break;
                offset = next_offset;
            } while (true);
            return res;
        }
        throw new IOException(strings[7]);
    }

    public static int getIFDCount(RandomAccessRO ra) throws IOException {
        String id = ReaderFactory.identify(ra);
        if (strings[3].equals(id)) {
            ra.seek(0);
            TiffImageFileHeader header = new TiffImageFileHeader(ra);
            long offset = header.getOffset();
            int count = 0;
            Set<Long> visited = new HashSet<Long>();
            visited.add(offset);
            do {
                count++;
                ra.seek(offset);
                ra.seek(offset + 2 + ra.readUnsignedShort() * 12);
                long next_offset = ra.readInt();
                if (next_offset == 0 || !visited.add(next_offset))
                    break;
                offset = next_offset;
            } while (true);
            return count;
        }
        throw new IOException(strings[5]);
    }

    private static int countIFDs(RandomAccessRO ra, TiffImageFileHeader header) throws IOException {
        String id = ReaderFactory.identify(ra);
        if (strings[3].equals(id)) {
            ra.seek(0);
            long offset = header.getOffset();
            int count = 0;
            Set<Long> visited = new HashSet<Long>();
            visited.add(offset);
            do {
                count++;
                ra.seek(offset);
                ra.seek(offset + 2 + ra.readUnsignedShort() * 12);
                long next_offset = ra.readInt();
                if (next_offset == 0 || !visited.add(next_offset))
                    break;
                offset = next_offset;
            } while (true);
            return count;
        }
        throw new IOException(strings[5]);
    }

    public static int getTiffLength(RandomAccessRO ra) throws IOException {
        int count = 0;
        int num = getIFDCount(ra);
        for (int i = 0; i < num; i++) {
            ImageFileDirectory ifd = getIFD(i, ra);
            count = Math.max(count, computeMaxOffset(ifd));
        }
        return count;
    }

    private static int computeMaxOffset(ImageFileDirectory ifd) {
        int res = 0;
        int count = ifd.getEntryCount();
        for (int i = 0; i < count; i++) {
            IFDEntry entry = ifd.getEntryAt(i);
            if (entry.isOffset()) {
                res = Math.max(res, (int) entry.getValueOffset() + entry.getFieldLength());
                int entryTag = entry.getType();
                if (entryTag == IFDEntryMeta.STRIP_OFFSETS.getTag()) {
                    int[] offs = ifd.getStripOffsets();
                    int[] lens = ifd.getStripByteCounts();
                    for (int j = 0; j < lens.length; j++) {
                        res = Math.max(res, offs[j] + lens[j]);
                    }
                } else if (entryTag == IFDEntryMeta.TILE_OFFSETS.getTag()) {
                    int[] toffs = ifd.getTileOffsets();
                    int[] tlens = ifd.getTileByteCounts();
                    for (int j = 0; j < tlens.length; j++) {
                        res = Math.max(res, toffs[j] + tlens[j]);
                    }
                }
            } else
                res = Math.max(res, ((int) entry.getEntryOffset()) + 12);
        }

        int ifdc = ifd.getIFDCount();
        if (ifdc > 0) {
            for (int i = 0; i < ifdc; i++) {
                res = Math.max(res, computeMaxOffset(ifd.getIFDAt(i)));
            }
        }
        return res;
    }

    /**
     * Inserts single IFD Entry into given ImageFileDirectory
     *
     * @param dir    ImageFileDirectory to insert IFD Entry
     * @param value1 IFD Entry to be inserted
     * @return ImageFileDirectory (clone) with inserted IFD entries
     */
    public static ImageFileDirectory insertEntry(ImageFileDirectory dir, IFDEntry value1) {
        return insertEntry(dir, new IFDEntry[]{value1});
    }

    /**
     * Insert given array of IFD Entries into specified ImageFileDirectory
     *
     * @param dir  ImageFileDirectory to insert values into
     * @param ar   array of IFD entries to be inserted
     * @return ImageFileDirectory (clone) with inserted IFD entries
     */
    public static ImageFileDirectory insertEntry(ImageFileDirectory dir, IFDEntry[] ar) {
        IFDClone clone = cloneDirectory(dir);
        for (int i = 0; i < ar.length; i++)
            clone.addEntry(ar[i]);
        return clone;
    }

    public static ImageFileDirectory removeEntry(ImageFileDirectory dir, IFDEntry value1) {
        return removeEntry(dir, new IFDEntry[]{value1});
    }

    /**
     * Removes all specified IFD's from given ImageFileDirectory
     *
     * @param dir  IFD's from this ImageFileDirectory are removed (if are present)
     * @param toRemove array of IFD's to remove
     * @return ImageFileDirectory (clone) with removed IFD entries
     */
    public static ImageFileDirectory removeEntry(ImageFileDirectory dir, IFDEntry[] toRemove) {
        IFDClone clone = cloneDirectory(dir);
        for (int i = 0; i < toRemove.length; i++)
            clone.removeEntry(toRemove[i]);
        return clone;
    }

    public static ImageFileDirectory removeEntry(ImageFileDirectory dir, int value1) {
        return removeEntry(dir, new int[]{value1});
    }

    /**
     * Removes all specified IFD's represented by their tags from given ImageFileDirectory
     *
     * @param dir  IFD's from this ImageFileDirectory are removed (if are present)
     * @param toRemove array of IFD tags to be removed from IFD
     * @return ImageFileDirectory (clone) with removed IFD entries
     */
    public static ImageFileDirectory removeEntry(ImageFileDirectory dir, int[] toRemove) {
        IFDClone clone = cloneDirectory(dir);
        for (int i = 0; i < toRemove.length; i++)
            clone.removeEntry(toRemove[i]);
        return clone;
    }

    static IFDClone cloneDirectory(ImageFileDirectory dir) {
        IFDClone clone = null;
        if (dir != null) {
            if (dir instanceof IFDClone) {
                clone = (IFDClone) dir;
            } else {
                clone = new IFDClone(dir);
            }
        } else {
            clone = new IFDClone(0x4D4D, new IFDEntry[0]);
        }
        return clone;
    }

    public static ImageFileDirectory insertIPTC(IPTCEntryCollection iptce, ImageFileDirectory ifd) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        iptce.writeFields(bos);
        byte[] ar = bos.toByteArray();

        IFDEntryMeta meta = selectIptcMeta(ifd);
        IFDEntryClone clone = new IFDEntryClone(meta, 1, ar);
        return insertEntry(removeEntry(ifd, new int[]{IFDEntryMeta.IPTC.getTag(), IFDEntryMeta.IPTC2.getTag()}), clone);
    }

    public static void insertIPTC(IPTCEntryCollection iptce, TiffReader tr, ImageFileDirectory ifd, String saveTo) throws IOException {
        ImageFileDirectory newIFD = insertIPTC(iptce, ifd);
        ImageFileDirectory[] ifds = tr.getTopLevelIFDs();
        replaceDirectory(ifds, ifd, (IFDClone) newIFD);
        TiffUtils.saveIFD(ifds, new File(saveTo), ifd.getByteOrder());
    }

    private static void replaceDirectory(ImageFileDirectory[] ifds, ImageFileDirectory oldIFD, IFDClone newIFD) {
        ImageFileDirectory oldParent = oldIFD;
        ImageFileDirectory newParent = newIFD;

        newParent .parent = oldParent.parent;
        if (oldParent == newParent) return;

        for (int i = 0; i < ifds.length; i++) {
            if (oldParent == ifds[i]) {
                ifds[i] = newParent;
                return;
            }
        }

        // replace the directory in its parents, cloning each parent up the tree
        while (oldParent.getParent() instanceof ImageFileDirectory) {
            ImageFileDirectory parent = (ImageFileDirectory) oldParent.getParent();
            IFDClone clone = cloneDirectory(parent);
            clone.replaceIFD(oldParent, newParent);
            if (clone == parent) return;
            oldParent = parent;
            newParent = clone;
        }

        ImageFileDirectory root = findRootDirectory(oldIFD);
        for (int i = 0; i < ifds.length; i++) {
            if (root == ifds[i]) {
                ifds[i] = newParent;
                return;
            }
        }
    }

    private static ImageFileDirectory findRootDirectory(ImageFileDirectory dir) {
        TreeNode parent = dir.getParent();
        do {
            if (parent == null || !(parent instanceof ImageFileDirectory)) {
                return dir;
            }
            dir = (ImageFileDirectory) parent;
            parent = dir.getParent();
        } while (true);
    }

    //uses IPTC2 if the directory already has an IPTC2 entry, IPTC otherwise
    private static IFDEntryMeta selectIptcMeta(ImageFileDirectory ifd) {
        IFDEntryMeta meta = IFDEntryMeta.IPTC;
        IFDEntry e = ifd.getEntryByTag(IFDEntryMeta.IPTC2.getTag());
        if (e != null) {
            meta = IFDEntryMeta.IPTC2;
        }
        return meta;
    }

    public static boolean verticalMerge(File file, ImageFileDirectory ifd, ImageFileDirectory ifd2)
            throws IOException {
        try {
            checkEqualArrays(ifd.getBitsPerSample(), ifd2.getBitsPerSample());
            checkEqual(ifd.getCompression(), ifd2.getCompression());
            checkEqual(ifd.getPhotometricInterpretation(), ifd2.getPhotometricInterpretation());
            checkEqual(ifd.getImageWidth(), ifd2.getImageWidth());
            checkEqual(ifd.getTileWidth(), ifd2.getTileWidth());
            checkEqual(ifd.getTileHeight(), ifd2.getTileHeight());
            checkEqual(ifd.getRowsPerStrip(), ifd2.getRowsPerStrip());
        } catch (RuntimeException e) {
            return false;
        }

        IFDEntry offsets = ifd.getEntry(IFDEntryMeta.STRIP_OFFSETS);
        IFDEntry offsets2 = ifd2.getEntry(IFDEntryMeta.STRIP_OFFSETS);

        IFDEntry counts = ifd.getEntry(IFDEntryMeta.STRIP_BYTE_COUNTS);

        int[] ints1 = ifd.getStripOffsets();
        int[] ints2 = ifd2.getStripOffsets();

        Buffer[] buffers = new Buffer[ints1.length + ints2.length];
        int[] ints3 = ifd.getStripByteCounts();
        int[] ints4 = ifd2.getStripByteCounts();

        for (int i = 0; i < ints1.length; i++) {
            buffers[i] = new RABufferRO(offsets.getIn(), ints1[i], ints3[i]);
        }

        for (int i = 0; i < ints2.length; i++) {
            buffers[ints1.length + i] = new RABufferRO(offsets2.getIn(), ints2[i], ints4[i]);
        }
        DefaultBufferManager bufferManager = new DefaultBufferManager(buffers);

        int[] intBuffers = new int[buffers.length];
        int[] intByteCounts = new int[buffers.length];

        for (int i = 0; i < intByteCounts.length; i++) {
            intBuffers[i] = (int) bufferManager.getBufferStart(i);
            intByteCounts[i] = bufferManager.getBufferLength(i);
        }

        RandomAccessRO out = new UIOStreamBuilder(bufferManager).create();
        IFDEntryClone clone1 = new IFDEntryClone(offsets);
        clone1.setIn(out);
        clone1.setValue(intBuffers);
        IFDEntryClone clone2 = new IFDEntryClone(counts);
        clone2.setIn(out);
        clone2.setValue(intByteCounts);

        IFDEntry im_length = ifd.getEntry(IFDEntryMeta.IMAGE_LENGTH);
        IFDEntryClone im_length_clone = new IFDEntryClone(im_length);

        im_length_clone.setValueOffset(ifd.getImageHeight() + ifd2.getImageHeight());
        IFDClone clone = new IFDClone(ifd);
        clone.removeEntry(IFDEntryMeta.STRIP_OFFSETS.getTag());
        clone.removeEntry(IFDEntryMeta.STRIP_BYTE_COUNTS.getTag());
        clone.removeEntry(IFDEntryMeta.IMAGE_LENGTH.getTag());

        clone.addEntry(im_length_clone);
        clone.addEntry(clone1);
        clone.addEntry(clone2);
        TiffUtils.saveIFD(clone, file, clone.getByteOrder());
        return true;
    }

    static void checkEqual(int i1, int i2) {
        if (i1 != i2)
            throw new RuntimeException(strings[11]);
    }

    static void checkEqualArrays(int[] ar1, int[] ar2) {
        if (ar1.length != ar2.length)
            throw new RuntimeException(strings[11]);
        for (int i = 0; i < ar1.length; i++) {
            checkEqual(ar1[i], ar2[i]);
        }
    }

    static IFDClone toClone(ImageFileDirectory ifd) {
        IFDClone clone = null;
        if (ifd != null)
            if (ifd instanceof IFDClone)
                clone = (IFDClone) ifd;
            else
                clone = new IFDClone(ifd);
        else
            // 0x4D4D ("MM")
            clone = new IFDClone(19789, new IFDEntry[0]);
        return clone;
    }

    static void writeTiffHeader(RandomAccess ra) throws IOException {
        ra.writeShort(ra.getByteOrder());
        ra.writeShort(42);
        ra.writeInt(8);
    }
}
