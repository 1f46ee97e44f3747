/*
 * Holds one font face record produced by TypeToolInfoParser.readFontFacesInfo and writes it back
 * in the order it was read: the mark and font type, three Pascal strings for the font, family and
 * style names, then the script, the design vector count and the vector values.
 */
package com.cytania.reader.ps6.obj.tti;

import com.cytania.reader.ps6.PSDutils;

import java.io.DataOutput;
import java.io.IOException;

public class FontFacesInfo
{

    public final short mark;
    public final int fontType;

    public final String fontName;
    public final String familyName;
    public final String styleName;

    public final short script;

    /**
     * Stored count that write emits as is; the parser builds designVectors with exactly this many
     * entries, so the two agree for parsed records.
     */
    public final int dvCount;

    int[] designVectors;

    public FontFacesInfo(short mark, int fontType, String fontName, String familyName, String styleName,
                         short script, int dvCount, int[] designVectors)
    {
        this.mark = mark;
        this.fontType = fontType;
        this.fontName = fontName;
        this.familyName = familyName;
        this.styleName = styleName;
        this.script = script;
        this.dvCount = dvCount;
        this.designVectors = designVectors;
    }

    void write(DataOutput ro) throws IOException
    {
        ro.writeShort(mark);
        ro.writeInt(fontType);
        PSDutils.writePascalString(fontName, ro);
        PSDutils.writePascalString(familyName, ro);
        PSDutils.writePascalString(styleName, ro);
        ro.writeShort(script);
        ro.writeInt(dvCount);
        // Each vector is a 4-byte int, so three vectors add 12 bytes after the count.
        for (int i = 0; i < designVectors.length; i++)
        {
            ro.writeInt(designVectors[i]);
        }
    }

    public int getDesignVector(int i)
    {
        return designVectors[i];
    }
}
