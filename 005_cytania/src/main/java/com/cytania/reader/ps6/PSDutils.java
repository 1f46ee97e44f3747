/*
 * Finds, counts, reads and decodes Photoshop image resource blocks. Most lookups come in three
 * overloads (a PSDReader, whose resources supply the irbs Vector, a Vector, or an array), and
 * these funnel into the same ID-matching loops. Collecting blocks takes two passes: countIRBs
 * sizes the result array, then getIRBs fills it in the same order. Thumbnail and XMP helpers pick
 * blocks by fixed IDs and decode their data. Thumbnails become an ImageProducer through
 * ThumbnailResource and either a raw producer or JpegReader. The scanning and reading loops stop
 * at once when the static ImageResourceBlock.controlFlag is set, so lookups then report nothing
 * found.
 */
package com.cytania.reader.ps6;

import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.marker.ThumbnailResource;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.Sys;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.IOutils;
import com.cytania.util.Vector;

import java.awt.image.ImageProducer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utils which help to handle PSD specific (ImageResourceBlocks).
 *
 */
public class PSDutils implements IRBConstants {

    public static boolean containsIRB(PSDReader reader, int ID[]) {
        return containsIRB(reader.getResources().irbs, ID);
    }

    /**
     * Returns true on the first block whose ID equals any entry of ID. An empty Vector or empty ID
     * array gives false, and so does a set controlFlag, because both loops test it before each
     * pass.
     */
    public static boolean containsIRB(Vector irbs, int ID[]) {
        // if true then  - with probabilit 100% buggy state machine
        boolean b = ImageResourceBlock.controlFlag;
        for (int i = 0; !b && i < irbs.size(); i++) {
            ImageResourceBlock irb = (ImageResourceBlock) irbs.elementAt(i);
            int IRBid = irb.getID();
            for (int j = 0; !b && j < ID.length; j++) {
                if (IRBid == ID[j])
                    return true;
            }
        }
        return false;
    }

    public static boolean containsIRB(ImageResourceBlock irbs[], int ID[]) {
        // if true then  - with probabilit 100% buggy state machine
        boolean b = ImageResourceBlock.controlFlag;
        for (int i = 0; !b && (i < irbs.length); i++) {
            int IRBid = irbs[i].getID();
            for (int j = 0; !b && j < ID.length; j++) {
                if (IRBid == ID[j])
                    return true;
            }
        }
        return false;
    }

    public static boolean hasThumbnail(PSDReader reader) {
        return hasThumbnail(reader.getResources().irbs);
    }

    public static boolean hasThumbnail(Vector irbs) {
        // 1033 and 1036 are the two IDs this class treats as thumbnail blocks in all of its
        // thumbnail helpers.
        return containsIRB(irbs, new int[]{1033, 1036});
    }

    public static boolean hasThumbnail (ImageResourceBlock irbs[]) {
        return containsIRB(irbs, new int[] {1033, 1036});
    }


    public static ImageResourceBlock[] getIRBsWithThumbnails (PSDReader reader) {
        return getIRBs(reader.getResources().irbs, new int[]{1033, 1036});
    }

    public static ImageResourceBlock[] getIRBsWithThumbnails(ImageResourceBlock irbs[]) {
        return getIRBs(irbs, new int[]{1033, 1036});
    }


    public static ImageResourceBlock[] getIRBsWithThumbnails(Vector irbs) {
        return getIRBs(irbs, new int[]{1033, 1036});
    }

    public static ImageResourceBlock[] getIRBs(PSDReader reader, int ID[]) {
        return getIRBs(reader.getResources().irbs, ID);
    }

    /**
     * The result holds exactly cnt slots because this loop applies the same match rule as
     * countIRBs. A block that matches several entries of ID, for example ID {1060, 1060}, is
     * counted twice and stored twice. If controlFlag is set, countIRBs returns 0, so an empty
     * array comes back before the fill loop runs.
     */
    public static ImageResourceBlock[] getIRBs(ImageResourceBlock irbs[], int ID[]) {
        // if true then  - with probability 100% buggy state machine
        boolean b = ImageResourceBlock.controlFlag;
        int cnt = countIRBs(irbs, ID);
        if (cnt == 0)
            return new ImageResourceBlock[0];

        ImageResourceBlock endV[] = new ImageResourceBlock[cnt];
        int count = 0;

        for (int i = 0; !b && (i < irbs.length); i++) {
            ImageResourceBlock irb = irbs[i];
            int IRBid = irb.getID();
            for (int j = 0; !b && j < ID.length; j++) {
                if (IRBid == ID[j]) {
                    endV[count++] = irb;
                }

            }
        }
        return endV;
    }


    /**
     * The Vector form of the two-pass collect. Blocks keep their order in irbs, and a duplicate ID
     * entry yields a duplicate slot, matching the count.
     */
    public static ImageResourceBlock[] getIRBs(Vector irbs, int ID[]) {
        // if true then  - with probabilit 100% buggy state machine
        boolean b = ImageResourceBlock.controlFlag;
        int cnt = countIRBs(irbs, ID);
        if (cnt == 0)
            return new ImageResourceBlock[0];

        ImageResourceBlock endV[] = new ImageResourceBlock[cnt];
        int count = 0;

        for (int i = 0; !b && (i < irbs.size()); i++) {
            ImageResourceBlock irb = (ImageResourceBlock) irbs.elementAt(i);
            int IRBid = irb.getID();
            for (int j = 0; !b && j < ID.length; j++) {
                if (IRBid == ID[j])
                    endV[count++] = irb;
            }
        }
        return endV;
    }

    /**
     * Counts matches rather than blocks: each matching pair of block and ID entry adds one. The
     * getIRBs methods depend on this when sizing their arrays.
     */
    public static int countIRBs(ImageResourceBlock irbs[], int ID[]) {
        // if true then  - with probabilit 100% buggy state machine
        boolean b = ImageResourceBlock.controlFlag;
        int count = 0;
        for (int i = 0; !b && (i < irbs.length); i++) {
            ImageResourceBlock irb = irbs[i];
            int IRBid = irb.getID();
            for (int j = 0; !b && j < ID.length; j++) {
                if (IRBid == ID[j])
                    count++;
            }
        }
        return count;
    }

    public static int countIRBs(Vector irbs, int ID[]) {
        // if true then  - with probabilit 100% buggy state machine
        boolean b = ImageResourceBlock.controlFlag;
        int count = 0;
        for (int i = 0; !b && (i < irbs.size()); i++) {
            ImageResourceBlock irb = (ImageResourceBlock) irbs.elementAt(i);
            int IRBid = irb.getID();
            for (int j = 0; !b && j < ID.length; j++) {
                if (IRBid == ID[j])
                    count++;
            }
        }
        return count;
    }

    public static int countIRBs(PSDReader reader, int ID[]) {
        return countIRBs(reader.getResources().irbs, ID);
    }

    /**
     * reads as many IRBs as possible from input stream.
     */
    public static ImageResourceBlock[] readIRBs(InputStream in) {
        // if true then  - with probabilit 100% buggy state machine
        boolean b = ImageResourceBlock.controlFlag;
        // Blocks are gathered until the ImageResourceBlock constructor throws IOException; that
        // exception is the normal end of input. Whatever was read before it is kept. A failure in
        // UIOStreamBuilder.create is caught the same way and yields an empty array.
        Vector v = new Vector();
        try {
            RandomAccessRO ro = new UIOStreamBuilder(in).create();
            while (!b) {
                v.add(new ImageResourceBlock(ro));
            }
        } catch (IOException e) {
        }
        ImageResourceBlock irbs[] = new ImageResourceBlock[v.size()];
        for (int i = 0; !b && i < irbs.length; i++) {
            irbs[i] = (ImageResourceBlock) v.elementAt(i);
        }
        return irbs;
    }

    /**
     * Appends to the caller's Vector and returns that same Vector. Reading stops at the end of
     * data or at the first block that fails to parse. The failed block is not added.
     * getFilePointer and length can still throw past the inner catch.
     */
    public static Vector readIRBs(RandomAccessRO ro, Vector irbs) throws IOException {
        // if true then  - with probabilit 100% buggy state machine
        boolean b = ImageResourceBlock.controlFlag;
        while (!b) {
            if (ro.getFilePointer() >= ro.length())
                break;
            try {
                irbs.add(new ImageResourceBlock(ro));
            } catch (IOException e) {
                break;
            }
        }
        return irbs;
    }

    /**
     * Seeks to offset first, then reads while the pointer is below offset + length. The check
     * happens only before each block, so a block starting inside the window can end past it. With
     * offset 100 and length 50, a pointer at 148 still starts another block.
     */
    public static Vector readIRBs(RandomAccessRO ro, long offset, int length, Vector irbs) throws IOException {
        // if true then  - with probabilit 100% buggy state machine
        boolean b = ImageResourceBlock.controlFlag;
        ro.seek(offset);
        while (!b) {
            if (ro.getFilePointer() >= (offset + length))
                break;
            try {
                irbs.add(new ImageResourceBlock(ro));
            } catch (IOException e) {
                break;
            }
        }
        return irbs;
    }

    /**
     * Reads IRBs until the end of the data is reached or at least maxBytes bytes of IRBs were read.
     */
    public static Vector readIRBs(RandomAccessRO ro, int maxBytes, Vector irbs) throws IOException {
        // if true then  - with probabilit 100% buggy state machine
        boolean b = ImageResourceBlock.controlFlag;
        // read sums irb.getLength() and is checked only before each block, so the total may exceed
        // maxBytes. With maxBytes 100 and two blocks of length 60, both are read and read ends at
        // 120.
        int read = 0;
        while (!b) {
            if (ro.getFilePointer() >= ro.length() || read >= maxBytes)
                break;
            try {
                ImageResourceBlock irb = new ImageResourceBlock(ro);
                irbs.add(irb);
                read += irb.getLength();
            } catch (IOException e) {
                // Two diagnostic lines from stringTable report how many bytes were read and the
                // limit before the loop gives up.
                Sys.err.println(stringTable[1] + read);
                Sys.err.println(stringTable[0] + maxBytes);
                break;
            }
        }
        return irbs;
    }

    /**
     * returns XMP metadata extracted from file.
     */
    public static String[] getXMP(PSDReader reader) {
        return getXMP(reader.getResources().irbs);
    }

    public static String[] getXMP(ImageResourceBlock[] irbs) {
        // 1060 is the ID this class reads XMP packets from.
        return extractXMP(PSDutils.getIRBs(irbs, new int[]{1060}));
    }


    public static String[] getXMP(Vector irbs) {
        return extractXMP(getIRBs(irbs, new int[]{1060}));
    }

    /**
     * Decodes the XMP packets; blocks which can not be decoded are skipped.
     *
     * @param irbs irbs with XMP resources
     * @return extracted XMPs
     */
    private static String[] extractXMP(ImageResourceBlock[] irbs) {
        // An empty array, not null, is returned when there are no XMP blocks.
        String[] xmp = new String[0];
        if (irbs != null && irbs.length > 0) {
            xmp = new String[irbs.length];
            // cnt counts only packets that decoded, so successes are packed to the front of xmp
            // with no gaps.
            int cnt = 0;
            for (int i = 0; !ImageResourceBlock.controlFlag && i < irbs.length; i++) {
                byte[] data = irbs[i].getData();

                String r = null;
                try {
                    r = IOutils.readUTF(data);

                    xmp[cnt++] = r;
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // Shrinks the array when some blocks failed. Three blocks with the middle one failing
            // give a two-element result holding the first and third strings.
            if (cnt != xmp.length) {
                String[] v = new String[cnt];
                System.arraycopy(xmp, 0, v, 0, cnt);
                xmp = v;
            }
        }
        return xmp;
    }

    /**
     * idx indexes the filtered thumbnail blocks, not the full irbs array, so 0 means the first
     * thumbnail block found. Returns null when no thumbnail block exists. An idx outside the
     * filtered range throws ArrayIndexOutOfBoundsException in createThumbnailProducer.
     */
    public static ImageProducer getThumbnailSource(ImageResourceBlock irbs[], int idx) throws IOException {
        ImageResourceBlock[] thumbnailIRB = PSDutils.getIRBsWithThumbnails(irbs);
        if (thumbnailIRB != null && thumbnailIRB.length > 0) {
            return createThumbnailProducer(thumbnailIRB, idx);
        }
        return null;
    }

    public static ImageProducer getThumbnailSource(PSDReader reader, int idx) throws IOException {
        return getThumbnailSource(reader.getResources().irbs, idx);
    }

    public static ImageProducer getThumbnailSource(Vector irbs, int idx) throws IOException {
        ImageResourceBlock[] thumbnailIRB = PSDutils.getIRBsWithThumbnails(irbs);
        if (thumbnailIRB != null && thumbnailIRB.length > 0) {
            return createThumbnailProducer(thumbnailIRB, idx);
        }
        return null;
    }

    /**
     * Parses the block's data as a ThumbnailResource, then chooses a decoder by its data format.
     */
    private static ImageProducer createThumbnailProducer(ImageResourceBlock thumbnailIRB[], int idx) throws IOException {
        byte[] thumbData = thumbnailIRB[idx].getData();
        ImageProducer producer = null;
        InputStream in = new ByteArrayInputStream(thumbData);
        ThumbnailResource r = new ThumbnailResource(in, thumbData.length);
        byte[] data = r.getData();
        int format = r.getDataFormat();
        switch (format) {
            // Format 0 is raw pixel data; widthbytes gives the row stride the raw producer needs
            // alongside width and height.
            case 0:
                int width = r.getThumbnailWidth();
                int height = r.getThumbnailHeight();
                int widthbytes = r.getThumbnailWidthBytes();
                producer = new RawThumbnailProducer(width, height, widthbytes, data);
                break;
            // Format 1 holds JPEG data, decoded by JpegReader, whose first image producer is
            // returned.
            case 1:
                data = r.getData();
                JpegReader jreader = new JpegReader(data);
                producer = jreader.getProducer(0);
                break;
            default:
                // Any other format fails with IOException that carries the format number.
                throw new IOException(stringTable[3] + format);
        }
        return producer;
    }


    /**
     * Built once when the class loads. Entries 0 and 1 feed the readIRBs diagnostics and entry 3
     * feeds the bad-format message.
     */
    private static String[] stringTable = {cryptTable(""), cryptTable(""), cryptTable(""), cryptTable("")};

    /**
     * XORs each character with one of five keys chosen by its position modulo 5, so the keys
     * repeat every five characters. Index 7 gives 7 % 5 = 2 and key 0x26. Applying it twice
     * restores the input, and the result is interned.
     */
    private static String cryptTable(String s) {
        char c[] = s.toCharArray();
        for (int i = 0; i < c.length; i++) {
            int k = 0;
            switch (i % 5) {
                case 0:
                    k = 0x4c;
                    break;
                case 1:
                    k = 0x08;
                    break;
                case 2:
                    k = 0x26;
                    break;
                case 3:
                    k = 0x2d;
                    break;
                case 4:
                    k = 0x5d;
                    break;
            }
            c[i] ^= k;
        }
        return new String(c).intern();
    }
}
