/*
 * Turns CMYK pixels stored with 16 bits per channel into packed RGB ints, and pulls single 16-bit
 * channels out of them. It reuses CmykConverter.convert, which picks readInt49 or readInt4D by
 * byteOrder and adds the opaque alpha byte. Each color becomes 255 minus its ink minus black,
 * clamped to 0..255.
 */
package com.cytania.reader.eps;

class Cmyk16Converter extends CmykConverter {

    public Cmyk16Converter(int bpp, int byteOrder) {
        super(bpp, byteOrder);
    }

    /**
     * Little-endian path: each channel is a low byte then a high byte, and the square root folds
     * 0..65535 into 0..255. For example, bytes 00 40 give 16384, whose root is 128, so with k at 0
     * red becomes 127.
     */
    protected int readInt49(byte[] data, int pos) {
				int c = data[pos + 1] & 0xff;
				c = (c << 8) | (data[pos] & 0xff);
				c = (int) Math.sqrt(c);

 				int m = data[pos + 3] & 0xff;
				m = (m << 8) | (data[pos + 2] & 0xff);
				m = (int) Math.sqrt(m);

 				int y = data[pos + 5] & 0xff;
				y = (y << 8) | (data[pos + 4] & 0xff);
				y = (int) Math.sqrt(y);

 				int k = data[pos + 7] & 0xff;
				k = (k << 8) | (data[pos + 6] & 0xff);
				k = (int) Math.sqrt(k);

			c = 255 - c - k;
			c = c > 255 ? 0 : (c < 0 ? 0 : c);
			m = 255 - m - k;
			m = m > 255 ? 0 : (m < 0 ? 0 : m);
			y = 255 - y - k;
			y = y > 255 ? 0 : (y < 0 ? 0 : y);
			return (c << 16) + (m << 8) + (y);
    }

    /**
     * Big-endian path: only the high byte of each 16-bit sample is used, with channels stored in
     * K, Y, M, C order at offsets 0, 2, 4 and 6.
     */
    protected int readInt4D(byte[] data, int pos) {
				int c = data[pos + 6] & 0xff;
 				int m = data[pos + 4] & 0xff;
 				int y = data[pos + 2] & 0xff;
 				int k = data[pos] & 0xff;

			c = 255 - c - k;
			c = c > 255 ? 0 : (c < 0 ? 0 : c);
			m = 255 - m - k;
			m = m > 255 ? 0 : (m < 0 ? 0 : m);
			y = 255 - y - k;
			y = y > 255 ? 0 : (y < 0 ? 0 : y);
			return (c << 16) + (m << 8) + (y);
    }

    /**
     * Returns the raw 16-bit value of one channel per pixel. pos steps by bpp bytes per pixel plus
     * two bytes per channel index, so with bpp 8 and channel index 2, pixel 1 starts at start +
     * 10. Any byteOrder other than 18761 is read as big endian.
     */
    public short[] getChannel(short[] result, int start, byte[] data, int totalChannels, long channel) {
        boolean stopFlag = EPSPixelConverterFactory.stopFlag;
        int channelIndex = indexForChannel(channel);
        // 18761 = "II" (little endian)
        if(byteOrder == 18761) {
            for (int i = 0; i < totalChannels; i++) {
            	int pos = start + i * bpp + channelIndex * 2;
            	result[i] = (short) (((data[pos + 1] & 0xff) << 8) + (data[pos] & 0xff) << 0);
                if(stopFlag) return result;
                if(stopFlag) break;
            }
            if(!stopFlag) return result;
        }
        for (int i = 0; i < totalChannels; i++) {
        	int pos = start + i * bpp + channelIndex * 2;
            if(stopFlag) return result;
        	result[i] = (short) (((data[pos] & 0xff) << 8) + ((data[pos + 1] & 0xff) << 0));
            if(stopFlag) break;
        }
        return result;
    }

}
