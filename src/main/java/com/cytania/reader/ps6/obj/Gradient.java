/*
 * Parses a gradient block into a header and a counted array of ColorStop records. The header holds
 * the version, the reversed and dithered flags and a Unicode name. Each ColorStop carries its own
 * counted array of TransparencyStop records. Reading is strictly sequential from one stream, so
 * each nested constructor must use up exactly its own bytes before the next record starts. Every
 * write method emits the same fields in the same order as its matching constructor reads them.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ps6.PSDutils;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;
import com.cytania.uio.WriteUtil;

import java.io.DataOutput;
import java.io.IOException;

public class Gradient extends PsdObject {
    public final short version;
    public final byte reversed;
    public final byte dithered;
    public final String name;
    public final short colorStops;
    public final ColorStop[] stops;

    public Gradient(IOParameterBlock pb) throws IOException {
        super(pb);
        version = ro.readShort();
        reversed = ro.readByte();
        dithered = ro.readByte();
        name = PSDutils.readUnicodeString(ro);
        // The count is a signed short. A negative value makes the array allocation below throw
        // NegativeArraySizeException, and zero gives no stops.
        colorStops = ro.readShort();
        stops = new ColorStop[colorStops];
        for (int i = 0; i < stops.length; i++) {
            stops[i] = new ColorStop(ro);
        }
    }

    @Override
    protected void writeBody(DataOutput dataOutput) throws IOException {
        dataOutput.writeShort(version);
        dataOutput.writeByte(reversed);
        dataOutput.writeByte(dithered);
        PSDutils.writeUnicodeString(dataOutput, name);
        // Writes the stored count rather than stops.length; the two agree because the array was
        // sized from it.
        dataOutput.writeShort(colorStops);
        for (int i = 0; i < stops.length; i++) {
            stops[i].write(dataOutput);
        }
    }

    /**
     * One color stop: two int positions, a color mode short and four color component shorts. Its
     * own counted list of transparency stops follows.
     */
    public static class ColorStop {
        public final int location;
        public final int midpoint;
        public final short colorMode;
        public final short[] color = new short[4];
        public final short transparencyStopCount;
        public final TransparencyStop[] transparencyStops;

        ColorStop(RandomAccessInput stream) throws IOException {
            location = stream.readInt();
            midpoint = stream.readInt();
            colorMode = stream.readShort();
            // Reads exactly four shorts into color, whatever the color mode is.
            ReadUtil.readFully(stream, color);
            transparencyStopCount = stream.readShort();
            transparencyStops = new TransparencyStop[transparencyStopCount];
            for (int i = 0; i < transparencyStops.length; i++) {
                transparencyStops[i] = new TransparencyStop(stream);
            }
        }

        public void write(DataOutput dataOutput) throws IOException {
            dataOutput.writeInt(location);
            dataOutput.writeInt(midpoint);
            dataOutput.writeShort(colorMode);
            WriteUtil.write(dataOutput, color, 19789);
            dataOutput.writeShort(transparencyStopCount);
            for (int i = 0; i < transparencyStops.length; i++) {
                transparencyStops[i].write(dataOutput);
            }
        }
    }

    /**
     * A transparency stop whose tail of extra fields is present only when expansionCount is
     * positive. Otherwise the record ends after the count.
     */
    public static class TransparencyStop {
        public final int location;
        public final int midpoint;
        public final short opacity;
        public final short expansionCount;
        public final short interpolation;
        public final short length;
        public final short mode;
        public final int randomSeed;
        public final short transparencyFlag;
        public final short vectorColorFlag;
        public final int roughnessFactor;
        public final short colorModel;
        public final short[] minimumColorValues = new short[4];
        public final short[] maximumColorValues = new short[4];
        /**
         * Not final because it is assigned only when length exceeds 32; otherwise it keeps the
         * default 0.
         */
        short extraValue;


        TransparencyStop(RandomAccessInput stream) throws IOException {
            location = stream.readInt();
            midpoint = stream.readInt();
            opacity = stream.readShort();
            expansionCount = stream.readShort();
            // With a count of 0 or less, none of the expansion fields are read. The else branch
            // sets them to 0, and both color arrays stay all zero.
            if (expansionCount > 0) {
                interpolation = stream.readShort();
                length = stream.readShort();
                mode = stream.readShort();
                randomSeed = stream.readInt();
                transparencyFlag = stream.readShort();
                vectorColorFlag = stream.readShort();
                roughnessFactor = stream.readInt();
                colorModel = stream.readShort();
                ReadUtil.readFully(stream, minimumColorValues);
                ReadUtil.readFully(stream, maximumColorValues);
                // One more short follows only when length is above 32. For example, length 34
                // reads it and length 32 does not. write repeats this test, so the byte count
                // matches.
                if (length > 32) {
                    extraValue = stream.readShort();
                }
            } else {
                interpolation = 0;
                length = 0;
                mode = 0;
                randomSeed = 0;
                transparencyFlag = 0;
                vectorColorFlag = 0;
                roughnessFactor = 0;
                colorModel = 0;
            }
        }

        public void write(DataOutput dataOutput) throws IOException {
            dataOutput.writeInt(location);
            dataOutput.writeInt(midpoint);
            dataOutput.writeShort(opacity);
            dataOutput.writeShort(expansionCount);
            if (expansionCount > 0) {
                dataOutput.writeShort(interpolation);
                dataOutput.writeShort(length);
                dataOutput.writeShort(mode);
                dataOutput.writeInt(randomSeed);
                dataOutput.writeShort(transparencyFlag);
                dataOutput.writeShort(vectorColorFlag);
                dataOutput.writeInt(roughnessFactor);
                dataOutput.writeShort(colorModel);
                WriteUtil.write(dataOutput, minimumColorValues, 19789);
                WriteUtil.write(dataOutput, maximumColorValues, 19789);
                if (length > 32) {
                    dataOutput.writeShort(extraValue);
                }
            }
        }
    }
}
