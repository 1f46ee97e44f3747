/*
 * Reads a text-tool record field by field from the object's stream and writes the fields back in
 * the same order through writeBody: version, a six-value transform, font faces, styles, text info,
 * color and an anti-aliasing byte. The face and style counts are read as shorts and size their
 * arrays, so the written counts match the arrays written after them.
 */
package com.cytania.reader.ps6.obj.tti;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ps6.obj.PsdObject;
import com.cytania.uio.ReadUtil;

import java.io.DataOutput;
import java.io.IOException;

public class TypeToolInfo extends PsdObject {
    public final short version;
    public final double[] transform = new double[6];
    public final short fontVersion;
    public final short facesCount;
    public final FontFacesInfo[] fontFacesInfos;
    public final short stylesCount;
    public final StyleInfo[] styleInfos;
    public final TextInfo textInfo;
    public final short colorSpace;
    public final short[] colorData;
    public final byte antiAlias;

    public TypeToolInfo(IOParameterBlock ioPB) throws IOException {
        super(ioPB);

        version = ro.readShort();
        ReadUtil.readFully(ro, transform);

        fontVersion = ro.readShort();
        facesCount = ro.readShort();
        // A negative count from the stream makes this allocation fail with
        // NegativeArraySizeException.
        fontFacesInfos = new FontFacesInfo[facesCount];
        for (int i = 0; i < fontFacesInfos.length; i++) {
            fontFacesInfos[i] = TypeToolInfoReader.readFontFacesInfo(ro);
        }
        stylesCount = ro.readShort();
        styleInfos = new StyleInfo[stylesCount];
        for (int i = 0; i < styleInfos.length; i++) {
            // Each style is read using the fontVersion read before it, so fontVersion must be read
            // before the styles.
            styleInfos[i] = TypeToolInfoReader.readStyleInfo(fontVersion, ro);
        }
        textInfo = TypeToolInfoReader.readTextInfo(ro);

        colorSpace = ro.readShort();
        colorData = new short[4];
        ReadUtil.readFully(ro, colorData);
        antiAlias = ro.readByte();
    }

    @Override
    protected void writeBody(DataOutput eio) throws IOException {
        eio.writeShort(version);
        for (int i = 0; i < transform.length; i++) {
            eio.writeDouble(transform[i]);
        }
        eio.writeShort(fontVersion);
        eio.writeShort(facesCount);
        for (int i = 0; i < fontFacesInfos.length; i++) {
            fontFacesInfos[i].write(eio);
        }

        eio.writeShort(stylesCount);
        for (int i = 0; i < styleInfos.length; i++) {
            styleInfos[i].write(eio);
        }

        textInfo.write(eio);

        eio.writeShort(colorSpace);
        for (int i = 0; i < colorData.length; i++) {
            eio.write(colorData[i]);
        }

        eio.writeByte(antiAlias);
    }
}
