package com.cytania.reader.ps6;

import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.marker.ThumbnailResource;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.Sys;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.IOutils;

import java.awt.image.ImageProducer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Supplies different static methods for working with PSDFile.
 * <br><br>
 *
 */
public class PSDutils implements IRBConstants {

    private static String[] stringTable;

    static {
        ;
        String[] table = new String[4];
        char[] longString = "".toCharArray();
        for (int i = 0, len = longString.length; i < len; i++) {
            char a = longString[i];
            int b = 0;
            switch (i % 5) {
                case(0):
                    b = 29;
                    break;
                case(1):
                    b = 47;
                    break;
                case(2):
                    b = 66;
                    break;
                case(3):
                    b = 106;
                    break;
                default:
                    b = 125;
            }
            longString[i] = (char) (a ^ b);
        }
        table[0] = new String(longString).intern();
        longString = "".toCharArray();
        for (int i = 0, len = longString.length; i < len; i++) {
            char a = longString[i];
            int b = 0;
            switch (i % 5) {
                case(0):
                    b = 29;
                    break;
                case(1):
                    b = 47;
                    break;
                case(2):
                    b = 66;
                    break;
                case(3):
                    b = 106;
                    break;
                default:
                    b = 125;
            }
            longString[i] = (char) (a ^ b);
        }
        table[1] = new String(longString).intern();
        longString = "".toCharArray();
        for (int i = 0, len = longString.length; i < len; i++) {
            char a = longString[i];
            int b = 0;
            switch (i % 5) {
                case(0):
                    b = 29;
                    break;
                case(1):
                    b = 47;
                    break;
                case(2):
                    b = 66;
                    break;
                case(3):
                    b = 106;
                    break;
                default:
                    b = 125;
            }
            longString[i] = (char) (a ^ b);
        }
        table[2] = new String(longString).intern();
        longString = "".toCharArray();
        for (int i = 0, len = longString.length; i < len; i++) {
            char a = longString[i];
            int b = 0;
            switch (i % 5) {
                case(0):
                    b = 29;
                    break;
                case(1):
                    b = 47;
                    break;
                case(2):
                    b = 66;
                    break;
                case(3):
                    b = 106;
                    break;
                default:
                    b = 125;
            }
            longString[i] = (char) (a ^ b);
        }
        table[3] = new String(longString).intern();
        stringTable = table;
    }

    /**
     * @param reader reader whose resource blocks are searched
     * @param ids array of 16-bit IDs
     * @return true if any block has one of the IDs
     */
    public static boolean containsIRB(PSDReader reader, int[] ids) {
        return containsIRB(reader.getResources().resourceBlocks, ids);
    }

    /**
     * @param resources vector with ImageResourceBlock-s
     * @param ids array of 16-bit IDs
     * @return true if any block has one of the IDs
     */
    public static boolean containsIRB(Vector resources, int[] ids) {
        for (int idx = 0, cnt = resources.size(); idx < cnt; idx++) {
            ImageResourceBlock res = (ImageResourceBlock) resources.elementAt(idx);
            int id = res.getID();
            for (int k = 0, size = ids.length; k < size; k++) {
                if(id == ids[k]) {
                    return true;
                }
            } //EO loop around ids
        } //EO loop around resources
        return false;
    }

    /**
     * @param resources array of @see {@link com.cytania.reader.ps6.ImageResourceBlock}-s
     * @param ids array of 16-bit IDs
     * @return true if any block has one of the IDs
     */
    public static boolean containsIRB(ImageResourceBlock[] resources, int[] ids) {
        for (int idx = 0, cnt = resources.length; idx < cnt; idx++) {
            ImageResourceBlock res = resources[idx];
            int id = res.getID();
            for (int k = 0, size = ids.length; k < size; k++) {
                if(id == ids[k]) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * <br/>Tests if this File has thumbnail
     * <br/> if one of ImageResourceBlock with id = 1033 or id = 1036 exist
     * @param reader reader whose resource blocks are searched
     * @return true if any of thumbnails exists  
     */
    public static boolean hasThumbnail(PSDReader reader) {
        return hasThumbnail(reader.getResources().resourceBlocks);
    }

    /**
     * <br/> Tests if this File has thumbnail
     * <br/> if one of ImageResourceBlock with id = 1033 or id = 1036 exist
     * @param resources vector with ImageResourceBlock-s
     * @return true if any of thumbnails exists
     */
    public static boolean hasThumbnail(Vector resources) {
        return containsIRB(resources, new int[]{1033, 1036});
    }

    /**
     * Tests if this File has thumbnail resources.
     * @param resources array with ImageResourceBlock-s
     * @return true if any of thumbnails exists
     */
    public static boolean hasThumbnail(ImageResourceBlock[] resources) {
        return PSDutils.containsIRB(resources, new int[]{1033, 1036});
    }

    /**
     * returns IRBs which contain thumbnails
     *
     */
    public static ImageResourceBlock[] getIRBsWithThumbnails(PSDReader reader) {
        return getIRBs(reader.getResources().resourceBlocks, new int[]{1033, 1036});
    }

    /**
     * returns IRBs which contain thumbnails
     * @param irbs array of @see {@link com.cytania.reader.ps6.ImageResourceBlock}
     */
    public static ImageResourceBlock[] getIRBsWithThumbnails(ImageResourceBlock[] irbs) {
        return getIRBs(irbs, new int[]{1033, 1036});
    }

    /**
     * returns IRBs which contain thumbnails
     * @param irbs vector which contains @see {@link com.cytania.reader.ps6.ImageResourceBlock} objects
     */
    public static ImageResourceBlock[] getIRBsWithThumbnails(Vector irbs) {
        return getIRBs(irbs, new int[]{1033, 1036});
    }

    /**
     * gets IRBs with defined Resource IDs
     * @param reader reader from which list with Resource blocks must be retrieved.
     * @param ids array with resource ids which are searched.
     */
    public static ImageResourceBlock[] getIRBs(PSDReader reader, int[] ids) {
        return getIRBs(reader.getResources().resourceBlocks, ids);
    }

    /**
     * gets IRBs with defined Resource IDs
     * @param irbsFound array of @see {@link com.cytania.reader.ps6.ImageResourceBlock} objects
     * @param ids array with resource ids which are searched.
     * @return new array with found IRBs.
     */
    public static ImageResourceBlock[] getIRBs(ImageResourceBlock[] irbsFound, int[] ids) {
        int cnt = countIRBs(irbsFound, ids);
        if(cnt == 0) {
            return new ImageResourceBlock[0];
        }
        ImageResourceBlock[] result = new ImageResourceBlock[cnt];
        int rcounter = 0;
        for (int idx = 0, size = irbsFound.length; idx < size; idx++) {
            ImageResourceBlock res = irbsFound[idx];
            int id = res.getID();
            for (int k = 0, cnt2 = ids.length; k < cnt2; k++) {
                if(id == ids[k]) {
                    result[rcounter++] = res;
                }
            } //EO search nested loop
        } //EO search loop
        return result;
    }

    /**
     * gets IRBs with defined Resource IDs
     * @param resources vector which contains @see {@link com.cytania.reader.ps6.ImageResourceBlock} objects
     * @param ids array with resource ids which are searched.
     * @return new array with found IRBs.
     */
    public static ImageResourceBlock[] getIRBs(Vector resources, int[] ids) {
        int cnt = countIRBs(resources, ids);
        if(cnt == 0) {
            return new ImageResourceBlock[0];
        }
        ImageResourceBlock[] result = new ImageResourceBlock[cnt];
        int rcounter = 0;
        for (int idx = 0, size = resources.size(); idx < size; idx++) {
            ImageResourceBlock res = (ImageResourceBlock) resources.elementAt(idx);
            int id = res.getID();
            for (int k = 0, cnt2 = ids.length; k < cnt2; k++) {
                if(id == ids[k]) {
                    result[rcounter++] = res;
                }
            } //EO search nested loop
        } //EO search loop
        return result;
    }

    /**
     *  @param irbsFound IRBs in which must be counted IRBs with certain IDs 
     * @param ids IDs which IRBs must be counted.
     * @return n n - number of IRBs with this IDs.
     */
    public static int countIRBs(ImageResourceBlock[] irbsFound, int[] ids) {
        int counter = 0;
        for (int idx = 0, size = irbsFound.length; idx < size; idx++) {
            ImageResourceBlock res = irbsFound[idx];
            int id = res.getID();
            for (int k = 0, cnt2 = ids.length; k < cnt2; k++) {
                if(id == ids[k]) {
                    counter++;
                }
            } //EO search nested loop
        } //EO search loop
        return counter;
    }

    /**
     *  @param irbsFound IRBs in which must be counted IRBs with certain IDs 
     * @param ids IDs which IRBs must be counted.
     * @return n n - number of IRBs with this IDs.
     */
    public static int countIRBs(Vector irbsFound, int[] ids) {
        int counter = 0;
        for (int idx = 0, size = irbsFound.size(); idx < size; idx++) {
            ImageResourceBlock res = (ImageResourceBlock) irbsFound.elementAt(idx);
            int id = res.getID();
            for (int k = 0, cnt2 = ids.length; k < cnt2; k++) {
                if(id == ids[k]) {
                    counter++;
                }
            } //EO search nested loop
        } //EO search loop
        return counter;
    }

    /**
     *  @param reader reader in whose resources IRBs with certain IDs must be counted
     * @param ids IDs which IRBs must be counted.
     * @return n n - number of IRBs with this IDs.
     */
    public static int countIRBs(PSDReader reader, int[] ids) {
        return countIRBs(reader.getResources().resourceBlocks, ids);
    }

    /**
     * @see com.cytania.reader.ps6.ImageResourceBlock
     * @return irbs read from this stream
     */
    public static ImageResourceBlock[] readIRBs(InputStream in) {
        Vector v = new Vector();
        RandomAccessRO file;
        try {
            file = new UIOStreamBuilder(in).create();
            while (true) {
                ImageResourceBlock irb = new ImageResourceBlock(file);
                v.addElement(irb);
            }
        } catch (IOException ex) {
            ImageResourceBlock[] result = new ImageResourceBlock[v.size()];
            for (int i = 0, cnt = result.length; i < cnt; i++) {
                result[i] = (ImageResourceBlock) v.elementAt(i);
            }
            return result;
        }
    }

    /**
     * reads IRBs from this file and adds them to the provided vector
     * @param file
     * @param irbs vector in which IRBs must be collected
     * @return this vector
     * @see com.cytania.reader.ps6.ImageResourceBlock
     * @throws java.io.IOException if any problem occures
     */
    public static Vector readIRBs(RandomAccessRO file, Vector irbs) throws IOException {
        while (file.getFilePointer() < file.length()) {
            try {
                ImageResourceBlock irb = new ImageResourceBlock(file);
                irbs.addElement(irb);
            } catch (IOException ex) {
                break;
            }
        }
        return irbs;
    }

    /**
     * reads IRBs from this file beginning at offset and adds them to the provided vector
     * @param file
     * @param offset from which IRBs must be read
     * @param length max. number of bytes for which IRBs must be read
     * @param irbs vector in which IRBs must be collected
     * @return this vector
     * @see com.cytania.reader.ps6.ImageResourceBlock
     * @throws java.io.IOException if any problem occures
     */
    public static Vector readIRBs(RandomAccessRO file, long offset, int length, Vector irbs) throws IOException {
        file.seek(offset);
        while (file.getFilePointer() < offset + length) {
            try {
                ImageResourceBlock irb = new ImageResourceBlock(file);
                irbs.addElement(irb);
            } catch (IOException ex) {
                break;
            }
        }
        return irbs;
    }

    /**
     * reads IRBs from this file and adds them to the provided vector
     * @param file
     * @param length max. number of bytes for which IRBs must be read
     * @param irbs vector in which IRBs must be collected
     * @return this vector
     * @see com.cytania.reader.ps6.ImageResourceBlock
     * @throws java.io.IOException if any problem occures
     */
    public static Vector readIRBs(RandomAccessRO file, int length, Vector irbs) throws IOException {
        int counter = 0;
        while (file.getFilePointer() < file.length() && counter < length) {
            try {
                ImageResourceBlock irb = new ImageResourceBlock(file);
                irbs.addElement(irb);
                counter = counter + irb.getLength();
            } catch (IOException ex) {
                Sys.err.println(new StringBuffer(stringTable[2]).append(counter).toString());
                Sys.err.println(new StringBuffer(stringTable[3]).append(length).toString());
                break;
            }
        }
        return irbs;
    }

    /**
     * gets XMP from IRB-s with ID = 1060
     * @param reader reader whose resource blocks are searched
     * @return array of strings which are XMP records
     */
    public static String[] getXMP(PSDReader reader) {
        return getXMP(reader.getResources().resourceBlocks);
    }

    /**
     * gets XMP from IRB-s with ID = 1060
     * @param resBlocks array of @see {@link com.cytania.reader.ps6.ImageResourceBlock}-s
     * @return array of strings which are XMP records
     */
    public static String[] getXMP(ImageResourceBlock[] resBlocks) {
        ImageResourceBlock[] xmps = getIRBs(resBlocks, new int[]{1060});
        return decodeXMP(xmps);
    }

    /**
     * gets XMP from IRB-s with ID = 1060
     * @param vResBlocks vector with @see {@link com.cytania.reader.ps6.ImageResourceBlock}-s
     * @return array of strings which are XMP records
     */
    public static String[] getXMP(Vector vResBlocks) {
        ImageResourceBlock[] xmps = getIRBs(vResBlocks, new int[]{1060});
        return decodeXMP(xmps);
    }

    private static String[] decodeXMP(ImageResourceBlock[] xmpsIrb) {
        String[] result = new String[0];
        if (xmpsIrb != null && xmpsIrb.length > 0) {
            result = new String[xmpsIrb.length];
            int counter = 0;
            for (int idx = 0, size = xmpsIrb.length; idx < size; idx++) {
                byte[] data = xmpsIrb[idx].getData();
                try {
                    String text = IOutils.readUTF(data);
                    result[counter++] = text;
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (counter != result.length) {
                String[] trimmed = new String[counter];
                System.arraycopy(result, 0, trimmed, 0, counter);
                result = trimmed;
            }
        }
        return result;
    }

    /**
     * Tries to read thumbnail from IRB-s with IDs 1033 or 1036.
     * @param irbs array of @see {@link com.cytania.reader.ps6.ImageResourceBlock}-s
     * @param idx index of the thumbnail block to read.
     * @returns ImageProducer from which Image Object can be created or null.
     * @throws IOException
     */
    public static ImageProducer getThumbnailSource(ImageResourceBlock[] irbs, int idx)
            throws IOException {
        ImageResourceBlock[] thumbs = getIRBsWithThumbnails(irbs);
        if (thumbs != null && thumbs.length > 0) {
            return createThumbnailProducer(thumbs, idx);
        }
        return null;
    }

    /**
     * Tries to read thumbnail from IRB-s with IDs 1033 or 1036.
     * @param reader reader which contains ResourceBlockSection with thumbnails.
     * @param idx index of the thumbnail block to read.
     * @returns ImageProducer from which Image Object can be created or null.
     * @throws IOException
     */
    public static ImageProducer getThumbnailSource(PSDReader reader, int idx) throws IOException {
        return getThumbnailSource(reader.getResources().resourceBlocks, idx);
    }

    /**
     * Tries to read thumbnail from IRB-s with IDs 1033 or 1036.
     * @param irbs vector with @see {@link com.cytania.reader.ps6.ImageResourceBlock}-s
     * @param idx index of the thumbnail block to read.
     * @returns ImageProducer from which Image Object can be created or null.
     * @throws IOException
     */
    public static ImageProducer getThumbnailSource(Vector irbs, int idx) throws IOException {
        ImageResourceBlock[] thumbs = getIRBsWithThumbnails(irbs);
        if (thumbs != null && thumbs.length > 0) {
            return createThumbnailProducer(thumbs, idx);
        }
        return null;
    }

    private static ImageProducer createThumbnailProducer(ImageResourceBlock[] irbs, int idx) throws IOException
    {
        ImageProducer ip = null;
        byte[] data = irbs[idx].getData();
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ThumbnailResource tr = new ThumbnailResource(bais, data.length);
        byte[] thumbData = tr.getData();
        int dataFormat = tr.getDataFormat();
        if (dataFormat == 1) {
            byte[] jpgData = tr.getData();
            ip = new JpegReader(jpgData).getProducer(0);
        } else if (dataFormat == 0) {
            int width = tr.getThumbnailWidth();
            int height = tr.getThumbnailHeight();
            int tbpr = tr.getThumbnailWidthBytes();
            ip = new RawThumbnailProducer(width, height, tbpr, thumbData);
        } else {
            throw new IOException(new StringBuffer(stringTable[1]).append(dataFormat).toString());
        }
        return ip;
    }
}
// EOF PSDutils.java
