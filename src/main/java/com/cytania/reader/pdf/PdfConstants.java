/*
 * Holds shared constant strings, lookup tables and PDF name objects, all built once in the static
 * initializer. Most strings come from passing a literal through xorToChars and then xorToString,
 * which undo a per-position XOR mask and intern the result. They fill the named fields, the
 * _constants table and the two hex-string tables. The printable-character and delimiter-pair
 * tables are then derived from character ranges and PdfCharacters, and each NameObject finally
 * wraps one of those strings. The order inside the static block matters, because later steps read
 * strings set by earlier ones.
 */
package com.cytania.reader.pdf;

/**
 * Shared constant strings and name objects used when reading PDF files.
 */
public class PdfConstants {

    /**
     * fill text
     */
    public static final int TEXT_RENDERING_MODE_FILL = 0;
    /**
     * stroke text
     */
    public static final int TEXT_RENDERING_MODE_STROKE = 1;
    /**
     * fill, then stroke text
     */
    public static final int TEXT_RENDERING_MODE_FILL_STROKE = 2;
    /**
     * neither fill nor stroke text (invisible)
     */
    public static final int TEXT_RENDERING_MODE_NONE = 3;

    /** add text to path for clipping */
    public static final int TEXT_RENDERING_MODE_FILL_AND_CLIP = 4;
    /** add text to path for clipping */
    public static final int TEXT_RENDERING_MODE_STROKE_AND_CLIP = 5;
    /** add text to path for clipping */
    public static final int TEXT_RENDERING_MODE_FILL_STROKE_AND_CLIP = 6;
    /**
     * add text to path for clipping
     */
    public static final int TEXT_RENDERING_MODE_CLIP = 7;


    /**
     * One-character strings for codes 33 through 126, indexed by code minus 33, so '!' sits at 0
     * and '~' at 93.
     */
    static final String[] printableChars;
    /**
     * One-character strings for codes 32 through 126 except 'P', '%' and 'E', followed by
     * _constants[0] as the last of its 93 entries.
     */
    static final String[] printableCharsExceptPE;
    /**
     * One row per delimiter or whitespace character from PdfCharacters, pairing that character
     * with each regular character in codes 33 through 126.
     */
    static final String[][] delimiterPairs;

    /**
     * These are set in the static block rather than at declaration, so they are not compile-time
     * constants, and other classes read them at run time after this class is initialized.
     */
    public static final String xref;
    public static final String id;
    public static final String eof;
    public static final String trailer;
    public static final String endobj;
    public static final String size;
    public static final String EOL_ESCAPE;
    public static final String startxref;
    public static final String w;
    public static final String prev;
    public static final String root;
    public static final String startDict;
    public static final String obj;
    public static final String encrypt;
    public static final String emptyName;
    public static final String index;
    public static final String R;
    public static final String endstream;
    public static final String backRight;
    public static final String stream;
    public static final String info;
    public static final String endDict;
    public static final String backLeft;
    /**
     * These five are assigned at declaration and are compile-time constants, so classes that use
     * them get the value copied in when compiled and must be recompiled if it changes here.
     */
    public static final String startString = "";
    public static final String endString = "";
    public static final String backslash = "";
    public static final String startArray = "";
    public static final String endArray = "";

    /**
     * Each table holds 22 strings, unmasked one by one in the static block.
     */
    public static final String[] startHexString;
    public static final String[] endHexString;

    /**
     * Each name object wraps one of the strings of this class and is created at the end of the
     * static block, after the string it uses has been set.
     */
    public static final PdfObject.NameObject PREV;
    public static final PdfObject.NameObject ROOT;
    public static final PdfObject.NameObject SIZE;
    public static final PdfObject.NameObject INFO;
    public static final PdfObject.NameObject ID;
    public static final PdfObject.NameObject W;
    public static final PdfObject.NameObject INDEX;
    public static final PdfObject.NameObject ENCRYPT;
    public static final PdfObject.NameObject LENGTH;
    public static final PdfObject.NameObject FILTER;
    public static final PdfObject.NameObject CONTENTS;
    public static final PdfObject.NameObject RESOURCES;
    public static final PdfObject.NameObject PROPERTIES;
    public static final PdfObject.NameObject DECODE_PARMS;
    public static final PdfObject.NameObject TYPE;
    public static final PdfObject.NameObject FONT;
    public static final PdfObject.NameObject ENCODING;

    public static final PdfObject.NameObject BASE_FONT;
    public static final PdfObject.NameObject SUBTYPE;
    public static final PdfObject.NameObject DESCENDANT_FONTS;
    public static final PdfObject.NameObject TO_UNICODE;
    public static final PdfObject.NameObject FILTER_ASCII85Decode;
    public static final PdfObject.NameObject FILTER_ASCIIHexDecode;
    public static final PdfObject.NameObject FILTER_LZWDecode;
    public static final PdfObject.NameObject FILTER_FlateDecode;
    public static final PdfObject.NameObject FILTER_RunLengthDecode;
    public static final PdfObject.NameObject FILTER_CCITTFaxDecode;
    public static final PdfObject.NameObject FILTER_JBIG2Decode;
    public static final PdfObject.NameObject FILTER_DCTDecode;
    public static final PdfObject.NameObject FILTER_JPXDecode;
    public static final PdfObject.NameObject FILTER_Crypt;
    public static final PdfObject.NameObject DecodeParam_Columns;
    public static final PdfObject.NameObject DecodeParam_Rows;
    public static final PdfObject.NameObject DecodeParam_BlackIs1;
    public static final PdfObject.NameObject DecodeParam_K;
    public static final PdfObject.NameObject DecodeParam_Predictor;
    public static final PdfObject.NameObject DecodeParam_Colors;
    public static final PdfObject.NameObject DecodeParam_BitsPerComponent;

    public static final PdfObject.NameObject Kids;
    public static final PdfObject.NameObject Type;
    public static final PdfObject.NameObject METADATA;
    public static final PdfObject.NameObject PIECE_INFO;
    public static final PdfObject.NameObject ILLUSTRATOR;
    public static final PdfObject.NameObject PRIVATE;
    public static final PdfObject.NameObject AIPrivateData1;
    public static final PdfObject.NameObject MEDIA_BOX;
    public static final PdfObject.NameObject CROP_BOX;
    public static final PdfObject.NameObject ART_BOX;

    /**
     * Forty unmasked strings; the name objects below pick entries by index, and
     * buildPrintableCharsExceptPE reads entry 0, so any change to an entry's position must follow
     * those uses.
     */
    private static final String[] _constants;

    /**
     * Builds each row by scanning codes 33 to 126 and appending a two-character string, the
     * delimiter followed by the regular character, for each code that PdfCharacters reports as
     * regular.
     */
    private static String[][] buildDelimiterPairs() {
    	// regularCount sets the length of every row, so the scan below has to find exactly that
    	// many regular characters to fill a row.
    	final int regularCount = PdfCharacters.getPdfCharacters().regularCharCount;
    	final char[] delimiters = PdfCharacters.getPdfCharacters().getDelimiters();
    	final char[] whitespaces = PdfCharacters.getPdfCharacters().getWhitespaces();
    	// Delimiters come first and whitespace after them, so row i belongs to a delimiter when i
    	// is less than delimiters.length.
    	final char[] alldelims = new char[delimiters.length + whitespaces.length];
    	System.arraycopy(delimiters, 0, alldelims, 0, delimiters.length);
    	System.arraycopy(whitespaces, 0, alldelims, delimiters.length, whitespaces.length);
    	String[][] ret = new String[alldelims.length][];
    	for (int i = 0; i < alldelims.length; i++) {
    		final String[] pairs = new String[regularCount];
    		ret[i] = pairs;
    		int index = 0;
    		// Only codes 33 through 126 are tested, so a regular character outside that range
    		// never appears in a row.
    		for(int j=33;j<127;j++) {
    			if(PdfCharacters.getPdfCharacters().isRegular((char) j)) {
    				// If the range holds more regular characters than regularCount, each extra
    				// store throws, the trace is printed and that pair is skipped; if it holds
    				// fewer, the trailing slots stay null.
    				try {
                        pairs[index++] = "" + alldelims[i] + (char) j;
                    } catch (ArrayIndexOutOfBoundsException e) {
    					e.printStackTrace();
    				}
    			}
    		}
    	}
    	return ret;
    }

    private static String[] buildPrintableChars() {
        // 127 - 33 = 94 slots, one for each code from 33 to 126.
        final String[] ret = new String[127 - 33];
        for (int i = 33; i < 127; i++) {
            ret[i - 33] = "" + (char) i;
        }
        return ret;
    }

    private static String[] buildPrintableCharsExceptPE() {
        // 93 slots: the 95 codes from 32 to 126 minus the three skipped characters leave 92, plus
        // one slot for _constants[0].
        final String[] ret = new String[126 - 33];
        int index = 0;
        // Starts at 32, one code lower than buildPrintableChars, so the space character is
        // included here.
        for (int i = 32; i < 127; i++) {
            final char c = (char) i;
            switch (c) {
                case 'P':
                    break;
                case '%':
                    break;
                case 'E':
                    break;
                default:
                    ret[index++] = "" + c;
            }
        }
        // This reads _constants, so the method works only after the static block has assigned that
        // table, as it does before calling here.
        ret[index++] = _constants[0];
        return ret;
    }

    static {
        // Each value passes through both masking steps; XOR order does not matter, so the extra
        // one-character mask and the positional mask simply combine.
        xref = xorToString(xorToChars(""));
        id = xorToString(xorToChars(""));
        eof = xorToString(xorToChars(""));
        trailer = xorToString(xorToChars(""));
        endobj = xorToString(xorToChars(""));
        size = xorToString(xorToChars(""));
        EOL_ESCAPE = xorToString(xorToChars(""));
        startxref = xorToString(xorToChars(""));
        w = xorToString(xorToChars(""));
        prev = xorToString(xorToChars(""));
        root = xorToString(xorToChars(""));
        startDict = xorToString(xorToChars(""));
        obj = xorToString(xorToChars(""));
        encrypt = xorToString(xorToChars(""));
        emptyName = xorToString(xorToChars(""));
        index = xorToString(xorToChars(""));
        R = xorToString(xorToChars(""));
        endstream = xorToString(xorToChars(""));
        backRight = xorToString(xorToChars(""));
        stream = xorToString(xorToChars(""));
        info = xorToString(xorToChars(""));
        endDict = xorToString(xorToChars(""));
        backLeft = xorToString(xorToChars(""));

        // Forty slots; the indices used further down for name objects and in
        // buildPrintableCharsExceptPE refer to this table.
        String[] strings = new String[40];

        strings[0]= xorToString(xorToChars(""));
        strings[1]= xorToString(xorToChars(""));
        strings[2]= xorToString(xorToChars(""));
        strings[3]= xorToString(xorToChars(""));
        strings[4]= xorToString(xorToChars(""));
        strings[5]= xorToString(xorToChars(""));
        strings[6]= xorToString(xorToChars(""));
        strings[7]= xorToString(xorToChars(""));
        strings[8]= xorToString(xorToChars(""));
        strings[9]=xorToString(xorToChars(""));
        strings[10]=xorToString(xorToChars(""));
        strings[11]=xorToString(xorToChars(""));
        strings[12]=xorToString(xorToChars(""));
        strings[13]=xorToString(xorToChars(""));
        strings[14]=xorToString(xorToChars(""));
        strings[15]=xorToString(xorToChars(""));
        strings[16]=xorToString(xorToChars(""));
        strings[17]=xorToString(xorToChars(""));
        strings[18]=xorToString(xorToChars(""));
        strings[19]=xorToString(xorToChars(""));
        strings[20]=xorToString(xorToChars(""));
        strings[21]=xorToString(xorToChars(""));
        strings[22]=xorToString(xorToChars(""));
        strings[23]=xorToString(xorToChars(""));
        strings[24]=xorToString(xorToChars(""));
        strings[25]=xorToString(xorToChars(""));
        strings[26]=xorToString(xorToChars(""));
        strings[27]=xorToString(xorToChars(""));
        strings[28]=xorToString(xorToChars(""));
        strings[29]=xorToString(xorToChars(""));
        strings[30]=xorToString(xorToChars(""));
        strings[31]=xorToString(xorToChars(""));
        strings[32]=xorToString(xorToChars(""));
        strings[33]=xorToString(xorToChars(""));
        strings[34]=xorToString(xorToChars(""));
        strings[35]=xorToString(xorToChars(""));
        strings[36]=xorToString(xorToChars(""));
        strings[37]=xorToString(xorToChars(""));
        strings[38]=xorToString(xorToChars(""));
        strings[39]=xorToString(xorToChars(""));
        _constants = strings;

        // 22 entries, each unmasked the same way as the named strings above.
        String[] hex = new String[22];
        hex[0]=xorToString(xorToChars(""));
        hex[1]=xorToString(xorToChars(""));
        hex[2]=xorToString(xorToChars(""));
        hex[3]=xorToString(xorToChars(""));
        hex[4]=xorToString(xorToChars(""));
        hex[5]=xorToString(xorToChars(""));
        hex[6]=xorToString(xorToChars(""));
        hex[7]=xorToString(xorToChars(""));
        hex[8]=xorToString(xorToChars(""));
        hex[9]=xorToString(xorToChars(""));
        hex[10]=xorToString(xorToChars(""));
        hex[11]=xorToString(xorToChars(""));
        hex[12]=xorToString(xorToChars(""));
        hex[13]=xorToString(xorToChars(""));
        hex[14]=xorToString(xorToChars(""));
        hex[15]=xorToString(xorToChars(""));
        hex[16]=xorToString(xorToChars(""));
        hex[17]=xorToString(xorToChars(""));
        hex[18]=xorToString(xorToChars(""));
        hex[19]=xorToString(xorToChars(""));
        hex[20]=xorToString(xorToChars(""));
        hex[21]=xorToString(xorToChars(""));
        startHexString = hex;

        // A new array is assigned to hex, so startHexString keeps the first table and endHexString
        // gets this one.
        hex = new String[22];
        hex[0]=xorToString(xorToChars(""));
        hex[1]=xorToString(xorToChars(""));
        hex[2]=xorToString(xorToChars(""));
        hex[3]=xorToString(xorToChars(""));
        hex[4]=xorToString(xorToChars(""));
        hex[5]=xorToString(xorToChars(""));
        hex[6]=xorToString(xorToChars(""));
        hex[7]=xorToString(xorToChars(""));
        hex[8]=xorToString(xorToChars(""));
        hex[9]=xorToString(xorToChars(""));
        hex[10]=xorToString(xorToChars(""));
        hex[11]=xorToString(xorToChars(""));
        hex[12]=xorToString(xorToChars(""));
        hex[13]=xorToString(xorToChars(""));
        hex[14]=xorToString(xorToChars(""));
        hex[15]=xorToString(xorToChars(""));
        hex[16]=xorToString(xorToChars(""));
        hex[17]=xorToString(xorToChars(""));
        hex[18]=xorToString(xorToChars(""));
        hex[19]=xorToString(xorToChars(""));
        hex[20]=xorToString(xorToChars(""));
        hex[21]=xorToString(xorToChars(""));
        endHexString = hex;

        // These run after _constants is filled, which buildPrintableCharsExceptPE needs;
        // buildDelimiterPairs calls PdfCharacters.getPdfCharacters, so that class is initialized
        // at this point if it was not already.
        printableChars = buildPrintableChars();
        printableCharsExceptPE = buildPrintableCharsExceptPE();
        delimiterPairs = buildDelimiterPairs();

        // Name objects come last because each needs its string field or table entry already set.
        PREV = new PdfObject.NameObject(prev);
        ROOT = new PdfObject.NameObject(root);
        SIZE = new PdfObject.NameObject(size);
        INFO = new PdfObject.NameObject(info);
        ID = new PdfObject.NameObject(id);
        W = new PdfObject.NameObject(w);
        INDEX = new PdfObject.NameObject(index);
        ENCRYPT = new PdfObject.NameObject(encrypt);
        // _constants entries are picked by index, not in table order, so changing one entry
        // changes whichever name uses that index.
        LENGTH = new PdfObject.NameObject(_constants[37]);
        FILTER = new PdfObject.NameObject(_constants[29]);
        CONTENTS = new PdfObject.NameObject(_constants[28]);
        RESOURCES = new PdfObject.NameObject(_constants[1]);
        PROPERTIES = new PdfObject.NameObject(_constants[24]);
        DECODE_PARMS = new PdfObject.NameObject(_constants[10]);
        TYPE = new PdfObject.NameObject(_constants[8]);
        FONT = new PdfObject.NameObject(_constants[13]);
        ENCODING = new PdfObject.NameObject(_constants[32]);
        BASE_FONT = new PdfObject.NameObject(_constants[20]);
        SUBTYPE = new PdfObject.NameObject(_constants[15]);
        DESCENDANT_FONTS = new PdfObject.NameObject(_constants[7]);
        TO_UNICODE = new PdfObject.NameObject(_constants[16]);
        FILTER_ASCII85Decode = new PdfObject.NameObject(_constants[14]);
        FILTER_ASCIIHexDecode = new PdfObject.NameObject(_constants[3]);
        FILTER_LZWDecode = new PdfObject.NameObject(_constants[34]);
        FILTER_FlateDecode = new PdfObject.NameObject(_constants[38]);
        FILTER_RunLengthDecode = new PdfObject.NameObject(_constants[21]);
        FILTER_CCITTFaxDecode = new PdfObject.NameObject(_constants[9]);
        FILTER_JBIG2Decode= new PdfObject.NameObject(_constants[17]);
        FILTER_DCTDecode= new PdfObject.NameObject(_constants[33]);
        FILTER_JPXDecode= new PdfObject.NameObject(_constants[27]);
        FILTER_Crypt= new PdfObject.NameObject(_constants[12]);
        DecodeParam_Columns = new PdfObject.NameObject(_constants[19]);
        DecodeParam_Rows = new PdfObject.NameObject(_constants[26]);
        DecodeParam_BlackIs1 = new PdfObject.NameObject(_constants[35]);
        DecodeParam_K = new PdfObject.NameObject(_constants[2]);
        DecodeParam_Predictor = new PdfObject.NameObject(_constants[22]);
        DecodeParam_Colors = new PdfObject.NameObject(_constants[30]);
        DecodeParam_BitsPerComponent = new PdfObject.NameObject(_constants[18]);
        Kids = new PdfObject.NameObject(_constants[39]);
        // Type and TYPE wrap the same _constants[8] string but are two separate NameObject
        // instances.
        Type = new PdfObject.NameObject(_constants[8]);
        METADATA = new PdfObject.NameObject(_constants[6]);
        PIECE_INFO = new PdfObject.NameObject(_constants[4]);
        ILLUSTRATOR = new PdfObject.NameObject(_constants[25]);
        PRIVATE = new PdfObject.NameObject(_constants[36]);
        AIPrivateData1 = new PdfObject.NameObject(_constants[23]);
        MEDIA_BOX = new PdfObject.NameObject(_constants[5]);
        CROP_BOX = new PdfObject.NameObject(_constants[11]);
        ART_BOX = new PdfObject.NameObject(_constants[31]);
    }


    /**
     * toCharArray gives a new array, so the in-place changes here and in xorToString never touch
     * the literal.
     */
    private static char[] xorToChars(String src) {
        char[] chars = src.toCharArray();
        // single-character strings carry an extra mask on their only character
        if (chars.length == 1) {
            // Together with the position-0 mask in xorToString, a one-character string ends up
            // XOR-ed with 0x38 ^ 0x1c = 0x24; longer strings skip this step.
            chars[0] = (char) (chars[0] ^ 0x1c);
        }
        return chars;
    }


    // every character is XOR-ed with a repeating five-value key
    private static String xorToString(char[] chars) {
        // The mask depends on i % 5: positions 0 and 5 use 0x38, 1 and 6 use 0x65, 2 and 7 use
        // 0x7f, 3 and 8 use 0x20, 4 and 9 use 0x1c; the array is changed in place.
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 0x38);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 0x65);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 0x7f);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 0x20);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 0x1c);
                    break;
            }
        }
        // Interning makes equal results share one String instance, so two constants with the same
        // text are the same object.
        return new String(chars).intern();
    }

}
