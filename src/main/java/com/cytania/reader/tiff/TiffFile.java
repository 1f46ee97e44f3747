package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.java.util.Hashtable;
import com.cytania.java.util.Vector;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.jpeg.JpegFile;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The TiffFile class is the class to use for most
 * image-file-related functions when the image-file
 * is a TIFF file.  Its parent class is ImageFile,
 * and TiffFile is the implementation for TIFF image files
 * of the generic ImageFile interface.<P>.
 *
 * A TiffFile is instantiated with an IOParameterBlock,
 * or with a header and a list of Image File Directories (IFDs).
 * This class can then be queried for information about
 * the TIFF file, as with the ImageFile class.  It is also
 * used to instantiate IFDReader objects, which do the
 * actual work of reading the image data from the TIFF
 * file.
 */
public class TiffFile extends ImageFile {

    public final TiffImageFileHeader header;
    //List with IFDs of image and their children
    //IFDs can have more than one children.
    //The whole tree structure is reconstructed
    //when TiffFile is created (resp. initialized)
    protected Vector ifds = new Vector();
    //The whole tree structure is flatened.
    Vector flatIfds = new Vector();
    //list of IFDs that reference image data, all of them are in flatIfds
    protected Vector images = new Vector();
    //list of IFDs that reference a thumbnail, all of them are in flatIfds
    protected Vector thumbnails = new Vector();
    int numImages;
    int numThumbnails;
    //byte order taken from the header
    int byteOrder;

    //true if the Make entry of the first IFD contains stringTable[1]
    boolean makeMatched;

    Hashtable seenOffsets = new Hashtable();

    int rawProcessType = 0;

    //holds some strings
    private final static String[] stringTable;

    public TiffFile(TiffImageFileHeader header, ImageFileDirectory[] list) {
        this.header = header;
        for (int i = 0; i < list.length; i++) {
            ifds.add(list[i]);
        }
        initialize();
    }

    public TiffFile(IOParameterBlock ipb) throws IOException {
        ro = ipb.getSourceStream();
        ro.seek(0); // go to start of file
        this.header = new TiffImageFileHeader(ro);
        long ifdOff = header.getOffset();
        byteOrder = header.getByteOrder();
        readIFDChain(ifdOff, ro);
        initialize();
    }

    private void initialize() {
        createFlatStruct();
        numImages = countImages();
        numThumbnails = countThumbnails();

        if (ifds.size() > 0) {
            String make = ((ImageFileDirectory) ifds.elementAt(0)).get.make();
            if (make != null && make.toUpperCase().indexOf(stringTable[1]) >= 0) {
                makeMatched = true;
            }
        }
    }

    public int length() {
        int pos = 8;//header length
        for (int i = 0, I = flatIfds.size(); i < I; i++) {
            ImageFileDirectory ifd = getIFD(i);
            pos += ifd.length();//ifd table +pointers
            //TODO: take data (Bits per sample, exif maker note)
            //and data area bytes count in length
        }
        return pos;
    }

    public ImageFileDirectory getImageIFD(int index) {
        if (images.size() > index) {
            return (ImageFileDirectory) images.elementAt(index);
        }
        return null;
    }

    public ImageFileDirectory getThumbnailIFD(int index) {
        return (ImageFileDirectory) thumbnails.elementAt(index);
    }

    @Override
    public int getThumbnailCount() {
        return thumbnails.size();
    }

    @Override
    public String getType() {
        return stringTable[0];
    }

    @Override
    public ImageReader getImageReader(int i) {
        ImageFileDirectory ifd = getIFD(i);
        return new IFDReader(ifd);
    }

    @Override
    public ImageReader getThumbnailReader(int i) throws IOException {
        ImageFileDirectory thumbIFD = getThumbnailIFD(i);
        return new IFDReader(thumbIFD);
    }

    public ImageFile getThumbnailForImage(int imageNumber) throws IOException {
        ImageFileDirectory ifd = getImageIFD(imageNumber);
        if (ifd != null) {
            return ifd.misc.getThumbnail(0);
        }
        return null;
    }

    private void readIFDChain(long ifdOff, RandomAccessInput ro) {
        try {
            long streamLength = ro.length();

            while (ifdOff > 0 && ifdOff < streamLength) {
                ro.seek(ifdOff);

                ImageFileDirectory ifd = createIFD(ro);

                ifds.add(ifd);

                ifdOff = ifd.getNextIFDoffset();

                //If the file contains a loop registerOffset won't allow
                //to read the same IFD twice.
                if (!registerOffset(ifdOff)) {
                    break;
                }
            }
        } catch (Throwable e) {
            Debug.error(e);
        }
    }

    protected ImageFileDirectory createIFD(RandomAccessInput ro) throws IOException {
        return new ImageFileDirectory(ro, this, byteOrder);
    }

    public static boolean canRead(byte[] magic) {
        if ((magic == null) || (magic.length < 4)) {
            return false;
        } else if (magic[0] == 'I' && magic[1] == 'I') // 'M' for Motorola, 'I' for Intel
        {
            if (magic[2] == 42 && magic[3] == 0) // Intel, test little-endian 42
            {
                return true;
            }
        } else if (magic[0] == 'M' && magic[1] == 'M') // 'M' for Motorola, 'I' for Intel
        {
            if (magic[2] == 0 && magic[3] == 42) // Motorola, test big-endian 42
            {
                return true;
            }
        }
        return false;
    }

    public static int getByteOrder(byte[] magic) {
        return (magic[0] << 8) | magic[1];
    }

    public static int getByteOrder(byte[] magic, int offset) {
        return (magic[offset] << 8) | magic[offset + 1];
    }

    public void debug() {
        header.debug();
        //debug info from ifds
        for (int i = 0, I = ifds.size(); i < I; i++) {
            ImageFileDirectory ifd = (ImageFileDirectory) ifds.elementAt(i);
            ifd.misc.debug(stringTable[4] + i + stringTable[2] + Long.toHexString(ifd.ifdOffset) + stringTable[3] + Long.toHexString(ifd.nextOffset));
        }

    }

    /**
     * count image IFDs and build images list
     */
    protected int countImages() {
        //number of top level images
        int sum = 0;
        for (int ii = 0, II = ifds.size(); ii < II; ii++) {
            ImageFileDirectory ifd = (ImageFileDirectory) ifds.elementAt(ii);
            if (ifd.bool.isImage() || ifd.bool.isPage()) {
                images.add(ifd);
                sum++;
            }
        }
        for (int ii = 0, II = ifds.size(); ii < II; ii++) {
            ImageFileDirectory ifd = (ImageFileDirectory) ifds.elementAt(ii);
            sum += countChildrenWithImage(ifd);
        }
        return sum;
    }

    /**
     * count thumbnails and build thumbnails list
     */
    protected int countThumbnails() {
        int sum = 0;
        for (int ii = 0, II = ifds.size(); ii < II; ii++) {
            ImageFileDirectory ifd = (ImageFileDirectory) ifds.elementAt(ii);
            if (ifd.bool.isThumbnail()) {
                thumbnails.add(ifd);
                sum++;
            }
        }
        for (int ii = 0, II = ifds.size(); ii < II; ii++) {
            ImageFileDirectory ifd = (ImageFileDirectory) ifds.elementAt(ii);
            sum += countChildrenWithThumbnail(ifd);
        }
        return sum;
    }

    /**
     * True if there are more IFDs than image IFDs
     */
    public boolean containsEmptyIFDs() {
        if (flatIfds.size() > numImages) {
            return true;
        }
        return false;
    }

    protected void createFlatStruct() {
        for (int ii = 0, II = ifds.size(); ii < II; ii++) {
            ImageFileDirectory ifd = (ImageFileDirectory) ifds.elementAt(ii);
            addChildren(flatIfds, ifd);
        }
    }

    protected static void addChildren(Vector list, ImageFileDirectory ifd) {
        int ifdCount = ifd.misc.getIFDCount();
        list.add(ifd);
        for (int i = 0; i < ifdCount; i++) {
            addChildren(list, ifd.misc.getIFDAt(i));
        }
    }

    protected int countChildrenWithImage(ImageFileDirectory ifd) {
        int sum = 0;
        int ifdCount = ifd.misc.getIFDCount();

        for (int ii = 0; ii < ifdCount; ii++) {
            ImageFileDirectory childIFD = ifd.misc.getIFDAt(ii);
            if (childIFD.bool.isImage() || childIFD.bool.isPage()) {
                images.add(childIFD);
                sum++;
            }
        }
        for (int ii = 0; ii < ifdCount; ii++) {
            sum += countChildrenWithImage(ifd.misc.getIFDAt(ii));
        }
        return sum;
    }

    protected int countChildrenWithThumbnail(ImageFileDirectory ifd) {
        int sum = 0;
        int ifdCount = ifd.misc.getIFDCount();

        for (int ii = 0; ii < ifdCount; ii++) {
            ImageFileDirectory childIFD = ifd.misc.getIFDAt(ii);
            if (childIFD.bool.isThumbnail()) {
                thumbnails.add(childIFD);
                sum++;
            }
        }
        for (int ii = 0; ii < ifdCount; ii++) {
            sum += countChildrenWithThumbnail(ifd.misc.getIFDAt(ii));
        }
        return sum;
    }

    @Override
    public int getImageCount() {
        return images.size();
    }

    public int getIFDCount() {
        return flatIfds.size();
    }

    public int getTopIFDCount() {
        return ifds.size();
    }

    public ImageFileDirectory getIFD(int index) {
        return (ImageFileDirectory) flatIfds.elementAt(index);
    }

    public ImageFileDirectory getTopLevelIFD(int i) {
        return (ImageFileDirectory) ifds.elementAt(i);
    }

    public ImageFileDirectory[] getTopLevelIFDs() {
        ImageFileDirectory[] idfs = new ImageFileDirectory[ifds.size()];
        ifds.toArray(idfs);
        return idfs;
    }

    public ImageFile[] getApp13Thumbnails() throws IOException {
        int cnt = getImageCount();
        Vector thumbnails = new Vector();
        for (int i = 0; i < cnt; i++) {
            ImageFileDirectory ifd = getIFD(i);
            int size = ifd.misc.getThumbnailCount();
            for (int j = 0; j < size; j++) {
                ImageFile thumb = ifd.misc.getThumbnail(j);
                if (thumb != null) {
                    thumbnails.add(thumb);
                }
            }
        }
        ImageFile[] result = new ImageFile[thumbnails.size()];
        thumbnails.toArray(result);
        return result;
    }

    /**
     * Save imageFile as a new Tiff file.
     */
    public boolean saveAs(IOParameterBlock ipb) {
        RandomAccessOutput ro = null;
        try {
            ro = ipb.getDestinationStream();
            TiffUtils.writeHeader(ro);
            IFDUtils.writeIFDs(ro, new IFDIterator(this), 8, true);
            return true;
        } catch (IOException ie) {
            Debug.print(ie);
        } finally {
            IOutils.closeStream(ro);
        }
        return false;
    }

    public ImageReader getReader(ImageFileDirectory ifd) {
        if (ifd != null) {
            if (ifd.reader == null) {
                ifd.reader = new IFDReader(ifd, this);
            }
            return ifd.reader;
        }
        return null;
    }

    @Override
    public ImageInfo getImageInfo(int index) {
        ImageFileDirectory ifd = getImageIFD(index);
        return ifd.getImageInfo();
    }

    public int getJpegCount() {
        int cnt = getIFDCount();
        int jpegCount = 0;
        for (int i = 0; i < cnt; i++) {
            ImageFileDirectory ifd = getIFD(i);
            if (ifd.bool.hasJPEG()) {
                jpegCount++;
            }
        }
        return jpegCount;
    }

    /**
     * Returns JPEG image that is embedded in this file
     */
    public JpegFile getJpegFile(int index) {
        int cnt = getIFDCount();
        int jpegCount = 0;
        for (int i = 0; i < cnt; i++) {
            ImageFileDirectory ifd = getIFD(i);
            if (ifd.bool.hasJPEG()) {
                if (jpegCount++ == index) {
                    return getJpegFile(ifd);
                }
            }
        }
        return null;
    }

    /**
     * Save JPEG embedded in TIF file to given OutputStream
     */
    public boolean saveJPEG(int index, OutputStream os) {
        int cnt = getIFDCount();
        int jpegCount = 0;
        for (int i = 0; i < cnt; i++) {
            ImageFileDirectory ifd = getIFD(i);
            if (ifd.bool.hasJPEG()) {
                if (jpegCount++ == index) {
                    try {
                        IOutils.copy(ifd.get.jpegSOI(), ifd.get.jpegDataLength(), ro, os);
                        return true;
                    } catch (IOException ie) {
                        Debug.print(ie);
                        return false;
                    }
                }
            }
        }
        return false;
    }

    public JpegFile getJpegFile(ImageFileDirectory ifd) {
        long jpegImageOffset = ifd.get.jpegSOI();
        int jpegImageLength = ifd.get.jpegDataLength();

        if (jpegImageOffset > 0 && jpegImageLength > 0) {
            try {
                if (jpegImageLength > ro.length() - jpegImageOffset) {
                    return null;
                }
                byte[] jpegData = new byte[jpegImageLength];
                ro.seek(jpegImageOffset);
                ro.readFully(jpegData);
                IOParameterBlock ipb = new IOParameterBlock().setSource(jpegData);
                return new JpegFile(ipb);
            } catch (IOException ie) {
                //ignore
            }
        }
        return null;
    }

    public void setRawProcessType(int rawProcessType) {
        this.rawProcessType = rawProcessType;
    }

    /**
     * Registers an offset address to detect loops in the tif file.
     * Returns false if the address was already registered.
     */
    boolean registerOffset(long offset) {
        Long of = new Long(offset);
        Object o = seenOffsets.get(of);
        if (o != null) {
            return false;
        }
        seenOffsets.put(of, of);
        return true;
    }

    static {
        String[] s = new String[5];
        char[] c;
        s[0] = new String(c = "".toCharArray()).intern();
        s[1] = new String(c = "".toCharArray()).intern();
        s[2] = new String(c = "".toCharArray()).intern();
        s[3] = new String(c = "".toCharArray()).intern();
        s[4] = new String(c = "".toCharArray()).intern();
        stringTable = s;
    }
}
