/*
 * Finds, counts and reads PSD image resource blocks by numeric id, and reads and writes the
 * length-prefixed strings used in the format. Lookups accept a PsdFile, a reader, a Vector or an
 * array, and the PsdFile and reader forms pass their resources' blocks on. The thumbnail and XMP
 * helpers reduce to getIRBs with fixed ids (1033 and 1036, or 1060). getIRBs counts matches with
 * countIRBs first, then fills an array of exactly that size. The public static stopRequested flag
 * is read by the loops here and cuts them short when set.
 */
package com.cytania.reader.ps6;

import com.cytania.java.util.Debug;
import com.cytania.java.util.Vector;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageFile;
import com.cytania.reader.marker.ThumbnailResource;
import com.cytania.uio.Seekable;
import com.cytania.uio.io.IOutils;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Helper methods for image resource blocks and strings of PSD files.
 */
public class PSDutils implements IRBConstants {

    public static boolean containsIRB(PsdFile psd, int[] ids) {
        return containsIRB(psd.resources.blocks, ids);
    }

    public static boolean containsIRB(Vector v, int[] ids) {
        // stopRequested is read once here, so if it is set on entry the method returns false, and
        // a stop set during the scan does not affect this call.
        boolean interrupted = stopRequested;
        for (int i = 0, n = v.size(); i < n; i++) {
            int id = ((ImageResourceBlock) v.elementAt(i)).getID();
            if (interrupted) return false;
            // Returns true on the first block whose id appears in ids, and an empty ids array or
            // an empty Vector gives false.
            for (int aid : ids) {
                if (interrupted) return false;
                if (id == aid) return true;
            }
        }
        return false;
    }

    public static boolean containsIRB(ImageResourceBlock[] irbs, int[] ids) {
        boolean interrupted = stopRequested;
        for (int i = 0, n = irbs.length; i < n; i++) {
            int id = irbs[i].getID();
            if (interrupted) return false;
            for (int aid : ids) {
                if (interrupted) return false;
                if (id == aid) return true;
            }
        }
        return false;
    }

    public static boolean hasThumbnail(PsdFile psd) {
        return hasThumbnail(psd.resources.blocks);
    }

    public static boolean hasThumbnail(Vector v) {
        // True when any block has id 1033 or 1036.
        return containsIRB(v, new int[]{1033, 1036});
    }

    public static boolean hasThumbnail(ImageResourceBlock[] irbs) {
        return containsIRB(irbs, new int[]{1033, 1036});
    }

    public static ImageResourceBlock[] getIRBsWithThumbnails(PsdFile psd) {
        return getIRBs(psd.resources.blocks, new int[]{1033, 1036});
    }

    public static ImageResourceBlock[] getIRBsWithThumbnails(ImageResourceBlock[] irbs) {
        return getIRBs(irbs, new int[]{1033, 1036});
    }

    public static ImageResourceBlock[] getIRBsWithThumbnails(Vector v) {
        return getIRBs(v, new int[]{1033, 1036});
    }

    public static ImageResourceBlock[] getIRBs(PsdFile psd, int[] ids) {
        return getIRBs(psd.resources.blocks, ids);
    }

    public static ImageResourceBlock[] getIRBs(PSDReader reader, int[] ids) {
        return getIRBs(reader.getResources().blocks, ids);
    }

    /**
     * Keeps input order and adds a block once for each matching entry in ids, so an id listed
     * twice in ids puts each such block in the result twice; countIRBs counts the same way, which
     * keeps the array size and the fill index in step.
     */
    public static ImageResourceBlock[] getIRBs(ImageResourceBlock[] irbs, int[] ids) {
        boolean interrupted = stopRequested;
        // The first pass sizes the result exactly, and no matches gives a new empty array rather
        // than null.
        int n = countIRBs(irbs, ids);
        if (n == 0) {
            return new ImageResourceBlock[0];
        }
        int ind = 0;
        ImageResourceBlock[] res = new ImageResourceBlock[n];
        for (int i = 0, k = irbs.length; i < k; i++) {
            if (interrupted) return irbs;
            ImageResourceBlock block = irbs[i];
            int id = block.getID();
            for (int c = 0; c < ids.length; c++) {
                if (interrupted) return irbs;
                int aid = ids[c];
                if (id == aid) {
                    res[ind++] = block;
                }
            }
        }
        return res;
    }

    public static ImageResourceBlock[] getIRBs(Vector v, int[] ids) {
        boolean interrupted = stopRequested;
        int n = countIRBs(v, ids);
        if (n == 0) {
            return new ImageResourceBlock[0];
        }
        int ind = 0;
        ImageResourceBlock[] res = new ImageResourceBlock[n];
        for (int i = 0, k = v.size(); i < k; i++) {
            ImageResourceBlock block = (ImageResourceBlock) v.elementAt(i);
            int id = block.getID();
            for (int aid : ids) {
                if (interrupted) return res;
                if (id == aid) {
                    res[ind++] = block;
                }
            }
        }
        return res;
    }

    /**
     * Counts block/id matching pairs, not distinct blocks: with ids {1033, 1033} one block of id
     * 1033 adds 2.
     */
    public static int countIRBs(ImageResourceBlock[] irbs, int[] ids) {
        boolean interrupted = stopRequested;
        int n = 0;
        for (int i = 0, k = irbs.length; i < k; i++) {
            int id = irbs[i].getID();
            if (interrupted) return n;
            for (int aid : ids) {
                if (interrupted) return n;
                if (id == aid) n++;
            }
        }
        return n;
    }

    public static int countIRBs(Vector v, int[] ids) {
        boolean interrupted = stopRequested;
        int n = 0;
        for (int i = 0, k = v.size(); i < k; i++) {
            int id = ((ImageResourceBlock) v.elementAt(i)).getID();
            if (interrupted) return n;
            for (int aid : ids) {
                if (interrupted) return n;
                if (id == aid) {
                    n++;
                }
            }
        }
        return n;
    }

    public static int countIRBs(PsdFile psd, int[] ids) {
        return countIRBs(psd.resources.blocks, ids);
    }

    public static ImageResourceBlock[] readIRBs(IOParameterBlock ph) {
        boolean interrupted = stopRequested;
        Vector v = new Vector();
        // reads blocks until the stream fails
        try {
            // Any IOException, at the end of the data or from a malformed block, ends the loop and
            // is dropped, so the result holds only blocks that were built completely.
            while (true) {
                v.add(new ImageResourceBlock(ph));
            }
        } catch (IOException e) {
        }
        // Copies the collected blocks into an array in read order, and empty input gives an empty
        // array.
        ImageResourceBlock[] result = new ImageResourceBlock[v.size()];
        for (int i = 0; i < result.length; i++) {
            if (interrupted) return result;
            result[i] = (ImageResourceBlock) v.elementAt(i);
        }
        return result;
    }

    /**
     * Appends to v rather than returning, so blocks from several ranges can be gathered into one
     * Vector. It seeks the source stream to offset, then keeps building blocks while the pointer
     * is below offset + len. A block that fails to build ends the loop quietly, while a failing
     * seek or pointer query throws to the caller.
     */
    public static void readIRBs(IOParameterBlock ph, long offset, long len, Vector v) throws IOException {
        Seekable in = ph.getSourceStream();
        in.seek(offset);
        while (in.getFilePointer() < offset + len) {
            try {
                v.add(new ImageResourceBlock(ph));
            } catch (IOException e) {
                break;
            }
        }
    }

    public static String[] getXMP(PsdFile psd) {
        return getXMP(psd.resources.blocks);
    }

    public static String[] getXMP(ImageResourceBlock[] irbs) {
        return readXmpStrings(getIRBs(irbs, new int[]{1060}));
    }

    public static String[] getXMP(Vector v) {
        return readXmpStrings(getIRBs(v, new int[]{1060}));
    }

    /**
     * Decodes each block's data with IOutils.readUTF, and a block that fails to decode is logged
     * and skipped. The array is then trimmed to the number decoded, so three blocks with one
     * failure give a two-element array.
     */
    private static String[] readXmpStrings(ImageResourceBlock[] blocks) {
        boolean interrupted = stopRequested;
        String[] result = new String[0];
        if (blocks != null && blocks.length > 0) {
            result = new String[blocks.length];
            int count = 0;
            for (int i = 0; i < blocks.length; i++) {
                ImageResourceBlock b = blocks[i];
                byte[] data = b.getData();
                try {
                    String xmp = IOutils.readUTF(data);
                    result[count++] = xmp;
                    if (interrupted) return result;
                } catch (IOException e) {
                    Debug.print(e);
                }
            }
            if (count != result.length) {
                String[] res = new String[count];
                System.arraycopy(result, 0, res, 0, count);
                result = res;
            }
        }
        return result;
    }

    public static ImageFile getThumbnail(ImageResourceBlock[] irbs, int index) throws IOException {
        ImageResourceBlock[] irbs2 = PSDutils.getIRBsWithThumbnails(irbs);
        // The index counts only thumbnail blocks (ids 1033 and 1036) in their stored order, and
        // having none or an index at or past their count gives null.
        if (irbs2 != null && irbs2.length > 0 && index < irbs2.length) {
            return PSDutils.getThumbnailResource(irbs2[index]);
        } else {
            return null;
        }
    }

    public static ImageFile getThumbnail(PsdFile psd, int index) throws IOException {
        return getThumbnail(psd.resources.blocks, index);
    }

    public static ImageFile getThumbnail(Vector v, int index) throws IOException {
        ImageResourceBlock[] irbs = PSDutils.getIRBsWithThumbnails(v);
        // There is no upper check on index here, so index must be below the number of thumbnail
        // blocks.
        if (irbs != null && irbs.length > 0) {
            return PSDutils.getThumbnailResource(irbs[index]);
        } else {
            return null;
        }
    }

    /**
     * Same lookup as getThumbnail: decodes the thumbnail block at index as a ThumbnailResource.
     */
    public static ImageFile getImageReader(PsdFile psd, int index) throws IOException {
        return getImageReader(psd.resources.blocks, index);
    }

    public static ImageFile getImageReader(Vector v, int index) throws IOException {
        ImageResourceBlock[] irbs = PSDutils.getIRBsWithThumbnails(v);
        if (irbs != null && irbs.length > 0) {
            return PSDutils.getThumbnailResource(irbs[index]);
        } else {
            return null;
        }
    }

    public static ImageFile getImageReader(ImageResourceBlock[] irbs, int index) throws IOException {
        ImageResourceBlock[] irbs2 = PSDutils.getIRBsWithThumbnails(irbs);
        if (irbs2 != null && irbs2.length > 0) {
            return PSDutils.getThumbnailResource(irbs2[index]);
        } else {
            return null;
        }
    }

    /**
     * Parses the whole block payload as a thumbnail resource, passing the payload length along
     * with the in-memory stream.
     */
    public static ThumbnailResource getThumbnailResource(ImageResourceBlock irb) throws IOException {
        byte[] data = irb.getData();
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        Object params = null;
        return new ThumbnailResource(in, data.length);
    }

    public static String readUnicodeString(DataInput in) throws IOException {
        // The layout is a 4-byte big-endian count of UTF-16 code units followed by two bytes per
        // unit, and a negative count is rejected.
        int len = in.readInt();
        if (len < 0) {
            throw new IOException("Invalid string length: " + len);
        }
        // The initial capacity is capped at 256 so a large count from damaged data does not
        // reserve memory up front; the builder grows as characters arrive.
        StringBuilder sb = new StringBuilder(Math.min(len, 256));
        for (int i = 0; i < len; i++) {
            sb.append(in.readChar());
            // Checked after each character, so setting stopRequested during a read returns the
            // characters read so far.
            if (stopRequested) {
                break;
            }
        }
        return sb.toString();
    }

    public static void writeUnicodeString(DataOutput out, String str) throws IOException {
        char[] c = str.toCharArray();
        // Writes the count of UTF-16 units, the form readUnicodeString expects, then each unit as
        // two big-endian bytes.
        out.writeInt(c.length);
        for (int i = 0; i < c.length; i++) {
            out.writeChar(c[i]);
            if (stopRequested) {
                break;
            }
        }
    }

    /**
     * Reads a one-byte length and that many bytes, decoded with the platform default charset.
     */
    public static String readPascalString2(DataInput in) throws IOException {
        int length = in.readUnsignedByte();
        byte[] data = new byte[length];
        in.readFully(data);
        // Pads the length byte plus text to an even total: length 4 makes 5 bytes, so one pad byte
        // is skipped, while length 3 makes 4 bytes and none is skipped.
        if ((((length + 1) & 1) != 0)) {
            in.readUnsignedByte();
        }
        return new String(data);
    }

    public static String readPascalString4(DataInput in) throws IOException {
        int length = in.readUnsignedByte();
        byte[] data = new byte[length];
        in.readFully(data);
        // The number of bytes to skip after the text: length 5 gives 8 - 5 - 1 = 2, so 1 + 5 + 2 =
        // 8 bytes are consumed. Zero or negative results skip nothing, as for length 4 (4 - 4 - 1
        // = -1).
        int padding = ((length + 3) / 4) * 4 - length - 1;
        for (int i = 0; i < padding; i++) {
            in.readUnsignedByte();
            if (stopRequested) {
                break;
            }
        }
        return new String(data);
    }

    public static void writePascalString(String str, DataOutput out) throws IOException {
        byte[] data = str.getBytes();
        int length = data.length;
        // The length goes out as a 4-byte int, and the text in the platform default charset.
        out.writeInt(length);
        out.write(data);
        // Adds a zero byte when the length is even, so 4 text bytes get one pad byte and 3 get
        // none.
        if ((((length + 1) & 1) != 0)) {
            out.write(0);
        }
    }

    /**
     * Stop switch shared by the loops here: the block helpers read it once on entry, while the
     * string readers and writers check it after each character or pad byte.
     */
    public static boolean stopRequested = false;
    public static boolean flowFlag = false;
}
