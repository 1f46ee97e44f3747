/*
 * Groups a leading box with further boxes under the association signature, either built from given
 * boxes or read from a source, and after loading exposes the first child apart from the others.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

public class AssociationBox extends Box {

	Box firstBox;
	Box[] otherBoxes;

	public AssociationBox(Box firstBox, Box[] boxes) {
		super(firstBox.getLength() + length(boxes), Signature.ASSOCIATION);
		// The first box is added before addBoxes runs, so it sits at index 0 of the child list,
		// which assignBoxes relies on.
		this.boxes.add(firstBox);
		this.boxesBySignature.put(firstBox.signature, firstBox);
		addBoxes(boxes);
	}

	public AssociationBox(IOParameterBlock pb) throws IOException {
		super(pb);
	}

	public AssociationBox(IOParameterBlock pb, long offset) throws IOException {
		super(pb, offset);
	}

	@Override
	protected void assignBoxes() {
		// Element 0 becomes firstBox and every later element, in order, fills otherBoxes.
		firstBox = (Box) boxes.elementAt(0);
		otherBoxes = new Box[boxes.size() - 1];
		for (int i = 0; i < otherBoxes.length; i++) {
			otherBoxes[i] = (Box) boxes.elementAt(i + 1);
		}
	}

	@Override
	public boolean isSuperbox() {
		return true;
	}
}
