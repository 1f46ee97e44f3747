package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.ReadUtil;

import java.io.DataOutput;
import java.io.IOException;

/**
 * <h_center><b_underscore>FileTypeBox</b_underscore></h_center><br>
 * The File Type box specifies a list of standards to which the file
 * complies, and a minor version of the JP2 standard. In any file that
 * conforms to this specification, the first Box within the file shall be
 * the File Type box. A file type box shall also exist in Motion JP2 stan-
 * dard but shall be located at the head of the file.<br>
 * <h_center>Signature: 0x66="f"|0x74="t"|0x79="y"|0x70="p"</h_center>
 */
public class FileTypeBox extends Box {
    int majorBrand;

    int minorVersion;

    int compatibilityList[];

    public FileTypeBox() {
        this(0);
    }

    public FileTypeBox(int minorVersion) {
        this(minorVersion, new int[]{Signature.JP2_COMPATIBILITY.getType()});
    }

    public FileTypeBox(int minorVersion, int compatibilityList[]) {
        super(8 + compatibilityList.length * 4, Signature.FILE_TYPE);
        this.majorBrand = Signature.JP2_COMPATIBILITY.getType();
        this.minorVersion = minorVersion;
        this.compatibilityList = compatibilityList;
    }

    /**
     * Create instance of FileTypeBox.
     * @see Box#Box(com.cytania.reader.IOParameterBlock)
     */
    public FileTypeBox(IOParameterBlock input) throws IOException {
        super(input);
    }

    /**
     * Create instance of FileTypeBox.
     * @see Box#Box(com.cytania.reader.IOParameterBlock, long)
     */
    public FileTypeBox(IOParameterBlock input, long length)
            throws IOException {
        super(input, length);
    }

    /**
     * Create instance of FileTypeBox.
     * @see Box#Box(long, long, byte[],
     *      com.cytania.reader.IOParameterBlock)
     */
    FileTypeBox(long l, long ll, byte signature[],
            IOParameterBlock input) throws IOException {
        super(l, ll, signature, input);
    }

    @Override
    protected void checkSignature() throws IOException {
        assertEquals(Signature.FILE_TYPE);
    }

    @Override
    protected void readData() throws IOException {
        majorBrand = rai.readInt();
        if (majorBrand != Signature.JP2_COMPATIBILITY.getType()
                && majorBrand != Signature.MJP2_COMPATIBILITY.getType()) {
            throw new IOException(errorMessage);
        }
        minorVersion = rai.readInt();
        long listSize = (getLength() - 8 - 4 - 4) / 4;
        if (listSize < 0 || listSize > Integer.MAX_VALUE) {
            throw new IOException("Invalid box length: " + getLength());
        }
        compatibilityList = new int[(int) listSize];
        ReadUtil.readFully(rai, compatibilityList);
    }

    @Override
    public void writeBox(DataOutput out) throws IOException {
        writeHeader(out);
        out.writeInt(majorBrand);
        out.writeInt(minorVersion);
        for (int i = 0; i < compatibilityList.length; i++) {
            out.writeInt(compatibilityList[i]);
        }
    }

    private final static String errorMessage;

    static {
        // The constant is stored XOR-encoded and restored at class initialization.
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        errorMessage = new String(chars).intern();
    }
}
