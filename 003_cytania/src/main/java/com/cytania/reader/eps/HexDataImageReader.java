/*
 * Describes a single one-channel image whose size and bit depth come from a HexImageInfo, reading
 * from that info's stream. Pixel production goes to HexImageProducer instances, which receive this
 * reader and the listener for the index. A region of interest can be stored for index 0 only.
 * Channel masks depend solely on bitsPerComponent, where 1 and 8 are accepted and any other value
 * throws. The static hexValues table maps byte values to hex digit values for use within the
 * package.
 */
package com.cytania.reader.eps;

import com.cytania.reader.AbstractImageReader;

import java.awt.Rectangle;
import java.awt.image.ImageProducer;

class HexDataImageReader extends AbstractImageReader {
    public HexDataImageReader(HexImageInfo info)
    {
        this.info = info;
        ro = info.stream;
    }

    public int getImageCount()
    {
        return 1;
    }

    public ImageProducer getProducer(int imageIndex)
    {
        return new HexImageProducer(this, getListener(imageIndex));
    }

    public ImageProducer getProducer(int imageIndex, int options)
    {
        return new HexImageProducer(this, options, getListener(imageIndex));
    }

    public int getWidth(int imageIndex)
    {
        return info.width;
    }

    public int getHeight(int imageIndex)
    {
        return info.height;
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

    public int getChannelCount(int imageIndex)
    {
        return 1;
    }

    public long getAvailableChannels(int imageIndex)
    {
        switch(info.bitsPerComponent)
        {
            default:
                // The exception text is the messages prefix followed by the rejected depth, e.g.
                // 4.
                throw new IllegalArgumentException((new StringBuffer(messages)).append(info.bitsPerComponent).toString());

            case 1:
                // For 1-bit data the available mask is the original 0x10000 plus 0x40000 (327680 =
                // 0x50000). For 8-bit data both masks are 0x40000.
                return 327680L;

            case 8:
                return 0x40000L;
        }
    }

    public long getOriginalChannels(int imageIndex)
    {
        switch(info.bitsPerComponent)
        {
            default:
                throw new IllegalArgumentException((new StringBuffer(messages)).append(info.bitsPerComponent).toString());

            case 1:
                return 0x10000L;

            case 8:
                return 0x40000L;
        }
    }

    private static String decode(String s)
    {
        char chars[] = s.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final char hexDigits[] = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
        'A', 'B', 'C', 'D', 'E', 'F'
    };
    /**
     * Indexed by byte value: '0' (48) gives 0 and 'A' (65) gives 10, while lowercase 'a' and every
     * non-digit give -1.
     */
    static int hexValues[] = new int[256];
    HexImageInfo info;
    Rectangle roi;
    private static String messages = decode("");

    static 
    {
        // Every entry starts at -1, so only the sixteen uppercase hex digits set below map to
        // 0–15.
        for(int i = 0; i < hexValues.length; i++)
        {
            hexValues[i] = -1;
        }

        for(int i = 0; i < hexDigits.length; i++)
        {
            hexValues[hexDigits[i]] = i;
        }

    }
}
