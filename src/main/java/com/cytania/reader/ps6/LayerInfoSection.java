/*
 * Parses a length-prefixed layer-info block from a RandomAccessInput into a LayerStructure. init
 * reads the length and, when it is positive, hands the stream straight to LayerStructure.
 * Otherwise it reads two 4-byte signatures and compares them with the static strings table. The
 * match decides whether it skips an embedded PsdObject, delegates to ObjectFactory, or reads a
 * further LayerStructure. The table is filled by the static initializer through decode before any
 * instance can compare against it.
 */
package com.cytania.reader.ps6;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ps6.obj.ObjectFactory;
import com.cytania.reader.ps6.obj.PsdObject;
import com.cytania.uio.RandomAccessInput;

import java.io.DataInput;
import java.io.IOException;

public class LayerInfoSection {

    int length;
    DataInput source;
    long startPosition;

    /**
     * Stays null when init finds neither a positive length nor a matching first signature.
     */
    LayerStructure layers;

    /**
     * Builds an empty section holding a LayerStructure with no layers and reads no stream;
     * LayerMaskInfo uses it for blocks of 8 bytes or less.
     */
    LayerInfoSection() {
        layers = new LayerStructure();
    }

    public LayerInfoSection(IOParameterBlock pb) throws IOException {
        init(pb.getSourceStream());
    }

    protected void init(RandomAccessInput source) throws IOException {
        boolean stopRequested = PSDutils.stopRequested;
        this.source = source;
        // startPosition is taken after the length int, so it marks the first byte of the block's
        // content.
        length = source.readInt();
        startPosition = source.getFilePointer();
        if (length > 0) {
            layers = new LayerStructure(new IOParameterBlock(source));
            // With PSDutils.stopRequested false, as sampled at entry, parsing ends here; otherwise
            // it falls through to the signature checks.
            if (!stopRequested) return;
        }
        source.readInt();

        String magic = readSignature(source);
        String tag = readSignature(source);

        checkObject:
        if (strings[4].equalsIgnoreCase(magic)) {
            if (strings[2].equalsIgnoreCase(tag)) {
                new PsdObject(new IOParameterBlock(source), magic, tag);
                magic = readSignature(source);
                tag = readSignature(source);
                // Leaves the labelled block with the next signature pair already read, so only the
                // check below examines it.
                if (!stopRequested) break checkObject;
            }
            if (strings[1].equalsIgnoreCase(tag)) {
                // step back over both signatures and let the factory read the object
                source.seek(source.getFilePointer() - 8);
                ObjectFactory.create(new IOParameterBlock(source));
                layers = new LayerStructure();
                return;
            }
        }

        if (strings[4].equalsIgnoreCase(magic)) {
            if (strings[3].equalsIgnoreCase(tag)) {
                long startAdditionalSection = source.getFilePointer();
                long additionalLayerInfoLength =
                    (long) source.readInt() & 0xFFFFFFFFL;
                layers = new LayerStructure(
                    new IOParameterBlock(source));
                if (!stopRequested) return;
            }
            // Reached when the first signature matches but no tag branch returned; the message
            // joins a table entry with the tag just read.
            throw new IOException(strings[0] + tag);
        }
    }

    private String readSignature(RandomAccessInput source) throws IOException {
        // Reads exactly four bytes and turns them into a String with the platform default charset.
        byte a[] = new byte[4];
        source.readFully(a);
        String magic = new String(a);
        return magic;
    }

    private static String[] strings;

    static {
        String[] strings0 = new String[5];
        strings0[0] = decode("");
        strings0[1] = decode("");
        strings0[2] = decode("");
        strings0[3] = decode("");
        strings0[4] = decode("");
        strings = strings0;
    }

    // strings are stored XOR-encoded with a repeating 5 value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles with the index: for index 7, 7 % 5 is 2, so that char is XORed with
            // 49.
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
