/*
 * Parses an EPS file in a single pass inside the constructor. If the data begin with the binary
 * header, the PostScript section and an optional TIFF preview are cut out as child inputs. The
 * parser then runs over the PostScript part with two listeners, which fill the entry stacks this
 * class shares with them. Token entries with at least eight arguments become ImageData, whose
 * pixels start after the line that holds only the eighth argument; data entries with at least four
 * arguments become hex preview readers. The image and thumbnail lists do not change after
 * construction.
 */
package com.cytania.reader.eps;

import com.cytania.java.util.Stack;
import com.cytania.java.util.Vector;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.parser.Arguments;
import com.cytania.reader.parser.Entry;
import com.cytania.reader.tiff.TiffReader;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * An EPS file: the PostScript section is parsed for Photoshop image data (%ImageData) and preview
 * images; a DOS binary header (EPSHeader) may add a TIFF preview.
 */
public class EpsFile extends ImageFile {
    EPSParser parser;
    /**
     * Filled during parsing by the collector listeners, which are given this instance.
     */
    final Stack dataEntries = new Stack();
    final Stack binaryEntries = new Stack();
    final Stack tokenEntries = new Stack();

    EPSHeader header;
    final Vector images = new Vector();
    final Vector thumbnails = new Vector();

    public EpsFile(IOParameterBlock iopb) throws IOException {
        ro = iopb.getSourceStream();
        RandomAccessInput ps = ro;
        // The check reads the first four bytes and puts the position back at 0.
        if (hasBinaryHeader(ro)) {
            header = new EPSHeader(ro);
            ps = ro.createInputChild(header.psOffset, header.psLength, ro.getByteOrder(), false);
            // A TIFF preview is added only when both its offset and its length are positive, and
            // it is added before any hex preview, so it becomes thumbnail 0.
            if (header.tiffOffset > 0 && header.tiffLength > 0) {
                thumbnails.add(new TiffReader(ro.createInputChild(header.tiffOffset, header.tiffLength,
                        ro.getByteOrder(), false)));
            }
        }
        parser = new EPSParser(EPSConstants.rootNode);
        parser.addEventListener(new TokenCollectorListener(this, EPSConstants.IMAGE_DATA));
        parser.addEventListener(new OnceCollectorListener(this, EPSConstants.BEGIN_PREVIEW));
        // Position 0 of ps is the start of the PostScript text, whether ps is the whole input or
        // the child section.
        ps.seek(0);
        parser.parse(ps);

        IOParameterBlock source = new IOParameterBlock().setSource(ps);
        for (int i = tokenEntries.getCount() - 1; i >= 0; i--) {
            Entry entry = (Entry) tokenEntries.peek(i);
            String[] tokens = getTokens(entry);
            if (tokens.length < 8) {
                continue;
            }
            // The eighth argument, with quotes turned into spaces and trimmed, is the marker line;
            // for example "abc" becomes abc.
            long offset = findDataStart(ps, entry.getParamEndOffset(), tokens[7].replace('"', ' ').trim());
            // An image whose marker line is never found (-1) is dropped.
            if (offset >= 0) {
                images.add(new ImageData(source, offset, tokens));
            }
        }
        for (int i = dataEntries.getCount() - 1; i >= 0; i--) {
            Entry entry = (Entry) dataEntries.peek(i);
            String[] tokens = getTokens(entry);
            if (tokens.length >= 4) {
                thumbnails.add(new PreviewDataReader(new EPSHeader(ps, tokens, entry.getParamEndOffset())));
            }
        }
    }

    /**
     * True if the data begin with the identifier of a DOS binary EPS header (C5 D0 D3 C6).
     */
    static boolean hasBinaryHeader(byte[] data) {
        return data.length >= 4 && (data[0] & 0xFF) == 0xC5 && (data[1] & 0xFF) == 0xD0
                && (data[2] & 0xFF) == 0xD3 && (data[3] & 0xFF) == 0xC6;
    }

    private static boolean hasBinaryHeader(RandomAccessInput in) throws IOException {
        byte[] magic = new byte[4];
        in.seek(0);
        // The position is reset to 0 after the read, so the constructor can parse from the start.
        in.readFully(magic);
        in.seek(0);
        return hasBinaryHeader(magic);
    }

    private static String[] getTokens(Entry entry) {
        Arguments args = entry.getArguments(0);
        // A missing argument group yields an empty array, which the callers' length checks then
        // skip.
        if (args == null) {
            return new String[0];
        }
        String[] tokens = new String[args.getArgumentCount()];
        for (int i = 0; i < tokens.length; i++) {
            tokens[i] = args.getArgument(i);
        }
        return tokens;
    }

    /**
     * Position after the line (from offset on) that holds only the given token, where the data start; -1 if none.
     */
    static long findDataStart(RandomAccessInput in, long offset, String token) throws IOException {
        in.seek(offset);
        while (in.getFilePointer() < in.length()) {
            byte[] line = in.readByteLine();
            if (line == null) {
                break;
            }
            // Lines are compared after trimming, so surrounding whitespace is ignored; the first
            // match wins, and the result is the position just after that line.
            if (new String(line).trim().equals(token)) {
                return in.getFilePointer();
            }
        }
        return -1;
    }

    @Override
    public String getType() {
        return null;
    }

    @Override
    public int getImageCount() {
        return images.size();
    }

    @Override
    public int getThumbnailCount() {
        return thumbnails.size();
    }

    @Override
    public ImageInfo getImageInfo(int index) {
        return ((ImageData) images.elementAt(index)).imageInfo;
    }

    @Override
    public ImageReader getImageReader(int index) {
        // A new reader is made on each call; the ImageData entries are shared between them.
        return new ImageDataReader((ImageData) images.elementAt(index));
    }

    @Override
    public ImageReader getThumbnailReader(int index) throws IOException {
        return (ImageReader) thumbnails.elementAt(index);
    }
}
