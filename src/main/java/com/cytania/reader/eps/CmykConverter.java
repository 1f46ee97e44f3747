/*
 * Converts 8-bit CMYK pixels into opaque packed RGB ints, one int per pixel, reading the four
 * channel bytes in the order chosen by byteOrder. Each color is computed as 255 minus its ink
 * minus black, clamped at 0. Cmyk16Converter overrides only the two read methods and keeps this
 * loop.
 */
package com.cytania.reader.eps;

class CmykConverter extends PackedConverter{

    public CmykConverter(int bpp, int byteOrder) {
        super(bpp, byteOrder);
    }

    /**
     * Pixels are bpp bytes apart, and only the first four bytes of each pixel are read. Alpha is
     * forced to 0xff, and a byteOrder that is neither 18761 nor 19789 ends in a RuntimeException.
     */
    public int[] convert(int[] buffer, int start, byte[] data, int totalChannels) {
        boolean stopFlag = EPSPixelConverterFactory.stopFlag;
        // 18761 = "II" (little endian)
        if (byteOrder == 18761){
            for (int i = 0; i < totalChannels; i++) {
                buffer[i] = 0xff000000 | readInt49(data, start + i * bpp);
                if(stopFlag) return buffer;
                if(stopFlag) break;
            }
            if(!stopFlag) return buffer;
        }
        // 19789 = "MM" (big endian)
        if (byteOrder == 19789){
            for (int i = 0; i < totalChannels; i++) {
                buffer[i] = 0xff000000 | readInt4D(data, start + i * bpp);
                if(stopFlag) return buffer;
                if(stopFlag) break;
            }
            if(!stopFlag) return buffer;
        }
        throw new RuntimeException(errorMessage);
    }

    /**
     * Little-endian layout is C, M, Y, K. For example, C 0, M 100, Y 255, K 50 gives red 205,
     * green 105, and blue -50 clamped to 0, so the result is 0xCD6900.
     */
    protected int readInt49(byte[] data, int pos) {
 			int c = data[pos] & 0xff;
 			int m = data[pos + 1] & 0xff;
 			int y = data[pos + 2] & 0xff;
 			int k = data[pos + 3] & 0xff;
			c = 255 - c - k;
			c = c > 255 ? 255 : (c < 0 ? 0 : c);
			m = 255 - m - k;
			m = m > 255 ? 255 : (m < 0 ? 0 : m);
			y = 255 - y - k;
			y = y > 255 ? 255 : (y < 0 ? 0 : y);
			return (c << 16) + (m << 8) + (y);
    }

    /**
     * Big-endian layout reverses the bytes to K, Y, M, C, so the same pixel stored in this order
     * yields the same color.
     */
    protected int readInt4D(byte[] data, int pos) {
 			int k = data[pos] & 0xff;
 			int y = data[pos + 1] & 0xff;
 			int m = data[pos + 2] & 0xff;
 			int c = data[pos + 3] & 0xff;
			c = 255 - c - k;
			c = c > 255 ? 255 : (c < 0 ? 0 : c);
			m = 255 - m - k;
			m = m > 255 ? 255 : (m < 0 ? 0 : m);
			y = 255 - y - k;
			y = y > 255 ? 255 : (y < 0 ? 0 : y);
			return (c << 16) + (m << 8) + (y << 0);
    }private static String errorMessage;
    static {
        // decodes errorMessage
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        while (index < length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        errorMessage = new String(chars).intern();
    }
}
