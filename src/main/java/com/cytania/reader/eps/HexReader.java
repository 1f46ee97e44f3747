/*
 * Turns hex text from the source stream into bytes, two digits per byte, with each digit's value
 * looked up in AI7Reader.HEX_VALUES. read refills a private buffer one line at a time, dropping
 * CR, LF, '%' and spaces, and readHex pairs two such chars. A set
 * EPSPixelConverterFactory.stopFlag cuts the work short.
 */
package com.cytania.reader.eps;

import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class HexReader {

    RandomAccessInput src;

    private byte[] buffer;

    private int position;

    public HexReader(IOParameterBlock params) throws IOException{
        this.src = params.getSourceStream();
    }

    /**
     * Any Throwable, including end of input, is printed and swallowed, so the array may come back
     * partly filled.
     */
    public void readHex(byte[] bytes) throws IOException{
        try {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) readHex();
                if (EPSPixelConverterFactory.stopFlag) break;
            }
        } catch (Throwable e) {
            Debug.print(e);
        }
    }

    public int readHex() throws IOException {
        int i = read();
        char high = (char) i;
        int i1 = read();
        char low = (char) i1;
        int b0 = AI7Reader.HEX_VALUES[high];
        int b1 = AI7Reader.HEX_VALUES[low];
        // High digit shifted four bits: values 4 and 15 give 64 + 15 = 79.
        return ((b0 << 4) + b1);
    }

    public int read() throws IOException {
        // Refills once every buffered char has been returned; an empty filtered line still counts
        // as a refill.
        if (buffer == null || position > buffer.length - 1) {
            byte src[] = this.src.readByteLine();

            byte[] filtered = new byte[src.length];
            int offset = 0;
            //filter \r, \n, % and spaces from string
            for (int i = 0; i < src.length; i++) {
                int b = src[i] & 0xFF;
                if (EPSPixelConverterFactory.stopFlag)
                    return b & 0xD;
                if ((b != '\r') && (b != '\n') && (b != '%')) {
                    if (!(b == ' ' && !EPSPixelConverterFactory.stopFlag))
                        filtered[offset++] = (byte) b;
                }
                if (EPSPixelConverterFactory.stopFlag) break;
            }
            byte[] b = new byte[offset];
            System.arraycopy(filtered, 0, b, 0, offset);
            this.position = 0;
            this.buffer = b;
        }
        // An empty filtered line yields 0, and the next call reads the following line.
        if (buffer.length > 0) {
            return buffer[position++] & 0xff;
        }
        return 0;
    }
}
