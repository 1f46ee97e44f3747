/*
 * Reads one image embedded in an EPS stream, described by an EmbeddedImageInfo. Every read path
 * starts with seekToData, which finds the line after the info's data marker once and caches that
 * position, then reads the first data line and checks its first four characters against
 * headerMarker. A match means hex-encoded JPEG and an encoding above 2 means ASCII85-encoded JPEG;
 * both are decoded and handed to JpegReader. Otherwise ro is rewound to the data start for an
 * EmbeddedImageProducer. Channel counts and masks come from the info's colorSpace,
 * bitsPerComponent and formatMode through pixelFormatCode and colorSpaceIndex.
 */
package com.cytania.reader.eps;

import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.ASCII85InputStream;
import com.cytania.uio.io.HexInputStream;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.RandomAccessInputStream;

import java.awt.Rectangle;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.io.OutputStream;

class EpsEmbeddedImageReader extends AbstractImageReader {
    /**
     * Keeps the info and reads from its stream through the inherited ro field, whose file pointer
     * every method below moves.
     */
    public EpsEmbeddedImageReader(EmbeddedImageInfo imageInfo)
    {
        this.imageInfo = imageInfo;
        ro = imageInfo.stream;
    }

    public int getImageCount()
    {
        return 1;
    }

    public boolean isJPEG()
    {
        try {
            // Reading the first line moves ro past the data start; any later reader must call
            // seekToData again, which seeks back.
            seekToData();
            byte b[] = ro.readByteLine();
            ByteArrayTextSequence bts = new ByteArrayTextSequence(b);
            bts = (ByteArrayTextSequence) bts.subSequence(0, 4);
            if(bts.equals(headerMarker)) return true;
            // An encoding above 2 counts as JPEG even when the first line lacks the marker. An
            // IOException makes the answer false.
            if(imageInfo.encoding > 2) return true;
        } catch(IOException e) {
            return false;
        }
        return false;
    }

    /**
     * Decodes the embedded JPEG with the same test as isJPEG and copies it to output in 4096-byte
     * chunks through a JpegEoiOutputStream. Returns true when the wrapper throws
     * EoiReachedException, or when it had seen the end-of-image marker by the time input ran out.
     * Returns false when no JPEG encoding applies or the length check ends the loop. Once copying
     * starts, the wrapper is closed in every case.
     */
    public boolean saveJPEG(OutputStream output)
            throws IOException
    {
        long dataPosition = seekToData();
        RandomAccessRO dataStream = null;
        byte b[] = ro.readByteLine();
        ByteArrayTextSequence bts = new ByteArrayTextSequence(b);
        bts = (ByteArrayTextSequence) bts.subSequence(0, 4);
        if(bts.equals(headerMarker))
        {
            // Rewinds over the line consumed by the marker test so the hex decoder starts at the
            // first data byte.
            ro.seek(dataPosition);
            HexInputStream in = new HexInputStream(new RandomAccessInputStream(ro, dataPosition));
            // hex encoded DCT
            dataStream = new UIOStreamBuilder(in).create();
        } else
        if(imageInfo.encoding > 2)
        {
            ro.seek(dataPosition);
            // The ASCII85 stream is created at the current pointer only on its first call; later
            // calls return the same stream at whatever point it has reached.
            ASCII85InputStream dis = getAscii85Stream(ro);
            dataStream = new UIOStreamBuilder(dis).create();
        }
        if(dataStream != null)
        {
            JpegEoiOutputStream os = new JpegEoiOutputStream(output);
            byte data[] = new byte[4096];
            try
            {
                // with the control flag set the first read happens before the length check
                boolean skipCheck = EPSReader.controlFlag;
                // Compares the decoded stream's pointer plus the data start with the raw stream's
                // length, so the copy can also end before read returns -1.
                while(skipCheck || (dataStream.getFilePointer() + dataPosition < ro.length()))
                {
                    skipCheck = false;
                    int count = dataStream.read(data);
                    if(count < 0)
                    {
                        // Input is exhausted, so success depends on whether the wrapper saw the
                        // end-of-image marker.
                        return os.eoiFound;
                    }
                    os.write(data, 0, count);
                }
            }
            catch(EoiReachedException eoie)
            {
                return true;
            }
            finally
            {
                IOutils.closeStream(os);
            }
            return false;
        } else
        {
            return false;
        }
    }

    /**
     * Chooses the producer with the same three-way test as saveJPEG and passes the stored roi to
     * JpegReader for both JPEG encodings. An IOException is printed and yields null.
     */
    public ImageProducer getProducer(int imageIndex)
    {
        try
        {
            long dataPosition = seekToData();
            byte b[] = ro.readByteLine();
            ByteArrayTextSequence bts = new ByteArrayTextSequence(b);
            bts = (ByteArrayTextSequence) bts.subSequence(0, 4);
            if(bts.equals(headerMarker))
            {
                ro.seek(dataPosition);
                HexInputStream in = new HexInputStream(new RandomAccessInputStream(ro, dataPosition));
                RandomAccessRO dataStream = new UIOStreamBuilder(in).create();
                JpegReader r = new JpegReader(dataStream);
                r.setROI(0, roi);
                return r.getProducer(0);
            }
            // A data start of -1 means seekToData found no marker line, so there is nothing to
            // read. This is checked only after the hex-marker test.
            if(dataPosition < 0L)
            {
                return null;
            }
            if(imageInfo.encoding > 2)
            {
                ro.seek(dataPosition);
                ASCII85InputStream dis = getAscii85Stream(ro);
                RandomAccessRO jpegStream = new UIOStreamBuilder(dis).create();
                JpegReader r = new JpegReader(jpegStream);
                r.setROI(0, roi);
                return r.getProducer(0);
            }
            // Rewinds ro to the data start before handing this reader to the producer, undoing the
            // line read for the marker test.
            ro.seek(dataPosition);
            EmbeddedImageProducer isp = new EmbeddedImageProducer(this, getListener(imageIndex));
            return isp;
        }
        catch(IOException io)
        {
            io.printStackTrace();
        }
        return null;
    }

    /**
     * Makes the same selection as getProducer(int), with options forwarded to JpegReader or to the
     * EmbeddedImageProducer.
     */
    public ImageProducer getProducer(int imageIndex, int options)
    {
        try
        {
            long dataPosition = seekToData();
            byte b[] = ro.readByteLine();
            ByteArrayTextSequence bts = new ByteArrayTextSequence(b);
            bts = (ByteArrayTextSequence) bts.subSequence(0, 4);
            if(bts.equals(headerMarker))
            {
                ro.seek(dataPosition);
                HexInputStream in = new HexInputStream(new RandomAccessInputStream(ro, dataPosition));
                RandomAccessRO dataStream = new UIOStreamBuilder(in).create();
                JpegReader r = new JpegReader(dataStream);
                r.setROI(0, roi);
                return r.getProducer(0, options);
            }
            if(dataPosition < 0L)
            {
                return null;
            }
            if(imageInfo.encoding > 2)
            {
                ro.seek(dataPosition);
                ASCII85InputStream dis = getAscii85Stream(ro);
                RandomAccessRO jpegStream = new UIOStreamBuilder(dis).create();
                JpegReader r = new JpegReader(jpegStream);
                r.setROI(0, roi);
                return r.getProducer(0, options);
            } else
            {
                ro.seek(dataPosition);
                EmbeddedImageProducer isp = new EmbeddedImageProducer(this, options, getListener(imageIndex));
                return isp;
            }
        }
        catch(IOException io)
        {
            io.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the position just after the first line, from imageInfo.searchStart onward, whose
     * trimmed text equals imageInfo.dataMarker. The first success is cached in dataStart, and
     * later calls only seek to it. When no line matches, dataStart stays -1, -1 is returned and
     * the next call scans again.
     */
    long seekToData()
            throws IOException
    {
        if(dataStart < 0L)
        {
            ro.seek(imageInfo.searchStart);
            while(ro.getFilePointer() < ro.length())
            {
                byte b[] = ro.readByteLine();
                TextSequence line = TextSequenceUtil.trim(new ByteArrayTextSequence(b));
                if(!imageInfo.dataMarker.equals(line))
                {
                    continue;
                }
                // readByteLine has already consumed the marker line, so the pointer is at the
                // first data line.
                dataStart = ro.getFilePointer();
                return dataStart;
            }
            if(EPSReader.controlFlag)
            {
                ro.seek(dataStart);
            }
        } else
        {
            ro.seek(dataStart);
        }
        return dataStart;
    }

    public int getWidth(int imageIndex)
    {
        return imageInfo.width;
    }

    public int getHeight(int imageIndex)
    {
        return imageInfo.height;
    }

    public void setROI(int imageIndex, Rectangle r)
    {
        if(imageIndex != 0)
        {
            throw new ArrayIndexOutOfBoundsException();
        } else
        {
            roi = r;
            return;
        }
    }

    public Rectangle getROI(int imageIndex)
    {
        if(imageIndex != 0)
        {
            throw new ArrayIndexOutOfBoundsException();
        } else
        {
            return roi;
        }
    }

    /**
     * Maps colorSpace 1 to one channel, 2 and 3 to three, and 4 to four. Any other value,
     * including 0, throws with the strings[2] prefix and the value.
     */
    public int getChannelCount(int imageIndex)
    {
        switch(imageInfo.colorSpace)
        {
            default:
                throw new IllegalArgumentException((new StringBuffer(strings[2])).append(imageInfo.colorSpace).toString());

            case 1:
                return 1;

            case 2:
            case 3:
                return 3;

            case 4:
                return 4;
        }
    }

    /**
     * Created lazily from ro's current pointer and then reused, so the first caller fixes where
     * ASCII85 decoding starts.
     */
    ASCII85InputStream getAscii85Stream(RandomAccessRO ro)
            throws IOException
    {
        if(ascii85Stream == null)
        {
            long dataPosition = ro.getFilePointer();
            RandomAccessInputStream in = new RandomAccessInputStream(ro, dataPosition);
            ascii85Stream = new ASCII85InputStream(in);
        }
        return ascii85Stream;
    }

    /**
     * With formatMode 1 the answer follows pixelFormatCode, otherwise colorSpaceIndex. Wherever
     * getOriginalChannels returns a mask for the same info, this one includes all its bits. For
     * example, the four-component 120 becomes 127, and 1-bit gray's 0x10000 becomes 0x50000
     * (327680).
     */
    public long getAvailableChannels(int imageIndex)
    {
        if(imageInfo.formatMode == 1)
        {
            switch(pixelFormatCode(this))
            {
                default:
                    throw new IllegalArgumentException((new StringBuffer(strings[1])).append(pixelFormatCode(this)).toString());

                case 0:
                    switch(imageInfo.bitsPerComponent)
                    {
                        default:
                            throw new IllegalArgumentException((new StringBuffer(strings[0])).append(imageInfo.bitsPerComponent).toString());

                        case 1:
                            return 327680L;

                        case 8:
                        case 16:
                            return 262144L;
                    }

                case 2:
                    // Shift chains build runs of bits: this one is 1|2|4 = 7. The 8L chain below
                    // is 8|16|32|64 = 120, and the 128L chain is 128|256|512 = 896.
                    return 1L | 1L << 1 | 1L << 1 << 1;

                case 5:
                    return 1L | 1L << 1 | 1L << 1 << 1 | (8L | 8L << 1 | 8L << 1 << 1 | 8L << 1 << 1 << 1);

                case 8:
                    return 0x80L | 128L << 1 | 128L << 1 << 1 | (1L | 1L << 1 | 1L << 1 << 1);
            }
        }
        switch(colorSpaceIndex(this))
        {
            default:
                throw new IllegalArgumentException((new StringBuffer(strings[2])).append(imageInfo.colorSpace).toString());

            case 0:
                return 327680L;

            case 3:
                return 1L | 1L << 1 | 1L << 1 << 1;

            case 2:
                return 1L | 1L << 1 | 1L << 1 << 1 | 0x20000L;

            case 9:
                return 1L | 1L << 1 | 1L << 1 << 1 | (0x80L | 128L << 1 | 128L << 1 << 1);

            case 4:
                return 1L | 1L << 1 | 1L << 1 << 1 | (8L | 8L << 1 | 8L << 1 << 1 | 8L << 1 << 1 << 1);
        }
    }

    /**
     * Mirrors getAvailableChannels without the added bits. For colorSpaceIndex 0 the mask depends
     * on bitsPerComponent: 0x10000 for 1 and 262144 (0x40000) for 8 or 16. Any other depth throws
     * with the strings[0] prefix.
     */
    public long getOriginalChannels(int imageIndex)
    {
        if(imageInfo.formatMode == 1)
        {
            switch(pixelFormatCode(this))
            {
                default:
                    throw new IllegalArgumentException((new StringBuffer(strings[1])).append(pixelFormatCode(this)).toString());

                case 0:
                    switch(imageInfo.bitsPerComponent)
                    {
                        default:
                            throw new IllegalArgumentException((new StringBuffer(strings[0])).append(imageInfo.bitsPerComponent).toString());

                        case 1:
                            return 0x10000L;

                        case 8:
                        case 16:
                            return 262144L;
                    }

                case 2:
                    return 1L | 1L << 1 | 1L << 1 << 1;

                case 5:
                    return 8L | 8L << 1 | 8L << 1 << 1 | 8L << 1 << 1 << 1;

                case 8:
                    return 0x80L | 128L << 1 | 128L << 1 << 1;
            }
        }
        switch(colorSpaceIndex(this))
        {
            default:
                throw new IllegalArgumentException((new StringBuffer(strings[2])).append(imageInfo.colorSpace).toString());

            case 0:
                switch(imageInfo.bitsPerComponent)
                {
                    case 8:
                    case 16:
                        return 262144L;

                    case 1:
                        return 0x10000L;
                }
                throw new IllegalArgumentException((new StringBuffer(strings[0])).append(imageInfo.bitsPerComponent).toString());

            case 1:
                return 262144L;

            case 2:
                return 0x20000L;

            case 3:
                return 1L | 1L << 1 | 1L << 1 << 1;

            case 9:
                return 0x80L | 128L << 1 | 128L << 1 << 1;

            case 4:
                return 8L | 8L << 1 | 8L << 1 << 1 | 8L << 1 << 1 << 1;
        }
    }

    /**
     * Maps colorSpace 0, 2, 3 and 4 to codes 0, 8, 2 and 5 for the formatMode 1 path. Other values
     * throw, so colorSpace 1 is rejected here.
     */
    static int pixelFormatCode(EpsEmbeddedImageReader reader)
    {
        switch(reader.imageInfo.colorSpace)
        {
            default:
                throw new IllegalArgumentException((new StringBuffer(strings[2])).append(reader.imageInfo.colorSpace).toString());

            case 0:
                return 0;

            case 3:
                return 2;

            case 2:
                return 8;

            case 4:
                return 5;
        }
    }

    /**
     * Maps colorSpace 1 to 0, 2 to 9, and 3 and 4 to themselves for the path without formatMode 1.
     * Other values throw, so colorSpace 0 is rejected here.
     */
    static int colorSpaceIndex(EpsEmbeddedImageReader reader)
    {
        switch(reader.imageInfo.colorSpace)
        {
            default:
                throw new IllegalArgumentException((new StringBuffer(strings[2])).append(reader.imageInfo.colorSpace).toString());

            case 1:
                return 0;

            case 3:
            case 4:
                return reader.imageInfo.colorSpace;

            case 2:
                return 9;
        }
    }

    /**
     * XORs each character with one of five fixed keys, chosen by its index modulo 5, and interns
     * the result.
     */
    private static String decode(String s)
    {
        char chars[] = s.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Built from strings[3] and compared with the first four characters of the first data line to
     * detect hex-encoded JPEG data.
     */
    static final TextSequence headerMarker;
    EmbeddedImageInfo imageInfo;
    Rectangle roi;
    /**
     * Holds -1 until seekToData finds the marker, and the cached data start afterwards.
     */
    long dataStart;
    /**
     * Shared ASCII85 decoder, null until getAscii85Stream first builds it.
     */
    ASCII85InputStream ascii85Stream;
    private static String strings[];

    static 
    {
        // strings[0], [1] and [2] prefix the exception messages for a bad bitsPerComponent, pixel
        // format code and color space. strings[3] feeds headerMarker, so it must be set first.
        strings = new String[4];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        headerMarker = new StringTextSequence(strings[3]);
    }

    {
        dataStart = -1L;
    }
}
