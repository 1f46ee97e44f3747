/*
 * Holds the ordered list of image resource blocks for one section and writes them back as a
 * four-byte big-endian length followed by each block in list order. The list comes either from
 * parsing a source or from a supplied Vector. Parsing reads the length prefix, hands the byte
 * range to PSDutils.readIRBs, then seeks past the whole section. length() recomputes the section
 * size from the current blocks, so additions and removals are reflected on write. addIRB keeps the
 * list in ascending ID order as long as it is already sorted.
 */
package com.cytania.reader.ps6;

import com.cytania.uio.RandomAccessRO;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class ImageResources {
    /**
     * Position of the length prefix in the source.
     */
    long startOffset;
    /**
     * The length as read from the file. Edits do not update it, and write relies on length()
     * instead.
     */
    int irbLength;
    Vector blocks;

    public ImageResources(RandomAccessRO source) throws IOException {
        blocks = new Vector();
        startOffset = source.getFilePointer();
        irbLength = source.readInt();
        // readIRBs is given the range just after the prefix, and the Vector it returns replaces
        // blocks.
        blocks = PSDutils.readIRBs(source, startOffset + 4, irbLength, blocks);
        // Seeking to start + 4 + length puts the source just after the section, however many bytes
        // readIRBs consumed.
        source.seek(startOffset + 4 + irbLength);
    }

    public ImageResourceBlock getIRB(int index) {
        return (ImageResourceBlock) blocks.elementAt(index);
    }

    public int getIRBCount() {
        return blocks.size();
    }

    /**
     * Copies element references into a new Vector, so adding or removing here leaves the caller's
     * Vector unchanged, while the blocks themselves are shared.
     */
    public ImageResources(Vector imageResources) {
        boolean flag = ImageResourceBlock.skipLoops;
        blocks = new Vector();
        blocks = new Vector();
        for (int i = 0; flag || i < imageResources.size(); i++) {
            flag = false;
            if (flag) {
                break;
            }
            blocks.addElement(imageResources.elementAt(i));
        }

    }

    /**
     * Sums getLength for each block, pad bytes included. The four-byte prefix that write emits is
     * not counted.
     */
    public int length() {
        int l = 0;
        boolean flag = ImageResourceBlock.skipLoops;
        for (int i = 0; flag || i < blocks.size(); i++) {
            flag = false;
            if (flag) {
                break;
            }
            l += ((ImageResourceBlock) blocks.elementAt(i)).getLength();
        }

        return l;
    }

    public void removeIRB(int index) {
        blocks.removeElementAt(index);
    }

    /**
     * Removes only the first element that matches under equals.
     */
    public void removeIRB(ImageResourceBlock irb) {
        blocks.removeElement(irb);
    }

    /**
     * Inserts before the first block with a greater ID, so the new block goes after existing
     * blocks with an equal ID. For example, IDs [1028, 1060] plus 1036 give [1028, 1036, 1060].
     * When no block has a greater ID, the new one is appended.
     */
    public void addIRB(ImageResourceBlock newIRB) {
        boolean flag = ImageResourceBlock.skipLoops;
        int newIRBID = newIRB.getID();
        for (int i = 0; flag || i < blocks.size(); i++) {
            flag = false;
            ImageResourceBlock irb;
            if (flag) {
                irb = newIRB;
            } else {
                irb = (ImageResourceBlock) blocks.elementAt(i);
            }
            if (irb.getID() > newIRBID) {
                blocks.insertElementAt(newIRB, i);
                return;
            }
        }

        blocks.addElement(newIRB);
    }

    /**
     * The prefix goes through a DataOutputStream, so it is big-endian. Closing dos closes only the
     * byte buffer, and out is left open.
     */
    public void write(OutputStream out) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bo);
        dos.writeInt(length());
        dos.close();
        out.write(bo.toByteArray());
        boolean flag = ImageResourceBlock.skipLoops;
        for (int i = 0; flag || i < blocks.size(); i++) {
            flag = false;
            if (flag) {
                break;
            }
            ((ImageResourceBlock) blocks.elementAt(i)).writeIrb(out);
        }
    }

}
