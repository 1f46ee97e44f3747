/*
 * Reads PNG-family chunks in sequence from a random-access input and recognizes a format from its
 * leading bytes. readChunks collects chunks into a vector until the input ends or a chunk of one
 * of the given stop types is read. detectFormat maps a signature to a numeric code by testing the
 * PNG, JNG and MNG signature arrays in that order.
 */
package com.cytania.reader.png;

import com.cytania.java.util.Vector;
import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.DataInput;
import java.io.IOException;

public class PngUtils {

    /**
     * The stop chunk itself is added before the loop ends, so callers find it last in v; chunks
     * read before an exception from readChunk stay in v.
     */
    static void readChunks(Vector v, RandomAccessInput ras, int[] exceptions) throws IOException {
        PngChunk chunk = null;
        PNGchunkFactory chunkFactory = new PNGchunkFactory();
        do {
            // Checked before each read, so an input already at its end adds nothing.
            if (ras.getFilePointer() >= ras.length()) {
                break;
            }
            chunk = chunkFactory.readChunk(ras);
            v.add(chunk);
            if (matchesAnyType(chunk, exceptions)) {
                break;
            }
        } while (true);
    }

    /**
     * i stops at the first matching type, so a result below types.length means found; an empty
     * types array gives false.
     */
    static boolean matchesAnyType(PngChunk chunk, int[] types) {
        int type = chunk.type;

        int i = 0;
        while (i < types.length && type != types[i]) {
            i++;
        }
        return i < types.length;
    }

    static byte[] pngSignature = {};
    static byte[] mngSignature = {};
    static byte[] jngSignature = {};

    /**
     * Reads exactly length bytes; DataInput.readByte throws EOFException if the input ends first.
     */
    static int readFormatCode(DataInput in, int length) throws IOException {
        byte[] ret = new byte[length];
        for (int i = 0; i < length; i++) {
            ret[i] = in.readByte();
        }
        return detectFormat(ret);
    }

    /**
     * The first match wins in the order PNG, JNG, MNG; -1 when none matches.
     */
    static int detectFormat(byte[] signature) {
        if (isPNG(signature)) {
            return 1;
        }
        if (isJNG(signature)) {
            return 2;
        }
        if (isMNG(signature)) {
            return 4;
        } else {
            return -1;
        }

    }

    /**
     * Prefix test: only the leading bytes are compared, so a longer signature can still match,
     * while null or a too-short array gives false.
     */
    public static boolean isMNG(byte[] signature) {
        if (signature == null || signature.length < mngSignature.length) {
            return false;
        }
        for (int i = 0; i < mngSignature.length; i++) {
            if (mngSignature[i] != signature[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same prefix test as isMNG, against pngSignature.
     */
    public static boolean isPNG(byte[] signature) {
        if (signature == null || signature.length < pngSignature.length) {
            return false;
        }
        for (int i = 0; i < pngSignature.length; i++) {
            if (pngSignature[i] != signature[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same prefix test as isMNG, against jngSignature.
     */
    public static boolean isJNG(byte[] signature) {
        if (signature == null || signature.length < jngSignature.length) {
            return false;
        }
        for (int i = 0; i < jngSignature.length; i++) {
            if (jngSignature[i] != signature[i]) {
                return false;
            }
        }
        return true;
    }

}
