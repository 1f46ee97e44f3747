/*
 * Keeps ImageResourceBlock objects in an array that is replaced by a new copy on each addition or
 * removal. addIRB inserts by ID, setIptcIrb replaces or appends the block with ID 1028, and the
 * query methods pass the array and fixed IDs to PSDutils. The constructor turns a null argument
 * into an empty array, so the query methods start from a non-null array.
 */
package com.cytania.reader.marker;

import com.cytania.reader.ps6.ImageResourceBlock;
import com.cytania.reader.ps6.PSDutils;

public class IRBCollection {
	ImageResourceBlock[] imageResources;
	
	private static String invalidIdMessage;

	private static final int[] KEY = {90, 110, 86, 99, 45};

	/** XOR-decodes an encoded string constant. */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ KEY[i % 5]);
		}
		return new String(chars).intern();
	}

	static
	{
	    invalidIdMessage = decode("");
    }
	
	public IRBCollection() {
		this(null);
	}

	public IRBCollection(ImageResourceBlock[] imageResources) {
    if (imageResources != null)
      this.imageResources = imageResources;
    else
      this.imageResources = new ImageResourceBlock[0];
	}

	/**
	 * Returns the internal array itself, so changes made to its elements affect this collection.
	 */
	public ImageResourceBlock[] getImageResources() {
		return imageResources;
	}

    public int getIRBCount() {
		return imageResources.length;
	}

	/**
	 * Matches by identity and removes only the first match. Nothing happens when the block is
	 * absent.
	 */
	public void removeIRB(ImageResourceBlock irb) {
		for (int i = 0; i < imageResources.length; i++) {
			if (irb == imageResources[i]) {
				removeIRB(i);
				return;
			}
		}
	}

    /**
     * index must lie within the array. The survivors are copied in order into an array one element
     * shorter.
     */
    public void removeIRB(int index)
	{
    int j = 0;
    ImageResourceBlock[] irb = new ImageResourceBlock[imageResources.length - 1];
    for (int i = 0; i < imageResources.length; i++)
      if (i != index)
        irb[j++] = imageResources[i];
    imageResources = irb;
  }

  public void addIRB(ImageResourceBlock irb) {
    ImageResourceBlock[] irb1 = new ImageResourceBlock[imageResources.length + 1];
    if (imageResources.length == 0)
    {
      irb1[0] = irb;
      imageResources = irb1;
      return;
    }

    // insert before the first block with an ID not lower than the new one
    int ir_id = irb.getID(); int offset = 0;
    boolean inserted = false;
    for (int j = 0; j < imageResources.length; j++) {
      ImageResourceBlock ir = imageResources[j];
      if (ir.getID() < ir_id) {
        irb1[offset++] = ir;
      } else {
        irb1[offset++] = irb;
        inserted = true;
        break;
      }
    }
    if (!inserted) {
      irb1[offset++] = irb;
    }

    // Copies each block after the insertion point one slot to the right. When the new block was
    // appended, offset already equals irb1.length and nothing is copied.
    if (offset > 0) {
      for (int k = offset; k < irb1.length; k++) {
        irb1[k] = imageResources[k - 1];
      }
    }
    imageResources = irb1;
  }

  public boolean hasICCProfile() {
    return PSDutils.containsIRB(imageResources, new int[] { 1039 });
  }

  public boolean hasThumbnail() {
    return PSDutils.containsIRB(imageResources, new int[] { 1033, 1036 });
  }

  public int getThumbnailCount() {
    return PSDutils.countIRBs(imageResources, new int[] { 1033, 1036 });
  }

  public boolean hasIPTC() {
    return PSDutils.containsIRB(imageResources, new int[] { 1028 });
  }

  public ImageResourceBlock getIRB(int i) {
    return imageResources[i];
  }

  /**
   * Looks up blocks through PSDutils using the single ID given.
   */
  public ImageResourceBlock[] getIRBs(int id) {
    return PSDutils.getIRBs(imageResources, new int[] { id });
  }

  public ImageResourceBlock[] getIRBsWithThumbnails() {
    return PSDutils.getIRBsWithThumbnails(imageResources);
  }

  public void setIptcIrb(ImageResourceBlock irb) {
    int id = irb.getID();
    
    // Any block whose ID is not 1028 is rejected before the array is touched.
    if (id != 1028) {
      throw new IllegalArgumentException(invalidIdMessage);
    }
    // replace an existing IPTC block, otherwise append
    boolean success = false;
    for (int j = 0; j < imageResources.length; j++)
      if (imageResources[j].getID() == 1028)
      {
        imageResources[j] = irb;
        success = true;
        break;
      }
	if (!success) {
      ImageResourceBlock[] irbs = new ImageResourceBlock[imageResources.length + 1];
      for (int j = 0; j < imageResources.length; j++)
      {
        irbs[j] = imageResources[j];
      }
      irbs[irbs.length - 1] = irb;
      imageResources = irbs;
    }
  }

  /**
   * The first pass counts the blocks to keep so the new array can be sized. The second pass copies
   * them in their original order.
   */
  public void removeIRBs(int id)
  {
    int count = 0;
    ImageResourceBlock[] irbs = imageResources;
    
    for (int i = 0; i < irbs.length; i++) {
      if (irbs[i].getID() != id) {
        count++;
      }
    }
    ImageResourceBlock[] irbs1 = new ImageResourceBlock[count];
    int i1 = 0;
    for (int k = 0; k < irbs.length; k++) {
      if (irbs[k].getID() != id) {
        irbs1[i1++] = irbs[k];
      }
    }
    imageResources = irbs1;
  }
}
