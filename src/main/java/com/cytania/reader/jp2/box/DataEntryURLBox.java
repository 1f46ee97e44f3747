package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * <h_center><b_underscore>DataEntryURLBox</b_underscore></h_center><br>
 * For any file that contains a data reference, there shall be a separate data reference
 * URL box for each data reference entry, in the order that the data reference entries
 * were added. The version and flags fields for this box are defined to be 0. The Location
 * field shall contain the URL address as a null-terminated
 * string. If the Location field is an empty string, then the URL address for the file is the
 * base URL.<br>
 * <h_center>Signature: 0x75="u"|0x72="r"|0x6c="l"|"0x20= "</h_center><br>
 * @see DataReferenceBox
 * @see Signature
 */
public class DataEntryURLBox extends Box {

    int flags;

    byte urlBytes[];

    String url;

    private final static String charsetName;

    static {
        // The constant is stored XOR-encoded and restored at class initialization.
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        charsetName = new String(chars).intern();
    }

    public DataEntryURLBox(String url)
            throws UnsupportedEncodingException {
        super(4 + url.getBytes(charsetName).length + 1,
                Signature.URL);
        urlBytes = url.getBytes(charsetName);
        this.url = url;
    }

    /**
     * Create instance of DataEntryURLBox.
     * @see Box#Box(com.cytania.reader.IOParameterBlock)
     */
    public DataEntryURLBox(IOParameterBlock input) throws IOException {
        super(input);
    }

    /**
     * Create instance of DataEntryURLBox.
     * @see Box#Box(com.cytania.reader.IOParameterBlock, long)
     */
    public DataEntryURLBox(IOParameterBlock input, long length)
            throws IOException {
        super(input, length);
    }

    /**
     * Create instance of DataEntryURLBox.
     * @see Box#Box(long, long, byte[],
     *      com.cytania.reader.IOParameterBlock)
     */
    DataEntryURLBox(long l, long ll, byte signature[],
            IOParameterBlock input) throws IOException {
        super(l, ll, signature, input);
    }

    @Override
    protected void checkSignature() throws IOException {
        assertEquals(Signature.URL);
    }

    @Override
    protected void readData() throws IOException {
        flags = rai.readInt();
        int urlLength = length - 4 - 4 - 4 - 1;
        if (urlLength < 0) {
            throw new IOException("Invalid box length: " + length);
        }
        urlBytes = new byte[urlLength];
        rai.readFully(urlBytes);
    }

    @Override
    public void writeBox(DataOutput out) throws IOException {
        writeHeader(out);
        out.writeInt(flags);
        out.write(urlBytes);
        out.write(0);
    }

    public String getUrl() throws UnsupportedEncodingException {
        if (url == null) {
            url = new String(urlBytes, charsetName);
        }
        return url;
    }
}
