/*
 * Decodes a tagged type-tool block into a tree of objects by reading the stream strictly in order.
 * It reads signature and key strings, a version, six transform doubles, a font version, a counted
 * list of FontFacesInfo, a counted list of StyleInfo, one TextInfo, a color space, four color
 * shorts and an anti-alias byte. Each nested constructor consumes exactly its own part and leaves
 * the position at the next field, so the call order in the outer constructor must match the
 * layout. Counts read as signed shorts are rejected when negative, and readString and
 * checkAvailable serve the nested readers.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class TypeToolInfo {

    RandomAccessRO stream;
    String signature;
    String key;
    int length;
    short version;
    /**
     * Sized to six here because the constructor fills it in place with readFully.
     */
    double[] transform = new double[6];
    short fontVersion;
    short facesCount;
    FontFacesInfo[] fontFaceInfos;
    short stylesCount;
    StyleInfo[] styleInfos;
    TextInfo textInfo;
    short colorSpace;
    short[] colorData;
    byte antiAlias;

    public final static String KEY;

    // the key string is stored XOR-masked and unmasked at class load
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask is chosen by i % 5, so indexes 0, 5 and 10 share mask 15 while index 3 uses
            // 78.
            switch (i % 5) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 103;
                    break;
                case 3:
                    mask = 78;
                    break;
                default:
                    mask = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        KEY = new String(chars).intern();
    }

    public TypeToolInfo(RandomAccessRO stream) throws IOException {
        this.stream = stream;
        byte[] b = new byte[4];
        stream.readFully(b);
        this.signature = new String(b);
        stream.readFully(b);
        this.key = new String(b);
        this.version = stream.readShort();
        stream.readFully(transform);
        this.fontVersion = stream.readShort();
        this.facesCount = stream.readShort();
        // A negative short would otherwise make the array creation throw
        // NegativeArraySizeException instead of IOException; a count of zero gives an empty array
        // and no reads.
        if (facesCount < 0) {
            throw new IOException("Invalid faces count: " + facesCount);
        }
        this.fontFaceInfos = new FontFacesInfo[facesCount];
        for (int i = 0; i < this.fontFaceInfos.length; i++)
            fontFaceInfos[i] = new FontFacesInfo(stream);
        this.stylesCount = stream.readShort();
        if (stylesCount < 0) {
            throw new IOException("Invalid styles count: " + stylesCount);
        }
        this.styleInfos = new StyleInfo[stylesCount];
        for (int i = 0; i < this.styleInfos.length; i++)
            styleInfos[i] = new StyleInfo(stream);
        // TextInfo reads its whole line list itself, so the color fields are reached only after
        // every text item.
        this.textInfo = new TextInfo(stream);
        this.colorSpace = stream.readShort();
        this.colorData = new short[4];
        // Exactly four shorts are read whatever colorSpace holds.
        stream.readFully(colorData);
        this.antiAlias = stream.readByte();
    }

    public String getSignature() {
        return signature;
    }

    public String getKey() {
        return key;
    }

    public int getLength() {
        return length;
    }

    public short getVersion() {
        return version;
    }

    public double[] getTransform() {
        return transform;
    }

    public short getFontVersion() {
        return fontVersion;
    }

    public short getFacesCount() {
        return facesCount;
    }

    public FontFacesInfo[] getFontFacesInfos() {
        return fontFaceInfos;
    }

    public short getStylesCount() {
        return stylesCount;
    }

    public StyleInfo[] getStyleInfos() {
        return styleInfos;
    }

    public TextInfo getTextInfo() {
        return textInfo;
    }

    public short getColorSpace() {
        return colorSpace;
    }

    public short[] getColorData() {
        return colorData;
    }

    public byte getAntiAlias() {
        return antiAlias;
    }


    /**
     * One font face entry: a mark, a font type, three length-prefixed strings read through
     * readString, a script code, and a counted array of design-vector ints.
     */
    public static class FontFacesInfo {
        // 2 bytes
        short mark;
        int fontType;
        String fontName;
        String familyName;
        String styleName;
        short script;
        int dvCount;
        int[] designVectors;

        public FontFacesInfo(RandomAccessRO stream) throws IOException {
            this.mark = stream.readShort();
            this.fontType = stream.readInt();
            this.fontName = readString(stream);
            this.familyName = readString(stream);
            this.styleName = readString(stream);
            this.script = stream.readShort();
            this.dvCount = stream.readInt();
            if (dvCount < 0) {
                throw new IOException("Invalid design vector count: " + dvCount);
            }
            // Multiplying as long avoids int overflow: dvCount 1,000,000,000 gives 4,000,000,000
            // bytes, which is compared correctly and rejected unless that many bytes remain.
            checkAvailable(stream, 4L * dvCount);
            this.designVectors = new int[dvCount];
            stream.readFully(designVectors);
        }

        public short getMark() {
            return mark;
        }

        public int getFontType() {
            return fontType;
        }

        public String getFontName() {
            return fontName;
        }

        public String getFamilyName() {
            return familyName;
        }

        public String getStyleName() {
            return styleName;
        }

        public short getScript() {
            return script;
        }

        public int getDvCount() {
            return dvCount;
        }

        public int[] getDesignVectors() {
            return designVectors;
        }
    }

    /**
     * Each entry takes 25 bytes from the stream: two shorts, five ints and one rotate byte.
     */
    public static class StyleInfo {
        // 2 bytes
        short mark;
        short faceMark;
        int size;
        int tracking;
        int kerning;
        int leading;
        int baseShift;
        byte autoKern;
        byte rotate;

        public StyleInfo(RandomAccessRO stream) throws IOException {
            this.mark = stream.readShort();
            this.faceMark = stream.readShort();
            this.size = stream.readInt();
            this.tracking = stream.readInt();
            this.kerning = stream.readInt();
            this.leading = stream.readInt();
            this.baseShift = stream.readInt();
            this.rotate = stream.readByte();
        }

        public short getMark() {
            return mark;
        }

        public short getFaceMark() {
            return faceMark;
        }

        public int getSize() {
            return size;
        }

        public int getTracking() {
            return tracking;
        }

        public int getKerning() {
            return kerning;
        }

        public int getLeading() {
            return leading;
        }

        public int getBaseShift() {
            return baseShift;
        }

        public byte getAutoKern() {
            return autoKern;
        }

        public byte getRotate() {
            return rotate;
        }
    }


    /**
     * Reads a short, six ints and a short line count, then that many TextItem entries; with
     * lineCount 3 it consumes 2 + 24 + 2 + 3 * 12 = 64 bytes.
     */
    public static class TextInfo {
        short type;
        int scalingFactor;
        int charCount;
        int horizontalPlacement;
        int verticalPlacement;
        int selectStart;
        int selectEnd;
        short lineCount;
        TextItem[] textItems;

        public TextInfo(RandomAccessRO stream) throws IOException {
            this.type = stream.readShort();
            this.scalingFactor = stream.readInt();
            this.charCount = stream.readInt();
            this.horizontalPlacement = stream.readInt();
            this.verticalPlacement = stream.readInt();
            this.selectStart = stream.readInt();
            this.selectEnd = stream.readInt();
            this.lineCount = stream.readShort();
            if (lineCount < 0) {
                throw new IOException("Invalid line count: " + lineCount);
            }
            textItems = new TextItem[lineCount];
            for (int i = 0; i < textItems.length; i++)
                textItems[i] = new TextItem(stream);
        }

        public short getType() {
            return type;
        }

        public int getScalingFactor() {
            return scalingFactor;
        }

        public int getCharCount() {
            return charCount;
        }

        public int getHorizontalPlacement() {
            return horizontalPlacement;
        }

        public int getVerticalPlacement() {
            return verticalPlacement;
        }

        public int getSelectStart() {
            return selectStart;
        }

        public int getSelectEnd() {
            return selectEnd;
        }

        public short getLineCount() {
            return lineCount;
        }

        public TextItem[] getTextItems() {
            return textItems;
        }
    }

    public static class TextItem {

        int characterCount;
        short orientation;
        short alignment;
        short character;
        short style;

        /**
         * Each item is a fixed 12 bytes: one int followed by four shorts.
         */
        public TextItem(RandomAccessRO stream) throws IOException {
            this.characterCount = stream.readInt();
            this.orientation = stream.readShort();
            this.alignment = stream.readShort();
            this.character = stream.readShort();
            this.style = stream.readShort();
        }

        public int getCharacterCount() {
            return characterCount;
        }

        public short getOrientation() {
            return orientation;
        }

        public short getAlignment() {
            return alignment;
        }

        public short getCharacter() {
            return character;
        }

        public short getStyle() {
            return style;
        }
    }

    /**
     * Reads a string prefixed by one unsigned length byte from read(), which gives 0 to 255 or -1
     * at end of stream, then decodes that many bytes with the platform default charset.
     */
    static String readString(RandomAccessRO stream) throws IOException {
        int v = stream.read();
        if (v < 0) {
            throw new IOException("Unexpected end of stream");
        }
        byte[] b = new byte[v];
        stream.readFully(b);
        // padding to even number
        if (((v + 1) & 1) != 0)
            stream.read();
        return new String(b);
    }

    /**
     * A negative n, or one beyond the bytes left after the file pointer, fails before any
     * allocation is sized from it.
     */
    private static void checkAvailable(RandomAccessRO stream, long n) throws IOException {
        if (n < 0 || n > stream.length() - stream.getFilePointer()) {
            throw new IOException("Invalid length: " + n);
        }
    }
}
