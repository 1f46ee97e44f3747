/*
 * Holds a composition options box followed by any number of instruction set boxes, as an ordered
 * list of children. The value constructor puts the options box first, and assignBoxes relies on
 * that position to split the children into the options field and an instruction set array. Callers
 * then reach the instruction sets by index through the count and getter.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

/**
 * Composition Box (COMP)
 */
public class CompositionBox extends Box {

    CompositionOptionsBox compositionOptionsBox;
    InstructionSetBox[] instructionSetBoxes;

    public CompositionBox(CompositionOptionsBox optionsBox, InstructionSetBox[] instructionSetBoxes) {
        super(optionsBox.getLength() + CompositionBox.length(instructionSetBoxes), Signature.COMPOSITION);

        // The options box is added directly rather than through addBoxes so that it sits at
        // position 0 of boxes, which assignBoxes reads as the options box.
        boxes.add(optionsBox);
        boxesBySignature.put(optionsBox.getSignature(), optionsBox);

        addBoxes(instructionSetBoxes);
    }

    public CompositionBox(IOParameterBlock pb) throws IOException {
        super(pb);
    }

    public CompositionBox(IOParameterBlock pb, long length) throws IOException {
        super(pb, length);
    }

    /**
     * Element 0 must be a CompositionOptionsBox and every later element an InstructionSetBox,
     * otherwise a cast fails. With a single child the instruction set array is empty.
     */
    protected void assignBoxes() {
        compositionOptionsBox = (CompositionOptionsBox)boxes.elementAt(0);
        instructionSetBoxes = new InstructionSetBox[boxes.size() - 1];
        for (int i = 0; i < instructionSetBoxes.length; i++) {
            instructionSetBoxes[i] = (InstructionSetBox)boxes.elementAt(i + 1);
        }
    }

    public boolean isSuperbox() {
        return true;
    }

    public CompositionOptionsBox getCompositionOptionsBox() {
        return compositionOptionsBox;
    }

    public int getInstructionSetCount() {
        return instructionSetBoxes.length;
    }

    public InstructionSetBox getInstructionSetBox(int index) {
        return instructionSetBoxes[index];
    }
}
