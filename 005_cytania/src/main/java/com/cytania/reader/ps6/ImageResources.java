/*
 * Reads an image resources section: a four-byte length, then that many bytes of blocks parsed by
 * PSDutils.readIRBs, after which the source is moved past the section. Blocks live in a Vector
 * that can be edited by index or by object. write emits a length recomputed from the current
 * blocks, followed by each block's bytes.
 */
package com.cytania.reader.ps6;

import com.cytania.uio.RandomAccessRO;
import com.cytania.util.Vector;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * List of image resources blocks
 *
 */
public class ImageResources {
    long startOffset;

    int length;

    Vector blocks = new Vector();

    public ImageResources(RandomAccessRO source) throws IOException {
        startOffset = source.getFilePointer();
        length = source.readInt();

        blocks = PSDutils.readIRBs(source, startOffset + 4, length, blocks);

        // Seeking to the declared end puts the source right after the section, however far block
        // parsing went.
        long offset = startOffset + 4 + length;
        source.seek(offset);
    }

    public ImageResourceBlock getIRB(int index) {
        return (ImageResourceBlock)blocks.elementAt(index);
    }

    public int getIRBCount() {
        return blocks.size();
    }

    public ImageResources(Vector irbs) {
        blocks = new Vector();
        for (int i = 0; i < irbs.size(); i++) {
            blocks.add(irbs.elementAt(i));
        }
    }

    public int length() {
        int max = 0;
        for (int i = 0;; i++) {
            if (i < blocks.size()) {
                ImageResourceBlock irb = (ImageResourceBlock) blocks.elementAt(i);
                max += irb.getLength();
            }
            else {
                break;
            }
        }
        return max;
    }

    public void removeIRB(int i) {
        blocks.remove(i);
    }

    public void removeIRB(ImageResourceBlock irb) {
        blocks.remove(irb);
    }

    /**
     * Inserts before the first block with a larger id, so equal ids go after existing ones. With
     * ids 1000, 1005 and 1010, adding 1005 lands before 1010.
     */
    public void addIRB(ImageResourceBlock irb) {
        int id = irb.getID();
        // keep blocks ordered by id
        for (int i = 0; i < blocks.size(); i++) {
            ImageResourceBlock temp = (ImageResourceBlock) blocks.elementAt(i);
            if (temp.getID() > id) {
                blocks.insert(irb, i);
                return;
            }
        }
        blocks.add(irb);
    }

    public void write(OutputStream out) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        // DataOutputStream writes the summed block lengths as four big-endian bytes; the length
        // field read at construction is not used.
        dos.writeInt(length());
        dos.close();

        out.write(bos.toByteArray());

        for (int i = 0;; i++) {
            if (i >= blocks.size()) {
                break;
            }
            ImageResourceBlock irb = (ImageResourceBlock) blocks.elementAt(i);
            irb.writeIrb(out);
        }
    }

}
