/*
 * Keeps image resource blocks in insertion order in a Vector and answers queries about them by ID.
 * The presence, count and lookup methods pass the block list and arrays of resource IDs to
 * PSDutils. setIptcIrb() replaces the first block with ID 1028, or appends the block when none has
 * that ID. removeIRBs() deletes every block with a given ID.
 */
package com.cytania.reader.marker;

import com.cytania.java.util.Vector;
import com.cytania.reader.ps6.ImageResourceBlock;
import com.cytania.reader.ps6.PSDutils;

public class IRBCollection {
    Vector blocks;

    public IRBCollection() {
        this(null);
    }

    /**
     * A null array gives an empty collection.
     */
    public IRBCollection(ImageResourceBlock[] irb) {
        blocks = new Vector();
        if (irb != null) {
            for (int i = 0; i < irb.length; i++) {
                blocks.add(irb[i]);
            }
        }
    }

    public ImageResourceBlock[] getImageResources() {
        ImageResourceBlock[] irb = new ImageResourceBlock[blocks.size()];
        blocks.toArray(irb);
        return irb;
    }

    public int getIRBCount() {
        return blocks.size();
    }

    public void removeIRB(ImageResourceBlock block) {
        blocks.remove(block);
    }

    public void addIRB(ImageResourceBlock block) {
        blocks.add(block);
    }

    public void addIRBs(ImageResourceBlock[] irb) {
        if (irb != null) {
            for (int i = 0; i < irb.length; i++) {
                blocks.add(irb[i]);
            }
        }
    }

    public boolean hasICCProfile() {
        // Looks for resource ID 1039; the two thumbnail methods below check for IDs 1033 and 1036.
        return (PSDutils.containsIRB(blocks, new int[]{1039}));
    }

    public boolean hasThumbnail() {
        return (PSDutils.containsIRB(blocks, new int[]{1033, 1036}));
    }

    public int getThumbnailCount() {
        return PSDutils.countIRBs(blocks, new int[]{1033, 1036});
    }

    public boolean hasIPTC() {
        return (PSDutils.containsIRB(blocks, new int[]{1028}));
    }

    /**
     * The index must lie within 0 to getIRBCount() - 1.
     */
    public ImageResourceBlock getIRB(int index) {
        return (ImageResourceBlock) blocks.elementAt(index);
    }

    public ImageResourceBlock[] getIRBs(int id) {
        return PSDutils.getIRBs(blocks, new int[]{id});
    }

    public ImageResourceBlock[] getIRBsWithThumbnails() {
        return PSDutils.getIRBsWithThumbnails(blocks);
    }

    private final static String wrongIdMessage = "".intern();

    public void setIptcIrb(ImageResourceBlock irb) {
        // Rejects any block whose ID is not 1028 before the list is touched.
        if (irb.getID() != 1028) {
            throw new IllegalArgumentException(wrongIdMessage);
        }
        for (int i = 0; i < blocks.size(); i++) {
            ImageResourceBlock temp = (ImageResourceBlock) blocks.elementAt(i);

            // Only the first block with ID 1028 is replaced; any later ones stay.
            if (temp.getID() == 1028) {
                blocks.setElementAt(i, irb);
                return;
            }
        }
        blocks.add(irb);
    }

    public void removeIRBs(int id) {
        for (int i = 0; i < blocks.size(); i++) {
            ImageResourceBlock temp = (ImageResourceBlock) blocks.elementAt(i);
            if (temp.getID() == id) {
                // Decrementing i makes the loop check the same index again, which now holds the
                // next element. For example, IDs [1028, 1028, 5] with id 1028 remove both 1028
                // blocks and keep 5.
                blocks.remove(i--);
            }
        }
    }
}
