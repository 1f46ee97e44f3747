/*
 * Decodes fixed-layout binary type tool records from a stream: a text header followed by a
 * line-count-sized array of per-line items, style records whose layout depends on a font version,
 * and font face records ending in a counted design vector. Each method reads its fields in a
 * strict order, so the stream must sit at the record start. Nothing is skipped or checked beyond
 * the count guards.
 */
package com.cytania.reader.ps6.obj.tti;

import com.cytania.reader.ps6.PSDutils;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;

import java.io.DataInput;
import java.io.IOException;
import java.util.Arrays;

class TypeToolInfoReader {

    private static final int READ_CHUNK = 4096;

    static TextInfo readTextInfo(RandomAccessInput stream) throws IOException {
        short type = stream.readShort();
        int scalingFactor = stream.readInt();
        int charCount = stream.readInt();
        int hp = stream.readInt();
        int vp = stream.readInt();
        int selStart = stream.readInt();
        int selEnd = stream.readInt();
        short lineCount = stream.readShort();
        // A negative count is rejected here, before the array allocation would throw
        // NegativeArraySizeException. A zero count yields an empty item array.
        if (lineCount < 0) {
            throw new IOException("Invalid line count: " + lineCount);
        }
        TextItem[] items = new TextItem[lineCount];
        for (int i = 0; i < items.length; i++) {
            items[i] = readTextItem(stream);
        }
        return new TextInfo(type, scalingFactor, charCount, hp, vp, selStart, selEnd, lineCount, items);
    }

    static TextItem readTextItem(DataInput in) throws IOException {
        int charCount = in.readInt();
        short orientation = in.readShort();
        short alignment = in.readShort();
        short character = in.readShort();
        short style = in.readShort();
        return new TextItem(charCount, orientation, alignment, character, style);
    }

    static StyleInfo readStyleInfo(int fontVersion, RandomAccessInput stream) throws IOException {
        short fontIndex = stream.readShort();
        short fontSize = stream.readShort();

        int red = stream.readInt();
        int green = stream.readInt();
        int blue = stream.readInt();
        int autoKern = stream.readInt();
        int strikethrough = stream.readInt();

        byte underlined = stream.readByte();
        byte faux_bold = 0;
        // The faux bold byte exists only for font versions up to 5. Later versions leave it 0, and
        // the next byte is read as faux italic.
        if (fontVersion <= 5) {
            faux_bold = stream.readByte();
        }
        byte faux_italic = stream.readByte();
        return new StyleInfo(fontIndex, fontSize, red, green, blue, autoKern, strikethrough, underlined, faux_bold, faux_italic, fontVersion);
    }

    static FontFacesInfo readFontFacesInfo(RandomAccessInput stream) throws IOException {
        short mark = stream.readShort();
        int type = stream.readInt();

        String fontName = PSDutils.readPascalString2(stream);
        String familyName = PSDutils.readPascalString2(stream);
        String styleName = PSDutils.readPascalString2(stream);
        short script = stream.readShort();
        int dvCount = stream.readInt();
        int[] designVector = readDesignVector(stream, dvCount);

        return new FontFacesInfo(mark, type, fontName, familyName, styleName, script, dvCount, designVector);
    }

    private static int[] readDesignVector(RandomAccessInput stream, int count) throws IOException {
        if (count < 0) {
            throw new IOException("Invalid design vector count: " + count);
        }
        // Starting capacity is capped at READ_CHUNK, so a huge declared count does not allocate
        // everything up front before any data arrives.
        int[] values = new int[Math.min(count, READ_CHUNK)];
        int read = 0;
        while (read < count) {
            int n = Math.min(count - read, READ_CHUNK);
            if (read + n > values.length) {
                // Capacity doubles, capped at count. For count 10000 it starts at 4096, grows to
                // 8192 after the first chunk, then to min(10000, 16384) = 10000 for the last 1808
                // values.
                values = Arrays.copyOf(values, Math.min(count, Math.max(read + n, values.length * 2)));
            }
            // Each chunk is read into its own array, then copied into values at offset read.
            int[] chunk = new int[n];
            ReadUtil.readFully(stream, chunk);
            System.arraycopy(chunk, 0, values, read, n);
            read += n;
        }
        return values;
    }
}
