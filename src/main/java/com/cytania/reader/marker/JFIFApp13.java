/*
 * Reads and writes an APP13 marker (tag 237) that holds a sequence of image resource blocks.
 * readMarker peeks at the first four payload bytes and skips a Photoshop 3.0 header if there is
 * one. If signatureBytes does not match, a match with signatureCheckBytes marks the segment as
 * ignored. Otherwise the blocks from the data start to the end of the segment are parsed into
 * imageResources. The constructors taking blocks or an IPTC collection fill imageResources
 * directly, passing 237 and -1 to Marker. The write methods serialize the collected blocks through
 * App13OutputStream, either all of them or a subset chosen by ID.
 */
package com.cytania.reader.marker;

import com.cytania.java.util.Vector;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.iptc.IPTCEntryCollection;
import com.cytania.reader.ps6.IRBFactory;
import com.cytania.reader.ps6.ImageResourceBlock;
import com.cytania.reader.ps6.PSDutils;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.bio.content.Span;
import com.cytania.uio.io.App13OutputStream;
import com.cytania.uio.io.ByteArrayOutputStreamExt;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

public class JFIFApp13 extends Marker {
    public static final String NAME = decodeText(decodeChars(""));

    protected static final int HEADER_LENGTH = 18;

    private static final byte[] signatureBytes = decodeText(decodeChars("")).getBytes();
    private static final byte[] signatureCheckBytes = decodeText(decodeChars("")).getBytes();
    /**
     * readMarker compares only the first four bytes, but skips all 14, including the trailing
     * zero.
     */
    protected static final byte[] PHOTOSHOP = {
            'P', 'h', 'o', 't', 'o', 's', 'h', 'o', 'p', ' ', '3', '.', '0', 0};

    /**
     * Blocks parsed from, or added to, this segment; every write method serializes from here.
     */
    public final IRBCollection imageResources = new IRBCollection(null);

    /**
     * Set by readMarker when the payload matches signatureCheckBytes; no blocks are parsed then,
     * and span stays null.
     */
    boolean ignore;
    Span span;
    /**
     * Bytes between offset + 4 and the first resource block: 14 after a Photoshop header,
     * otherwise 0.
     */
    int dataOffset;

    public Span getSpan() {
        return span;
    }

    public JFIFApp13(RandomAccessInput ro) throws IOException {
        super(ro);
    }

    public JFIFApp13(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
    }

    public JFIFApp13(ImageResourceBlock[] irbs) {
        super(237, -1);
        for (ImageResourceBlock irb : irbs) {
            imageResources.addIRB(irb);
        }
    }

    public JFIFApp13(IPTCEntryCollection iptc) throws IOException {
        super(237, -1);
        ImageResourceBlock[] blocks = {IRBFactory.createIRB(iptc)};
        for (ImageResourceBlock irb : blocks) {
            imageResources.addIRB(irb);
        }
    }

    @Override
    public void readMarker() throws IOException {
        // Reads four bytes, then seeks back so that the chosen branch reads again from offset + 4.
        ro.seek(offset + 4);
        byte[] buf = new byte[4];
        for (int i = 0; i < 4; i++) {
            buf[i] = (byte) ro.read();
        }

        ro.seek(offset + 4);

        boolean photoshop = true;
        for (int i = 0; i < buf.length; i++) {
            if (buf[i] != PHOTOSHOP[i]) {
                photoshop = false;
                break;
            }
        }
        if (photoshop) {
            // skip the "Photoshop 3.0" header including its terminating zero
            dataOffset = 14;
            for (int i = 0; i < 14; i++) {
                ro.read();
            }
        } else {
            dataOffset = 0;
            int signatureMatch = 1;
            // The second signature is tried only when the first four bytes differ from
            // signatureBytes. A match with neither leaves ignore false, and the data is parsed
            // from dataOffset 0.
            for (int i = 0; i < buf.length; i++) {
                if (buf[i] != signatureBytes[i]) {
                    signatureMatch = 0;
                    break;
                }
            }
            boolean check = true;
            if (signatureMatch == 0) {
                for (int i = 0; i < buf.length; i++) {
                    if (buf[i] != signatureCheckBytes[i]) {
                        check = false;
                    }
                }
                if (check) {
                    ignore = true;
                }
            }
        }
        if (!ignore) {
            // The span excludes the skipped header; for example, with a Photoshop header and
            // length 100 it starts at offset + 18 and covers 86 bytes.
            span = new Span(offset + 4 + dataOffset, length - dataOffset);
            PSDutils.readIRBs(new IOParameterBlock(ro), span.start, span.length, imageResources.blocks);
        }
        skipMarker();
    }

    public boolean isIgnore() {
        return ignore;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void writeMarker(DataOutput out) throws IOException {
        if (imageResources.blocks.size() > 0) {
            ByteArrayOutputStreamExt outr = new ByteArrayOutputStreamExt();
            App13OutputStream irbos = new App13OutputStream(outr);
            for (ImageResourceBlock block : imageResources.getImageResources()) {
                block.writeIrb(irbos);
            }
            irbos.flush();
            outr.writeTo(out);
        }
    }

    /**
     * Unlike the DataOutput version, this streams directly, and creates and flushes the
     * App13OutputStream even when there are no blocks.
     */
    public void writeMarker(OutputStream out) throws IOException {
        App13OutputStream irbos = new App13OutputStream(out);
        for (ImageResourceBlock block : imageResources.getImageResources()) {
            block.writeIrb(irbos);
        }
        irbos.flush();
    }

    /**
     * With write true, only blocks whose ID is in ids are kept; with write false, only those whose
     * ID is not. For example, ids {5, 7} with blocks 5, 6 and 7 writes 5 and 7, or just 6. Each
     * kept block's getLength is added to the inherited length field, which is not reset first.
     * Nothing is written when no block is kept.
     */
    public void writeApp13(OutputStream out, int[] ids, boolean write) throws IOException {
        Vector irbs = new Vector();
        ImageResourceBlock[] arr = imageResources.getImageResources();
        if (write) {
            for (ImageResourceBlock irb : arr) {
                int id = irb.getID();
                for (int aid : ids) {
                    if (aid == id) {
                        length += irb.getLength();
                        irbs.add(irb);
                        break;
                    }
                }
            }
        } else {
            for (ImageResourceBlock irb : arr) {
                int id = irb.getID();
                boolean contains = false;
                for (int aid : ids) {
                    if (aid == id) {
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    length += irb.getLength();
                    irbs.add(irb);
                }
            }
        }

        if (irbs.size() > 0) {
            App13OutputStream irbos = new App13OutputStream(out);
            for (int i = 0; i < irbs.size(); i++) {
                ImageResourceBlock block = (ImageResourceBlock) irbs.elementAt(i);
                block.writeIrb(irbos);
            }
            irbos.flush();
        }
    }

    /**
     * Only a one-char input is changed, by XOR with 18; decodeText then modifies the returned
     * array in place.
     */
    private static char[] decodeChars(String value) {
        char[] arr = value.toCharArray();
        if (arr.length == 1) {
            arr[0] ^= 18;
        }
        return arr;
    }

    /**
     * XORs each char in place with a key chosen by its position modulo 5, then returns the
     * interned string.
     */
    private static String decodeText(char[] value) {
        int i = 0;
        while (i < value.length) {
            switch (i % 5) {
                case 0:
                    value[i] ^= 52;
                    break;

                case 1:
                    value[i] ^= 111;
                    break;

                case 2:
                    value[i] ^= 54;
                    break;

                case 3:
                    value[i] ^= 107;
                    break;

                default:
                    value[i] ^= 18;
                    break;
            }
            i++;
        }
        return new String(value).intern();
    }
}
